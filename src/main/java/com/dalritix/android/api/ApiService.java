/*
 * Declares server operations as void methods. Results come back through the callback argument
 * rather than a return value. Most methods take a type or progressKey string first, then the
 * target id, then the callback. Implementations decide on which thread callbacks run.
 */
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

public interface ApiService {
  /**
   * Takes no callback, so the caller learns nothing of the outcome through this call.
   */
  void deleteApp(long id);

  void reportProblem(long appId, String message, TasksCallback callback);

  void fetchChecklist(Long id, TaskCallback callback);

  void updateChecklistItem(Long id, boolean checked, ObjectCallback callback);

  /**
   * Like loadNextPage and refresh, this takes no callback and returns nothing. Any result must be
   * observed some other way than through this method.
   */
  void loadMessages(String progressKey, long appId);

  void assignContractor(String progressKey, long appId, long contractorId, ObjectCallback callback);

  void fetchStatus(String type, long userId, SettingsCallback callback);

  void fetchOrders(String type, long appId, ChecklistCallback callback);

  void fetchProfile(String lang, long id, ListCallback callback);

  void acceptApplication(String progressKey, long appId, ObjectCallback callback);

  void postForm(String type, Map<String, String> strings, ObjectCallback callback);

  /**
   * Differs from postForm by also sending a parent id with the form fields.
   */
  void postFormData(String type, Map<String, String> params, long parentId, ObjectCallback callback);

  /**
   * The file is given as a URI string with a timestamp. The ResponseCallback receives either a
   * params string with a FileResponse, or an error message.
   */
  void uploadFile(String progressKey, String uri, long timestamp, ResponseCallback callback);

  void submitAccount(String type, CompletionCallback callback);

  void loadForm(String progressKey, DefaultsCallback callback);

  void fetchDetails(String type, Long value, LookupCallback callback);

  /**
   * keepLoading is passed through to the implementation along with the application id.
   */
  void loadEditInfo(String progressKey, Long appId, boolean keepLoading, DefaultsCallback callback);

  /**
   * Takes an explicit url, where the post variants take a type string.
   */
  void putFormData(String url, Map<String, String> params, long appId, ObjectCallback callback);

  void acceptAgreement(String progressKey, long appId, ObjectCallback callback);

  void assignExecutor(String progressKey, long appId, long executorId, ObjectCallback callback);

  /**
   * The status change is sent as a map of form fields for one application.
   */
  void changeStatus(String progressKey, Map<String, String> fields, long appId, ObjectCallback callback);

  void cancelAgreement(String progressKey, long appId, ObjectCallback callback);

  void finishApplication(String progressKey, long appId, ObjectCallback callback);

  void cancelItem(String type, long id, ObjectCallback callback);

  void loadNextPage();

  void refresh();
}
