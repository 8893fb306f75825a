package com.dalritix.android.api;

import com.dalritix.android.callback.ChecklistCallback;
import com.dalritix.android.callback.CompletionCallback;
import com.dalritix.android.callback.DefaultsCallback;
import com.dalritix.android.callback.ListCallback;
import com.dalritix.android.callback.LookupCallback;
import com.dalritix.android.callback.ObjectCallback;
import com.dalritix.android.callback.SettingsCallback;
import com.dalritix.android.callback.TaskCallback;
import com.dalritix.android.callback.TasksCallback;

import java.util.Map;

/**
 * Network operations. Most report through a callback; the void ones with no callback give the
 * caller no result.
 */
public interface ApiService {
  /**
   * The caller gets neither a result nor an error.
   */
  void deleteApp(long id);

  void reportProblem(long appId, String message, TasksCallback callback);

  /**
   * Takes a boxed Long, unlike the primitive ids used by most other methods.
   */
  void fetchChecklist(Long id, TaskCallback callback);

  void updateChecklistItem(Long id, boolean checked, ObjectCallback callback);

  /**
   * appIds is a single long, not a collection.
   */
  void registerDevice(String email, long appIds);

  void sendCheckResult(String email, long id, long appId, ObjectCallback callback);

  void fetchStatus(String type, long userId, SettingsCallback callback);

  void fetchOrders(String type, long appId, ChecklistCallback callback);

  void fetchProfile(String lang, long id, ListCallback callback);

  void fetchList(String password, long id, ObjectCallback callback);

  void postForm(String type, Map<String, String> strings, ObjectCallback callback);

  void postFormData(String type, Map<String, String> params, long parentId, ObjectCallback callback);

  void sendMessage(String type, String message, long appId, ResponseCallback callback);

  void submitAccount(String type, CompletionCallback callback);

  void submitRequest(String type, DefaultsCallback callback);

  void fetchDetails(String type, Long value, LookupCallback callback);

  void sendVote(String type, Long value, boolean positive, DefaultsCallback callback);

  void putFormData(String url, Map<String, String> params, long appId, ObjectCallback callback);

  void updateItem(String type, long type2, ObjectCallback callback);

  void updateStatus(String type, long type2, long statusId, ObjectCallback callback);

  void putForm(String url, Map<String, String> form, long id, ObjectCallback callback);

  void deleteItem(String type, long id, ObjectCallback callback);

  void markRead(String type, long id, ObjectCallback callback);

  void cancelItem(String type, long id, ObjectCallback callback);

  void logout();

  void clearSession();

  // The names the screens call these under.
  default void loadNextPage() {
    logout();
  }

  default void refresh() {
    clearSession();
  }

  default void loadForm(String type, DefaultsCallback callback) {
    submitRequest(type, callback);
  }
}
