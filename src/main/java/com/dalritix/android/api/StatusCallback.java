/*
 * Void operations keyed by ids, flags or string keys. They cover loading history, messages, a
 * building and equipment by id, and setting subscriptions, flags and options. The For variants
 * also take a number with the key.
 */
package com.dalritix.android.api;

public interface StatusCallback {
  void loadHistory(long applicationId);

  void setSubscription(long appId, boolean subscribed, String type, long userId);

  void setFlag(boolean firstRun, String featureIntroShown);

  void setFlagFor(boolean needUpdate, String key, long currentStatus);

  void loadBuilding(long buildingId);

  void setOption(boolean checked, String key);

  void setOptionFor(boolean locationEnabled, String key, long timestamp);

  void loadMessages(long applicationId);

  void loadEquipment(long equipmentId);
}
