package com.dalritix.android.api;

/**
 * Every method returns nothing, so a change is reported one way only.
 */
public interface StatusCallback {
  void markDone(long id);

  void setSubscription(long appId, boolean subscribed, String type, long userId);

  void setFlag(boolean firstRun, String featureIntroShown);

  void setFlagFor(boolean needUpdate, String key, long currentStatus);

  void markSent(long id);

  void setOption(boolean checked, String key);

  void setOptionFor(boolean locationEnabled, String key, long timestamp);

  void markPending(long id);

  void markFailed(long id);
}
