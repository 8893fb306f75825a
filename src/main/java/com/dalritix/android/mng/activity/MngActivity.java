/*
 * Drives a manager's list of applications and the actions on them against a REST backend. onCreate
 * builds the Retrofit ApplicationApi. It starts a background handler thread that re-runs a message
 * sync task every second. It also watches the stored filters, and each change reloads the list
 * from page one. loadApplications turns the filters into query parameters and pages the results
 * into the shared applications list, which it reports to an attached ApplicationsListener. Most
 * action methods call one endpoint and show a loading indicator under a progress key. They merge
 * the returned task into the list or the current item, then refresh that application's stored
 * history through deleteApp.
 */
package com.dalritix.android.mng.activity;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalritix.android.callback.ChecklistCallback;
import com.dalritix.android.callback.CompletionCallback;
import com.dalritix.android.callback.DefaultsCallback;
import com.dalritix.android.callback.ListCallback;
import com.dalritix.android.callback.LookupCallback;
import com.dalritix.android.callback.ObjectCallback;
import com.dalritix.android.callback.SettingsCallback;
import com.dalritix.android.callback.TaskCallback;
import com.dalritix.android.callback.TasksCallback;
import com.dalritix.android.applications.response.FileResponse;
import com.dalritix.android.api.response.AppListResponse;
import com.dalritix.android.api.response.GroupListResponse;
import com.dalritix.android.api.response.ItemListResponse;
import com.dalritix.android.api.response.ItemResponse;
import com.dalritix.android.api.response.ListResponse;
import com.dalritix.android.api.response.LookupResponse;
import com.dalritix.android.api.response.TaskListResponse;
import com.dalritix.android.api.response.SettingsResponse;
import com.dalritix.android.api.response.Task;
import com.dalritix.android.api.response.TaskDefaultsResponse;
import com.dalritix.android.api.response.TasksResponse;
import com.dalritix.android.base.activity.BaseMainActivity;
import com.dalritix.android.base.activity.QRScanner;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.GroupedItems;
import com.dalritix.android.base.utils.HeaderInterceptor;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.api.ResponseCallback;
import com.dalritix.android.data.response.HistoryListResponse;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.data.response.SingleItemResponse;
import com.dalritix.android.mng.application.fragment.AppItemHolder;
import com.dalritix.android.mng.mix.fragments.Equipment;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.dao.DaoMarker;
import com.dalritix.android.tech.db.dao.HistoryDaoImpl;
import com.dalritix.android.tech.db.entity.FilterEntity;
import com.dalritix.android.tech.db.entity.Issue;
import com.dalritix.android.tech.db.entity.Message;
import com.dalritix.android.tech.service.MessageSyncTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Retrofit;

public class MngActivity extends BaseMainActivity implements ApiService {

    /**
     * Holds the loaded pages in server order, plus tasks merged in by addOrUpdateApplication. The
     * same list instance is passed to the listener, so later loads change what the listener
     * already holds.
     */
    private final List<Task> applications = new ArrayList<>();
    /**
     * A mirror of the stored filter rows, replaced as a whole by setFilters each time the database
     * emits.
     */
    private final List<FilterEntity> filters = new ArrayList<>();

    /**
     * Assigned in onCreate; every request method goes through it, so none may run before onCreate.
     */
    private ApplicationApi api;
    private HandlerThread syncThread;
    private Handler syncHandler;
    /**
     * Created in onCreate and removed from syncHandler in onDestroy.
     */
    private MessageSyncTask syncTask;

    /**
     * Tracks only the pending free-text search, so onSearchCleared and a newer text search can
     * cancel it.
     */
    private Disposable requestSubscription;

    private ApplicationsListener listener;

    /**
     * Set to zero before the first load and after a reset. Otherwise it holds the page count the
     * server last reported.
     */
    private int totalPages = 0;
    /**
     * The last page that loaded successfully; the next request asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Set while a list request is in flight, so overlapping calls to loadApplications are dropped
     * instead of queued.
     */
    private boolean loading = false;

    // Maps a stored filter key to the name of its request parameter.
    private String toApiParam(String key) {
        switch (key) {
            case "filter_created_from":
                return "created_from";
            case "filter_created_till":
                return "created_to";
            case "filter_priority":
                return "priority";
            case "filter_executor":
                return "executor";
            case "filter_contractor":
                return "contractor";
            case "filter_status":
                return "status";
            case "filter_building_owner":
                return "building_owner";
            case "filter_building_list":
                return "building";
            case "filter_work_type":
                return "types_of_work";
            case "filter_author":
                return "author";
            case "filter_messages":
                return "messages";
            case "filter_agreement":
                return "agreement";
            case "filter_sort":
                return "sort";
            // Keys with no mapping return null, and loadApplications leaves them out of the query.
            default:
                return null;
        }
    }

    /**
     * Builds the query from the filters and works out the next page. It sends one request and on
     * success appends the items, or replaces them when reset is true. progressKey names the
     * loading indicator to show. A call made while another load is running returns at once, even
     * with reset set, so that reset is lost.
     */
    private void loadApplications(String progressKey, boolean reset) {
        if (loading) return;

        loading = true;

        Map<String, String> options = new HashMap<>();

        for (FilterEntity filter : filters) {
            // Rows with a null value or an unmapped key are skipped. A key stored twice keeps the
            // last value, because put overwrites.
            if (filter.value != null && toApiParam(filter.key) != null) {
                options.put(toApiParam(filter.key), filter.value);
            }
        }

        // Without a stored sort, "created" is sent, the same default that getSortOrder reports.
        if (!options.containsKey(toApiParam("filter_sort"))) {
            options.put(toApiParam("filter_sort"), "created");
        }

        // Resetting only the counters here means the old rows stay in applications until the new
        // first page arrives and clears them.
        if (reset) {
            currentPage = 0;
            totalPages = 0;
        }

        // -1 means there is no further page to load.
        int nextPage = currentPage + 1;
        // Example: with currentPage 2 and totalPages 3, page 3 is requested. With currentPage 3
        // and totalPages 3, nextPage 4 exceeds the count and becomes -1, so loading stops.
        // totalPages 0 forces page 1. A negative count means nothing more is loaded.
        if (totalPages != 0) {
            if (totalPages > 0) {
                if (nextPage > totalPages) {
                    nextPage = -1;
                }
            } else {
                nextPage = -1;
            }
        } else {
            nextPage = 1;
        }

        options.put("page", String.valueOf(nextPage));

        // loading must be cleared before this early return, or no later load could ever start.
        if (nextPage == -1) {
            loading = false;
            return;
        }

        // The page number is captured in a final local so the response handler records the page it
        // asked for.
        final int page = nextPage;

        // The request runs on the IO scheduler and its result is handled on the main thread.
        // hideLoading is posted with runOnUiThread because doFinally does not guarantee which
        // thread it runs on.
        api.getApplications(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            // A response that is not OK leaves both counters and the list
                            // untouched, so the next call asks for the same page again.
                            if (response.isOk()) {

                                // The page count is taken from each response, so the last-page
                                // check above follows the server if the total changes.
                                totalPages = response.getPayload().getTotalPages();
                                currentPage = page;

                                // Clearing only after a successful reset response keeps the old
                                // rows visible while the request runs and if it fails.
                                if (reset) {
                                    applications.clear();
                                }
                                applications.addAll(response.getPayload().getItems());
                                // The listener gets the whole accumulated list, not just the new
                                // page, along with the updated page counters.
                                if (listener != null) {
                                    listener.onApplicationsLoaded(applications, currentPage, totalPages);
                                }
                            }
                            loading = false;
                        },
                        error -> {
                            error.printStackTrace();
                            // On a network or parsing error the counters stay as they were and
                            // only the flag is cleared, so the same page can be retried.
                            loading = false;
                        }
                );

    }

    @Override
    public void loadNextPage() {
        // Shares the "AppList" indicator key with refresh, so both show the same spinner.
        loadApplications("AppList", false);
    }

    @Override
    public void refresh() {
        loadApplications("AppList", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 6742 is the request code openQrScanner uses. Cancelled scans and other requests fall
        // through to the base class only.
        if (requestCode != 6742 || resultCode != Activity.RESULT_OK) return;

        Bundle extras = data != null ? data.getExtras() : null;

        // Missing data or extras give a null result, and then nothing is opened.
        String result = extras != null ? extras.getString("extra.qr.result", null) : null;

        if (result != null) {
            // The scanned equipment (its JSON, as QRScanner returns it) is passed on unchanged.
            openScreen("Equipment", Equipment.newInstance(result));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, so getPrefs, getViewModel and getDatabase are available to
        // everything below.
        super.onCreate(savedInstanceState);

        final HpDatabase database = HpDatabase.getInstance(this);

        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        // Connect, read and write timeouts are each set to 60 seconds, so a stalled request fails
        // after about a minute in that phase.
        httpClient.connectTimeout(60L, TimeUnit.SECONDS);
        httpClient.readTimeout(60L, TimeUnit.SECONDS);
        httpClient.writeTimeout(60L, TimeUnit.SECONDS);
        // The interceptor reports the HTTP status of responses. A 401 logs the user out through
        // logout2, and other codes are ignored here.
        httpClient.addInterceptor(new HeaderInterceptor(getApplicationId(), (i, msg) -> {
            if (i == 401) {
                logout2();
            }
        }));

        Retrofit.Builder builder = new Retrofit.Builder();

        // The base URL is read from preferences once, at creation. A change to that preference
        // takes effect only when the activity is recreated.
        builder.baseUrl(TimeUtils.getBaseUrl(getPrefs()));
        // Retrofit asks converter factories in the order they are added. With scalars first,
        // String and primitive bodies are handled as plain text and the rest falls through to
        // Gson.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        // This adapter is what lets ApplicationApi methods return RxJava Observables.
        builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        builder.client(httpClient.build());

        api = builder.build().create(ApplicationApi.class);

        syncThread = new HandlerThread("SyncThread");
        syncThread.start();

        // The handler is bound to the sync thread's looper, so the sync task and its database work
        // run off the main thread.
        syncHandler = new Handler(syncThread.getLooper());

        // Re-posts itself every second while the handler is alive.
        syncTask = new MessageSyncTask(database, api, this) {
            @Override
            public void run() {
                super.run();
                // The field is read again on each run. Once onDestroy sets it to null, the task
                // stops re-posting itself after its current run.
                Handler handler = syncHandler;
                if (handler != null) {
                    handler.postDelayed(this, 1000L);
                }
            }
        };

        // The first run starts right away; later runs follow one second after each previous run
        // ends.
        syncHandler.post(syncTask);

        // The observer is tied to the activity lifecycle. Each emission of the stored filters goes
        // to setFilters, which reloads the list from page one, so this also causes the first load.
        database.filterDao().getAllLive().observe(this, this::setFilters);

        // Push registration runs only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> {

                String deviceToken = instanceIdResult.getToken();

                // The result is only read through isOk and otherwise ignored. Failures print a
                // stack trace, and nothing retries the registration.
                api.registerPush(deviceToken, "android").subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(BaseResponse::isOk, Throwable::printStackTrace);
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks are removed before syncHandler is cleared, so no pending run is left queued on
        // the looper.
        syncHandler.removeCallbacks(syncTask);
        syncHandler = null;
        // Quitting the looper ends the sync thread once its current message finishes. A sync run
        // already in progress is not stopped.
        syncThread.getLooper().quit();
        syncThread.quit();
        syncThread.interrupt();
        syncThread = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 4852 is the code openQrScanner uses to ask for the camera. Other codes go to the base
        // class.
        if (requestCode == 4852) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once the permission is granted the scanner is opened again, and this time it
                // passes the permission check. A denial does nothing.
                openQrScanner();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void openQrScanner() {
        // When the camera permission is missing, the request is made and the method returns. The
        // scanner opens later from onRequestPermissionsResult.
        int camera = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (camera != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4852);
            return;
        }

        Intent intent = new Intent(this, QRScanner.class);

        // The action string tells QRScanner which screen started it.
        intent.setAction("action.start.from.mng");

        // The result comes back in onActivityResult under request code 6742.
        startActivityForResult(intent, 6742);
    }

    // Returns the selected sort order, "created" when none is stored.
    public String getSortOrder() {
        FilterEntity entity = filters.stream().filter(f -> "filter_sort".equals(f.key)).findFirst().orElse(null);

        // A stored sort row whose value is null makes this return null, not "created".
        return Objects.equals(entity, null) ? "created" : entity.value;
    }

    @Override
    public void finishApplication(String progressKey, long appId, ObjectCallback callback) {
        // Like the other action methods: on an OK response the returned task is merged locally and
        // the application's history is reloaded. The callback gets the response whether it is OK
        // or not. On a network error only a stack trace is printed and the callback is never
        // called.
        api.finishApplication(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {

                                addOrUpdateApplication(response.getPayload());

                                deleteApp(appId);
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                            }
                        },
                        Throwable::printStackTrace
                );

    }

    /**
     * Merges a task returned by the server. An entry in applications with an equal task id is
     * updated in place first. If there is none, the current item is updated when its id matches.
     * Otherwise the task is added at the front. Example: a task with id 7 that is in neither place
     * becomes applications[0].
     */
    private void addOrUpdateApplication(Task task) {
        for (Task app : applications) {
            if (app.getTaskId().equals(task.getTaskId())) {
                // copyFrom updates the existing object in place, so views holding that object see
                // the new data without the list changing.
                app.copyFrom(task);
                return;
            }
        }
        Task item = getCurrentItem();
        if (item != null && item.matchesId(task.getTaskId())) {
            item.copyFrom(task);
            return;
        }
        applications.add(0, task);
    }

    @Override
    public void changeStatus(String progressKey, Map<String, String> fields, long appId, ObjectCallback callback) {
        api.changeStatus(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {

                                addOrUpdateApplication(response.getPayload());

                                deleteApp(appId);
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void fetchChecklist(Long id, TaskCallback callback) {
        for (Task app : applications) {
            if (app.matchesId(id)) {
                callback.onTaskLoaded(app);
                return;
            }
        }
        Task item = getCurrentItem();
        if (item != null && item.matchesId(id)) {
            callback.onTaskLoaded(item);
            return;
        }
        // The id is searched as decimal text, and searchTasks keeps only the hit with exactly that
        // id. If none matches, the callback is never called.
        searchTasks(String.valueOf(id), callback);
    }

    @Override
    public void onSearchQuery(String query) {
        // A null callback marks this as a free-text search, whose result goes to
        // handleSearchResult and which can be cancelled.
        searchTasks(query, null);
    }

    @Override
    public void cancelAgreement(String progressKey, long appId, ObjectCallback callback) {
        api.cancelAgreement(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {
                                addOrUpdateApplication(response.getPayload());
                            }
                            // Here the history is reloaded only when a callback is given, and even
                            // if the response was not OK.
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                                deleteApp(appId);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void updateChecklistItem(Long id, boolean checked, ObjectCallback callback) {
        api.setChecklistCompleted(id, checked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response.isOk()) {

                                addOrUpdateApplication(response.getPayload());

                                // The history is reloaded for the task id in the payload, since
                                // this method receives only the checklist item id.
                                deleteApp(response.getPayload().getTaskId());
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void putFormData(String progressKey, Map<String, String> fields, long appId, ObjectCallback callback) {
        // Sends the form fields to the execution-date endpoint; the history reload depends on a
        // callback being given.
        api.changeExecutionDate(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {

                                addOrUpdateApplication(response.getPayload());
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                                deleteApp(appId);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void postFormData(String progressKey, Map<String, String> fields, long appId, ObjectCallback callback) {
        // Sends the form fields to the edit endpoint, then merges the returned task and reloads
        // the history when the response is OK.
        api.editApplication(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {

                                addOrUpdateApplication(response.getPayload());

                                deleteApp(appId);
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void postForm(String progressKey, Map<String, String> data, ObjectCallback callback) {
        // Creates an application. The result is not merged locally; the whole list is reloaded
        // instead.
        api.createApplication(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        (response) -> {
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                            }

                            // The reload runs whether or not creation succeeded. It is skipped if
                            // another list load is already running.
                            loadApplications("key.preloader.global", true);
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void assignExecutor(String progressKey, long appId, long executorId, ObjectCallback callback) {
        // The history is reloaded only when a callback is given, even if assignment failed.
        api.assignExecutor(appId, executorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {
                                addOrUpdateApplication(response.getPayload());
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                                deleteApp(appId);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void submitAccount(String progressKey, CompletionCallback callback) {
        // subscribeOn sits before map, so the mapper and its database read run on the IO
        // scheduler, not the main thread.
        Observable<SettingsResponse> request = api.getFilterInfo()
                .subscribeOn(Schedulers.io());

        // Combines the filter info with the locally stored filters.
        io.reactivex.functions.Function<SettingsResponse, GroupedItems> mapper =
                response -> new GroupedItems(response, getDatabase().filterDao().getAll());
        // The database read happens inside the mapper each time a response arrives.

        request.map(mapper)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        result -> {
                            if (callback != null) {
                                callback.onCompleted(result);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void loadForm(String progressKey, DefaultsCallback callback) {
        api.getEditInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            // A response that is not OK is dropped without telling the callback,
                            // so the caller gets nothing.
                            if (callback != null && response.isOk()) {
                                callback.onDefaultsLoaded(response);
                            }
                        },
                        Throwable::printStackTrace

                );
    }

    @Override
    public void acceptAgreement(String progressKey, long appId, ObjectCallback callback) {
        api.acceptAgreement(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {
                                addOrUpdateApplication(response.getPayload());
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                                deleteApp(appId);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void loadEditInfo(String progressKey, Long appId, boolean paginated, DefaultsCallback callback) {
        api.getEditInfo(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> {
                    if (!paginated) {
                        runOnUiThread(() -> getViewModel().hideProgress(progressKey));
                    }
                })
                .subscribe(
                        response -> {
                            if (callback != null && response.isOk()) {
                                callback.onDefaultsLoaded(response);
                            }
                        },
                        Throwable::printStackTrace

                );
    }

    @Override
    public void fetchDetails(String progressKey, Long id, LookupCallback callback) {
        // id is sent as building_id, and the callback gets the response even when it is not OK.
        api.getBuildingInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (callback != null) {
                                callback.onLookupLoaded(response);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void fetchStatus(String progressKey, long appId, SettingsCallback callback) {
        api.getStatusChange(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            // The history is reloaded only when a callback is given, although this
                            // call only reads the status options.
                            if (callback != null) {
                                callback.onSettingsLoaded(response);
                                deleteApp(appId);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void loadMessages(String progressKey, long appId) {
        // Results are observed on the IO scheduler because the handler writes to the database,
        // which must not happen on the main thread.
        api.getMessages(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {
                                // Each message is tagged with the application id before storing,
                                // so the rows can be tied to that application.
                                for (Message message : response.getItems()) {
                                    message.appId = appId;
                                }
                                // The items are stored through insertItemsFor, keyed by appId.
                                // Nothing is returned to the caller; any screen showing messages
                                // has to read them from the database.
                                getDatabase().checklistDao().insertItemsFor(appId, response.getItems());
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void fetchOrders(String progressKey, long appId, ChecklistCallback callback) {
        // Loads the contractor choices for the application; the callback gets the response as is.
        api.getContractorAssign(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (callback != null) {
                                callback.onChecklistLoaded(response);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void assignContractor(String progressKey, long appId, long id, ObjectCallback callback) {
        // Same pattern as assignExecutor, using the contractor endpoint with the chosen contractor
        // id.
        api.assignContractor(appId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {
                                addOrUpdateApplication(response.getPayload());
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                                deleteApp(appId);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void fetchProfile(String progressKey, long appId, ListCallback callback) {
        // Loads the executor choices for the application; the callback gets the response whether
        // or not it is OK.
        api.getExecutorAssign(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (callback != null) {
                                callback.onListLoaded(response);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    public void acceptApplication(String progressKey, long appId, ObjectCallback callback) {
        // Merges the accepted task when OK; the history reload depends on a callback being given.
        api.acceptApplication(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {
                                addOrUpdateApplication(response.getPayload());
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                                deleteApp(appId);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    // Loads the application's history and stores it locally.
    @Override
    public void deleteApp(long appId) {
        // The response is handled on the IO scheduler, so saveHistory writes to the database off
        // the main thread. This call shows no loading indicator.
        api.getHistory(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::saveHistory, Throwable::printStackTrace);
    }

    private void saveHistory(HistoryListResponse response) {
        // A response that is not OK stores nothing, and the existing history rows stay as they
        // are.
        if (response.isOk()) {
            // The dao is cast to HistoryDaoImpl, so historyDao() must return that type or this
            // throws ClassCastException.
            DaoMarker dao = getDatabase().historyDao();

            List<Issue> issues = response.getHistory();
            ((HistoryDaoImpl) dao).insertAll(issues);
        } else {
            response.hasMessage();
        }
    }

    @Override
    public void uploadFile(String progressKey, String uri, long appId, ResponseCallback callback) {
        byte[] data;

        // A read failure or a null from the URI sends an empty body instead of aborting the
        // upload.
        try {
            data = AppHelper.readBytes(getContentResolver(), Uri.parse(uri));
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            data = new byte[0];
        }

        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), data);

        // A random UUID file name keeps repeated uploads of the same image from sharing a name.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", body);
        MultipartBody.Part time = MultipartBody.Part.createFormData("timestamp", String.valueOf(appId));

        api.uploadFile(photo, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            // callback is used without a null check, so it must not be null;
                            // errors go to showError.
                            callback.showResult(uri, response);
                        },
                        error -> {
                            error.printStackTrace();
                            callback.showError(error.getLocalizedMessage());
                        }
                );
    }

    @Override
    public void reportProblem(long itemId, String progressKey, TasksCallback callback) {
        // Loads the applications linked to a piece of equipment; results that are not OK are
        // dropped silently.
        api.getEquipmentApps(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (callback != null && response.isOk()) {
                                callback.onTasksLoaded(response.getPayload());
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    @Override
    protected void onInitContent(Bundle args) {
        // -1 is the fallback when the id extra is absent. Any id of 0 or more opens the card for
        // that application, and otherwise the list screen is shown.
        long appId = args.getLong("extra.application.id", -1L);
        if (appId > -1L) {
            showFragment("AppItemHolder", true, AppItemHolder.createArguments(Long.valueOf(appId)));
        } else {
            navigateWithBackStack("AppItemHolder", true);
        }
    }

    @Override
    protected void onInitExtras(Bundle extras) {
        long appId = extras.getLong("extra.application.id", -1L);
        if (appId > -1L) {
            // Same choice as onInitContent, but the arguments also carry the value 2.
            showFragment("AppItemHolder", true, AppItemHolder.createArguments(appId, 2));
        } else {
            navigateWithBackStack("AppItemHolder", true);
        }
    }

    /**
     * Each emission of stored filters replaces the copy and starts a reset load, so changing a
     * filter refreshes the list from page one.
     */
    private void setFilters(List<FilterEntity> filters) {
        this.filters.clear();
        this.filters.addAll(filters);

        loadApplications("key.preloader.global", true);
    }

    @Override
    protected void onSearchCleared() {
        // Only free-text searches are stored in requestSubscription, so clearing the field never
        // cancels a card's id lookup.
        if (requestSubscription != null && !requestSubscription.isDisposed()) {
            requestSubscription.dispose();
        }
    }

    @Override
    public void cancelItem(String progressKey, long appId, ObjectCallback callback) {
        api.cancelApplication(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> getViewModel().showLoading(progressKey))
                .doFinally(() -> runOnUiThread(() -> getViewModel().hideLoading(progressKey)))
                .subscribe(
                        response -> {
                            if (response.isOk()) {
                                addOrUpdateApplication(response.getPayload());
                            }
                            if (callback != null) {
                                callback.onObjectLoaded(response);
                                deleteApp(appId);
                            }
                        },
                        Throwable::printStackTrace
                );
    }

    /**
     * Replays the current list and page counters right away, so a listener attached after a load
     * still gets the rows.
     */
    public void setListener(ApplicationsListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            listener.onApplicationsLoaded(applications, currentPage, totalPages);
        }
    }

    protected void searchTasks(String term, TaskCallback callback) {
        // Any earlier search is cancelled first, so only the latest term's result is delivered.
        // Only a text search (no callback) cancels, so a card's own lookup is not dropped for another.
        if (callback == null && requestSubscription != null && !requestSubscription.isDisposed()) {
            requestSubscription.dispose();
        }

        // showLoading receives the Disposable, and the search indicator is hidden on the UI thread
        // when the request ends in any way.
        Disposable request = api.search(term)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doFinally(() -> runOnUiThread(this::hideSearchProgress))
                .subscribe(
                        response -> {
                            if (callback != null) {
                                // The search matches text too, so only the hit with the searched id is kept.
                                if (response.isOk()) {
                                    // The term must be numeric here. Example: searching "42" may
                                    // return tasks 42 and 420, since 420 matches the text too, and
                                    // only 42 is kept.
                                    response.getPayload().removeIf(t -> !t.matchesId(Long.valueOf(term)));
                                }
                                // The first remaining hit is delivered. If none is left, the
                                // callback is not called at all.
                                if (response.isOk() && !response.getPayload().isEmpty()) {
                                    Task task = response.getPayload().get(0);

                                    callback.onTaskLoaded(task);
                                }
                            } else {
                                handleSearchResult(response);
                            }
                        },
                        Throwable::printStackTrace
                );
        // A card's own lookup is kept out of requestSubscription, so clearing the search field
        // does not cancel it.
        if (callback == null) {
            requestSubscription = request;
        }
    }

    /**
     * Receives the accumulated list after each successful page load, and once when it is
     * registered.
     */
    public interface ApplicationsListener {

        void onApplicationsLoaded(List<Task> applications, int currentPage, int totalPages);
    }

    /**
     * Retrofit endpoint definitions. Paths are resolved against the base URL from preferences.
     * Most calls return Observables; the two message-sending calls return Call objects that the
     * caller must execute itself.
     */
    public interface ApplicationApi {

        @retrofit2.http.GET("v1/mng/applications")
        Observable<AppListResponse> getApplications(@QueryMap Map<String, String> options);

        @retrofit2.http.POST("v1/mng/applications/contractor-assign")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> assignContractor(@retrofit2.http.Field("app_id") long appId, @retrofit2.http.Field("contractor_id") long contractorId);

        @retrofit2.http.GET("v1/application-history")
        Observable<HistoryListResponse> getHistory(@Query("application_id") long appId);

        @retrofit2.http.POST("v1/mng/application/checklist/completed-change")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> setChecklistCompleted(@retrofit2.http.Field("id") long id, @retrofit2.http.Field("completed") boolean checked);

        @retrofit2.http.GET("v1/mng/applications/contractor-assign")
        Observable<GroupListResponse> getContractorAssign(@Query("app_id") long appId);

        @retrofit2.http.GET("v1/application/messages")
        Observable<com.dalritix.android.data.response.MessageListResponse> getMessages(@Query("app_id") long appId);

        @retrofit2.http.POST("v1/mng/applications/status-change")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> changeStatus(@retrofit2.http.FieldMap Map<String, String> params);

        @retrofit2.http.POST("v1/mng/applications/executor-assign")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> assignExecutor(@retrofit2.http.Field("app_id") long appId, @retrofit2.http.Field("executor") long executorId);

        @retrofit2.http.GET("v1/mng/applications/filter-info")
        Observable<SettingsResponse> getFilterInfo();

        @retrofit2.http.GET("v1/mng/applications/status-change")
        Observable<ItemListResponse> getStatusChange(@Query("app_id") long appId);

        @retrofit2.http.POST("v1/mng/applications/execution-date-change")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> changeExecutionDate(@retrofit2.http.FieldMap Map<String, String> params);

        @retrofit2.http.GET("v1/mng/building/related-info")
        Observable<LookupResponse> getBuildingInfo(@Query("building_id") long id);

        /**
         * Two edit-info overloads share one path; this one sends app_id for an existing
         * application.
         */
        @retrofit2.http.GET("v1/mng/applications/edit-info")
        Observable<TaskDefaultsResponse> getEditInfo(@Query("app_id") long appId);

        @retrofit2.http.POST("v1/mng/application/agreement-accept")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> acceptAgreement(@retrofit2.http.Field("app_id") long appId);

        @retrofit2.http.GET("v1/mng/applications/executor-assign")
        Observable<ListResponse> getExecutorAssign(@Query("app_id") long appId);

        /**
         * This overload sends no app_id; loadForm uses it to get defaults for a new application.
         */
        @retrofit2.http.GET("v1/mng/applications/edit-info")
        Observable<TaskDefaultsResponse> getEditInfo();

        @retrofit2.http.POST("v1/mng/applications/finish")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> finishApplication(@retrofit2.http.Field("app_id") long appId);

        @retrofit2.http.POST("v1/mng/application/agreement-cancel")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> cancelAgreement(@retrofit2.http.Field("app_id") long appId);

        @retrofit2.http.POST("v1/push/register")
        @retrofit2.http.FormUrlEncoded
        Observable<BaseResponse> registerPush(@retrofit2.http.Field("token") String deviceToken, @retrofit2.http.Field("os_type") String type);

        @retrofit2.http.POST("v1/mng/application/create")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> createApplication(@retrofit2.http.FieldMap Map<String, String> data);

        @retrofit2.http.POST("v1/mng/applications/edit")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> editApplication(@retrofit2.http.FieldMap Map<String, String> fields);

        @retrofit2.http.POST("v1/mng/applications/search")
        @retrofit2.http.FormUrlEncoded
        Observable<TaskListResponse> search(@retrofit2.http.Field("text") String term);

        @retrofit2.http.POST("v1/mng/application/cancel")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> cancelApplication(@retrofit2.http.Field("app_id") long appId);

        @retrofit2.http.POST("v1/mng/application/accept")
        @retrofit2.http.FormUrlEncoded
        Observable<ItemResponse> acceptApplication(@retrofit2.http.Field("app_id") long appId);

        /**
         * In Retrofit a leading slash resolves the path from the host root, so any path segment in
         * the base URL is dropped for this call.
         */
        @retrofit2.http.POST("/api/v1/application/problem-files/upload-file")
        @retrofit2.http.Multipart
        Observable<FileResponse> uploadFile(@retrofit2.http.Part MultipartBody.Part files, @retrofit2.http.Part MultipartBody.Part time);

        /**
         * Returns a Call, not an Observable; the caller decides when to run it and on which
         * thread.
         */
        @retrofit2.http.POST("v1/application/messages/send-text")
        @retrofit2.http.FormUrlEncoded
        retrofit2.Call<SingleItemResponse> sendText(@retrofit2.http.Field("app_id") long appId, @retrofit2.http.Field("message") String message, @retrofit2.http.Field("timestamp") long timestamp);

        @retrofit2.http.POST("v1/application/messages/send-file")
        @retrofit2.http.Multipart
        retrofit2.Call<SingleItemResponse> sendFile(@retrofit2.http.Part MultipartBody.Part appId, @retrofit2.http.Part MultipartBody.Part message, @retrofit2.http.Part MultipartBody.Part timestamp);

        @retrofit2.http.GET("v1/mng/equipment-app-list")
        Observable<TasksResponse> getEquipmentApps(@Query("equipment_id") long equipmentId);
    }
}
