/*
 * Builds a Retrofit client with RxJava and Gson when the activity is created, then fetches
 * technician data (buildings, equipment, work orders, messages, history, statuses, priorities) and
 * writes it into the local database for the signed-in account, so screens read stored rows rather
 * than values returned from these methods. The list loaders show a loading indicator for a target
 * screen, stamp each item with the account id and its position, and hand the list to a replace
 * method on a DAO. The single-item loaders and the history and message loaders skip the indicator.
 * Location permission gates starting the tracking service, and camera permission gates a QR
 * scanner whose JSON result is stored as equipment and opened. The api field is assigned in
 * onCreate, so every request method depends on onCreate having run first.
 */
package com.dalritix.android.tech.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalritix.android.api.StatusCallback;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.base.activity.BaseMainActivity;
import com.dalritix.android.base.activity.QRScanner;
import com.dalritix.android.base.utils.HeaderInterceptor;
import com.dalritix.android.data.response.WorkOrderListResponse;
import com.dalritix.android.data.response.BuildingSummaryListResponse;
import com.dalritix.android.data.response.EntityListResponse;
import com.dalritix.android.data.response.EquipmentListResponse;
import com.dalritix.android.data.response.HistoryListResponse;
import com.dalritix.android.data.response.MessageListResponse;
import com.dalritix.android.data.response.OwnerListResponse;
import com.dalritix.android.data.response.PersonListResponse;
import com.dalritix.android.tech.db.dao.DaoMarker;
import com.dalritix.android.tech.db.dao.HistoryDaoImpl;
import com.dalritix.android.tech.db.dao.PriorityDao;
import com.dalritix.android.tech.db.dao.PriorityDaoImpl;
import com.dalritix.android.tech.db.dao.StatusDao;
import com.dalritix.android.tech.db.dao.StatusDaoImpl;
import com.dalritix.android.tech.db.entity.Building;
import com.dalritix.android.tech.db.entity.BuildingSummary;
import com.dalritix.android.tech.db.entity.ChecklistItem;
import com.dalritix.android.tech.db.entity.Equipment2;
import com.dalritix.android.tech.db.entity.Issue;
import com.dalritix.android.tech.db.entity.Message;
import com.dalritix.android.tech.db.entity.WorkKind;
import com.dalritix.android.tech.db.entity.StatusInfo;
import com.dalritix.android.tech.db.entity.WorkOrder;
import com.dalritix.android.tech.db.entity.WorkOrderDetails;
import com.dalritix.android.tech.fragments.AppInfo;
import com.dalritix.android.tech.fragments.EquipmentInfoFragment;
import com.dalritix.android.tech.service.TrackingService;

import com.dalritix.android.base.utils.TimeUtils;

import okhttp3.OkHttpClient;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Query;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

/**
 * The StatusCallback overrides only start requests; their results reach the UI through the
 * database and the view model's loading state, never through a return value.
 */
public class TecActivity extends BaseMainActivity implements StatusCallback {
    /**
     * Null until onCreate builds it; a callback made before then would throw NullPointerException.
     */
    private TecService api;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tracking service gets a start action each time the activity
        // returns to the foreground while fine location is granted; the first grant is handled in
        // onRequestPermissionsResult instead.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            Intent trackingIntent = new Intent(this, TrackingService.class);
            trackingIntent.setAction("service.action.start");
            startService(trackingIntent);
        }
    }

    /**
     * Fire-and-forget: the response is handed to saveHistory on an io thread, and errors are only
     * printed, with no loading indicator.
     */
    @Override
    public void loadHistory(final long applicationId) {
        this.api.getApplicationHistory(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> TecActivity.this.saveHistory(response), Throwable::printStackTrace);
    }

    @Override
    public void setFlag(final boolean isRefreshing, final String targetScreen) {
        // The loading indicator is shown when the request is subscribed; doFinally runs on an io
        // thread after either success or error, so hideLoading is posted to the UI thread.
        this.api.getEquipmentBuildings()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> TecActivity.this.getViewModel().showLoading(targetScreen))
                .doFinally(() -> TecActivity.this.runOnUiThread(() -> TecActivity.this.getViewModel().hideLoading(targetScreen)))
                .subscribe(response -> {
                    if (response.isOk()) {
                        List<BuildingSummary> items = response.getItems();

                        // Each item's localTimestamp is its index in the response, which preserves
                        // server order in the database; the third item gets 2.
                        for (int i = 0; i < items.size(); ++i) {
                            items.get(i).localTimestamp = (long) i;
                            items.get(i).localId = TecActivity.this.getAccountUserId();
                        }

                        // The first argument is the account id only when refreshing and null
                        // otherwise; the items are stored either way.
                        TecActivity.this.getDatabase().equipmentDao().replaceBuildingSummaries(isRefreshing ? Long.valueOf(TecActivity.this.getAccountUserId()) : null, items);
                    } else {
                        response.hasMessage();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void setSubscription(final long pageToken, final boolean isFirstPage, final String targetScreen, final long lastLocalId) {
        // The first argument is sent as the building_id query value, the page size is fixed at 10,
        // and lastLocalId is sent as the offset.
        this.api.getEquipmentPage(pageToken, 10, lastLocalId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> TecActivity.this.getViewModel().showLoading(targetScreen))
                .doFinally(() -> TecActivity.this.runOnUiThread(() -> TecActivity.this.getViewModel().hideLoading(targetScreen)))
                .subscribe(response -> {
                    if (response.isOk()) {
                        List<Equipment2> items = response.getEquipments();

                        for (int i = 0; i < items.size(); ++i) {
                            // Positions continue across pages because the offset is added to the
                            // index: with lastLocalId 20, the ten items get 20 through 29.
                            items.get(i).localTimestamp = lastLocalId + (long) i;
                            items.get(i).localId = TecActivity.this.getAccountUserId();
                        }

                        // Only the first page passes the account id as the replace key; later
                        // pages pass null.
                        TecActivity.this.getDatabase().equipmentDao().replaceEquipment(isFirstPage ? Long.valueOf(TecActivity.this.getAccountUserId()) : null, items);
                    } else {
                        response.hasMessage();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void setFlagFor(final boolean isRefreshing, final String targetScreen, final long buildingId) {
        this.api.getApplications(buildingId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> TecActivity.this.getViewModel().showLoading(targetScreen))
                .doFinally(() -> TecActivity.this.runOnUiThread(() -> TecActivity.this.getViewModel().hideLoading(targetScreen)))
                .subscribe(response -> {
                    if (response.isOk()) {
                        List items = response.getItems();
                        ArrayList<WorkOrder> workOrders = new ArrayList<>();
                        ArrayList<ChecklistItem> checklistItems = new ArrayList<>();

                        // Every element is cast to WorkOrderDetails; synced takes the value of
                        // hasProblemFiles, and the checklist items of all orders are flattened
                        // into one list stored beside the orders.
                        for (int i = 0; i < items.size(); ++i) {
                            ((WorkOrderDetails) items.get(i)).localTimestamp = (long) i;
                            ((WorkOrderDetails) items.get(i)).localId = TecActivity.this.getAccountUserId();
                            ((WorkOrderDetails) items.get(i)).synced = ((WorkOrderDetails) items.get(i)).hasProblemFiles();
                            workOrders.add((WorkOrder) items.get(i));
                            checklistItems.addAll(((WorkOrderDetails) items.get(i)).checklistItems);
                        }

                        // When refreshing, the building id is the replace key; the account id is
                        // passed separately for every call.
                        TecActivity.this.getDatabase().checkinDao().replaceForBuilding(isRefreshing ? Long.valueOf(buildingId) : null, TecActivity.this.getAccountUserId(), workOrders, checklistItems);
                    } else {
                        response.hasMessage();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Runs on the io thread of the priorities request; the DAO is cast to PriorityDaoImpl to reach
     * insertPriorities.
     */
    private void savePriorities(OwnerListResponse response) {
        if (response.isOk()) {
            PriorityDao priorityDao = this.getDatabase().priorityDao();
            List<WorkKind> priorities = response.getItems();
            ((PriorityDaoImpl) priorityDao).insertPriorities(priorities);
        } else {
            response.hasMessage();
        }

    }

    /**
     * Only the first building in the response is stored, and an empty list stores nothing.
     */
    private void saveBuildings(EntityListResponse response) {
        if (response.isOk() && !response.getItems().isEmpty()) {
            // The account id is read on the calling thread before the insert is handed to a new
            // single-thread executor.
            final long userId = this.getAccountUserId();
            Executors.newSingleThreadExecutor().execute(() -> {
                Building building = (Building) response.getItems().get(0);
                building.localId = userId;
                TecActivity.this.getDatabase().buildingDao().insert(building);
            });
        }

    }

    /**
     * Called on loadEquipment's io thread; the insert runs on a newly created single-thread
     * executor, and the account id is read inside that task.
     */
    private void saveEquipment(EquipmentListResponse response) {
        if (response.isOk() && !response.getEquipments().isEmpty()) {
            Executors.newSingleThreadExecutor().execute(() -> {
                // Only the first equipment is stored; an empty list is stopped before the task, in
                // the caller.
                Equipment2 equipment = response.getEquipments().get(0);
                equipment.localId = TecActivity.this.getAccountUserId();
                TecActivity.this.getDatabase().equipmentDao().insert(equipment);
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three timeouts are 60 seconds, so a stalled request can hold its loading indicator
        // for up to a minute per phase.
        OkHttpClient.Builder clientBuilder = (new OkHttpClient()).newBuilder();
        clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
        // The interceptor is built with the application id and a response callback that is checked
        // on every response.
        clientBuilder.addInterceptor(new HeaderInterceptor(this.getApplicationId(), (responseCode, response) -> {
            // An unauthorized response ends the session
            if (responseCode == 401) {
                logout2();
            }
        }));
        // Location is requested only when getApplicationId is non-null and the permission is
        // missing; code 4253 is matched in onRequestPermissionsResult.
        if (getApplicationId() != null && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 4253);
        }

        // The base URL comes from stored preferences through TimeUtils, so it can differ between
        // launches.
        String baseUrl = TimeUtils.getBaseUrl(this.getPrefs());
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        // Retrofit tries converters in registration order, so String and primitive bodies go to
        // the scalars converter and other types fall through to Gson.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(clientBuilder.build());
        this.api = retrofitBuilder.build().create(TecService.class);
        // These three requests run only on a fresh start, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            // The listener is bound to this activity's lifecycle; the token is posted with os_type
            // android, and the response is ignored apart from printing errors.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, result ->
                    api.registerPushToken(result.getToken(), "android").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .subscribe(response -> response.isOk(), Throwable::printStackTrace));
            this.api.getStatuses().subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe(response -> TecActivity.this.saveStatuses(response), Throwable::printStackTrace);
            this.api.getPriorities().subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe(response -> TecActivity.this.savePriorities(response), Throwable::printStackTrace);
        }
    }

    @Override
    protected void onInitExtras(Bundle extras) {
        // A missing id reads as -1, so any id of 0 or more opens the application info screen.
        long applicationId = extras.getLong("extra.application.id", -1L);
        if (applicationId > -1L) {
            // The tab argument is 2 here; onInitContent opens the same screen without a tab.
            this.showFragment("AppItemHolderTabInfo", true, AppInfo.createArgumentsWithTab(applicationId, 2));
        } else {
            // With no id, the screen is reached through back-stack navigation and no arguments.
            this.navigateWithBackStack("AppItemHolderTabInfo", true);
        }

    }

    @Override
    protected void onInitContent(Bundle extras) {
        // The same id check as onInitExtras, but the arguments carry no tab index.
        long applicationId = extras.getLong("extra.application.id", -1L);
        if (applicationId > -1L) {
            this.showFragment("AppItemHolderTabInfo", true, AppInfo.createArguments(applicationId));
        } else {
            this.navigateWithBackStack("AppItemHolderTabInfo", true);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, does nothing for either code.
        switch (requestCode) {
            case 4253:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent trackingIntent = new Intent(this, TrackingService.class);
                    trackingIntent.setAction("service.action.start");
                    // Starts the same service action as onResume, so tracking begins right after
                    // the first grant without waiting for a resume.
                    startService(trackingIntent);
                }
                break;
            case 7262:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The scan request is repeated once the camera is granted, so the user does
                    // not have to ask again.
                    openQrScanner();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8263 is the scanner's request code from openQrScanner; -1 is the platform's RESULT_OK.
        if (requestCode == 8263) {
            if (resultCode == -1) {
                Bundle extras;
                if (data != null) {
                    extras = data.getExtras();
                } else {
                    extras = null;
                }

                String qrResult = null;
                if (extras != null) {
                    // qrResult stays null when there is no intent or no extra, and Gson returns
                    // null for null input.
                    qrResult = extras.getString("extra.qr.result", null);
                }

                Gson gson = new Gson();

                try {
                    Equipment2 equipment = gson.fromJson(qrResult, Equipment2.class);
                    // No text, or no id in it: there is no equipment to open.
                    if (equipment == null || equipment.id == null) {
                        return;
                    }
                    equipment.localId = this.getAccountUserId();
                    // The insert runs off the main thread while the screen opens at once, so the
                    // screen may start before the row is stored.
                    Executors.newSingleThreadExecutor().execute(() -> TecActivity.this.getDatabase().equipmentDao().insert(equipment));
                    // The id is boxed; the null check above prevents unboxing a null.
                    long equipmentId = equipment.id.longValue();
                    Bundle arguments = EquipmentInfoFragment.newArguments(equipmentId);
                    this.openScreen("EquipmentTabInfo", arguments);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON only prints a trace; no screen opens and nothing is stored.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Without the camera permission, the request code 7262 makes onRequestPermissionsResult call
     * this method again after a grant.
     */
    @Override
    protected void openQrScanner() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7262);
        } else {
            Intent qrIntent = new Intent(this, QRScanner.class);
            qrIntent.setAction("action.start.from.tec");
            // The action string and request code 8263 tie the scanner's result back to
            // onActivityResult.
            startActivityForResult(qrIntent, 8263);
        }
    }

    /**
     * The DAO is typed as DaoMarker, so it is cast to HistoryDaoImpl to reach insertAll.
     */
    private void saveHistory(HistoryListResponse response) {
        if (response.isOk()) {
            DaoMarker historyDao = this.getDatabase().historyDao();
            List<Issue> history = response.getHistory();
            ((HistoryDaoImpl) historyDao).insertAll(history);
        } else {
            response.hasMessage();
        }

    }

    /**
     * Statuses are read with getPersons from the response and inserted through the StatusDaoImpl
     * cast.
     */
    private void saveStatuses(PersonListResponse response) {
        if (response.isOk()) {
            StatusDao statusDao = this.getDatabase().statusDao();
            List<StatusInfo> statuses = response.getPersons();
            ((StatusDaoImpl) statusDao).insertStatuses(statuses);
        } else {
            response.hasMessage();
        }

    }

    @Override
    public void setOptionFor(final boolean isRefreshing, final String targetScreen, final long workOrderId) {
        // The workOrderId argument is sent as the equipment_id query value.
        this.api.getEquipmentApplications(workOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> TecActivity.this.getViewModel().showLoading(targetScreen))
                .doFinally(() -> TecActivity.this.runOnUiThread(() -> TecActivity.this.getViewModel().hideLoading(targetScreen)))
                .subscribe(response -> {
                    if (response.isOk()) {
                        List items = response.getItems();
                        ArrayList<WorkOrder> workOrders = new ArrayList<>();
                        ArrayList<ChecklistItem> checklistItems = new ArrayList<>();

                        // The same stamping and flattening as setFlagFor: index as localTimestamp,
                        // synced from hasProblemFiles, and all checklist items gathered.
                        for (int i = 0; i < items.size(); ++i) {
                            ((WorkOrderDetails) items.get(i)).localTimestamp = (long) i;
                            ((WorkOrderDetails) items.get(i)).localId = TecActivity.this.getAccountUserId();
                            ((WorkOrderDetails) items.get(i)).synced = ((WorkOrderDetails) items.get(i)).hasProblemFiles();
                            workOrders.add((WorkOrder) items.get(i));
                            checklistItems.addAll(((WorkOrderDetails) items.get(i)).checklistItems);
                        }

                        // When refreshing, workOrderId is the replace key for replaceForEquipment;
                        // otherwise the key is null.
                        TecActivity.this.getDatabase().checkinDao().replaceForEquipment(isRefreshing ? Long.valueOf(workOrderId) : null, TecActivity.this.getAccountUserId(), workOrders, checklistItems);
                    } else {
                        response.hasMessage();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void setOption(final boolean isRefreshing, final String targetScreen) {
        // Fetches every building; the same path with an id query is used by getBuildingById for a
        // single one.
        this.api.getBuildings()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> TecActivity.this.getViewModel().showLoading(targetScreen))
                .doFinally(() -> TecActivity.this.runOnUiThread(() -> TecActivity.this.getViewModel().hideLoading(targetScreen)))
                .subscribe(response -> {
                    if (response.isOk()) {
                        List<Building> items = response.getItems();

                        for (int i = 0; i < items.size(); ++i) {
                            items.get(i).localTimestamp = (long) i;
                            items.get(i).localId = TecActivity.this.getAccountUserId();
                        }

                        // Refresh passes the account id as the key, as setFlag does for building
                        // summaries.
                        TecActivity.this.getDatabase().buildingDao().replaceAll(isRefreshing ? Long.valueOf(TecActivity.this.getAccountUserId()) : null, items);
                    } else {
                        response.hasMessage();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void loadMessages(final long applicationId) {
        // Messages are stored without a loading indicator, and errors are only printed.
        this.api.getMessages(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.isOk()) {

                        // Each message is given the application id before the insert, so the
                        // stored rows link to that application whatever the server sent.
                        Iterator<Message> iterator = response.getItems().iterator();
                        while (iterator.hasNext()) {
                            Message message = iterator.next();
                            message.appId = applicationId;
                        }

                        // The application id is also passed to insertItemsFor along with the
                        // stamped list.
                        TecActivity.this.getDatabase().checklistDao().insertItemsFor(applicationId, response.getItems());
                    } else {
                        response.hasMessage();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void loadEquipment(final long equipmentId) {
        // The response holds a list; saveEquipment stores only its first element.
        this.api.getEquipmentById(equipmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> TecActivity.this.saveEquipment(response), Throwable::printStackTrace);
    }

    @Override
    public void loadBuilding(final long buildingId) {
        // The response holds a list; saveBuildings stores only its first element.
        this.api.getBuildingById(buildingId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> TecActivity.this.saveBuildings(response), Throwable::printStackTrace);
    }

    /**
     * Paths are relative to the base URL from preferences; each call returns a Single that emits
     * one parsed response or one error.
     */
    private interface TecService {
        @retrofit2.http.GET("v1/buildings")
        Single<EntityListResponse> getBuildings();

        @retrofit2.http.GET("v1/application-history")
        Single<HistoryListResponse> getApplicationHistory(@Query("application_id") long applicationId);

        @retrofit2.http.GET("v1/equipment")
        Single<EquipmentListResponse> getEquipmentPage(@Query("building_id") long buildingId, @Query("limit") int limit, @Query("offset") long offset);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("v1/push/register")
        Single<BaseResponse> registerPushToken(@retrofit2.http.Field("token") String token, @retrofit2.http.Field("os_type") String osType);

        @retrofit2.http.GET("v1/statuses")
        Single<PersonListResponse> getStatuses();

        @retrofit2.http.GET("v1/buildings")
        Single<EntityListResponse> getBuildingById(@Query("id") long id);

        @retrofit2.http.GET("v1/equipment-buildings")
        Single<BuildingSummaryListResponse> getEquipmentBuildings();

        @retrofit2.http.GET("v1/application/messages")
        Single<MessageListResponse> getMessages(@Query("app_id") long appId);

        @retrofit2.http.GET("v1/priorities")
        Single<OwnerListResponse> getPriorities();

        @retrofit2.http.GET("v1/equipment")
        Single<EquipmentListResponse> getEquipmentById(@Query("id") long id);

        @retrofit2.http.GET("v1/applications")
        Single<WorkOrderListResponse> getApplications(@Query("building_id") long buildingId);

        @retrofit2.http.GET("v1/equipment-applications")
        Single<WorkOrderListResponse> getEquipmentApplications(@Query("equipment_id") long equipmentId);
    }
}
