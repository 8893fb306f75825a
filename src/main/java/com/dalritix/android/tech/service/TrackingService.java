/*
 * Runs a foreground tracking service that reports position changes to the server and watches the
 * user's buildings. onCreate sets up a preference listener, a Retrofit client, a notification
 * channel, location updates every 30 seconds and a sync thread that reruns SyncTask one second
 * after each pass. Fixes at least one metre from the last reported one are posted. Non-mock fixes
 * are then checked against stored buildings on a single-thread executor, which raises or cancels
 * notification 234 or records a departure. Tracking ends through stopTracking on token removal,
 * HTTP 401, missing location permission or the stop action.
 */
package com.dalritix.android.tech.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.dalritix.android.R;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.base.activity.SplashScreenActivity;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HeaderInterceptor;
import com.dalritix.android.data.response.CodeResponse;
import com.dalritix.android.data.response.HistoryListResponse;
import com.dalritix.android.data.response.SingleItemResponse;
import com.dalritix.android.data.response.StatusResponse;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.dao.BuildingDao;
import com.dalritix.android.tech.db.entity.Building;
import com.dalritix.android.tech.db.entity.BuildingCheckIn;
import com.dalritix.android.tech.db.entity.LinkIds;

import com.dalritix.android.base.utils.TimeUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.Part;

public class TrackingService
        extends Service
        implements LocationListener {
    /**
     * Last reported fix, with -1 in both meaning none yet. Being static, it outlives one service
     * instance within the process, so after a restart the first fix is still compared with the old
     * one.
     */
    private static double lastLatitude = -1;
    private static double lastLongitude = -1;

    /**
     * Stops tracking once the auth token preference is removed or set to null, since getString
     * then returns the null default; other keys are ignored.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener
            preferenceListener = ((sharedPreferences, key) -> {
        if (key.equals("authhelper.pref.auth.token")) {
            String authToken = sharedPreferences
                    .getString("authhelper.pref.auth.token", null);
            if (authToken == null)
                stopTracking();
        }
    });

    private long userId;
    private SyncTask syncTask;
    /**
     * One thread, so building checks run one at a time in the order fixes arrive.
     */
    private final ExecutorService locationExecutor = Executors.newSingleThreadExecutor();
    /**
     * Nulled in onDestroy; the sync loop checks this field to stop re-posting itself.
     */
    private Handler syncHandler;
    private HandlerThread syncThread;

    private BuildingDao applicationDao;

    private ServiceApi serviceApi;
    private LocationManager locationManager;

    private NotificationManager notificationManager;

    private SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        preferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        userId =
                com.dalritix.android.base.utils.AppHelper
                        .getApplicationId(preferences);
        String authToken =
                com.dalritix.android.base.utils.AppHelper
                        .getAuthToken(preferences);

        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(60, TimeUnit.SECONDS);
        // Any response the interceptor reports with code 401 ends the service.
        clientBuilder.addInterceptor(new HeaderInterceptor(authToken, (responseCode, response) -> {
            if (responseCode == 401) {
                stopTracking();
            }
        }));

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(TimeUtils.getBaseUrl(preferences));
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(clientBuilder.build());

        // Shared by position reports here and by SyncTask below.
        serviceApi = builder.build().create(ServiceApi.class);

        notificationManager = com.dalritix.android.base.utils.AppHelper.getNotificationManager(this);
        locationManager = com.dalritix.android.base.utils.AppHelper.getLocationManager(this);

        // On API 26 and later a foreground notification needs an existing channel, and this id is
        // the one the builder in onStartCommand uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.not_default_channel_name);
            String channelDescription = getString(R.string.not_default_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel =
                    new NotificationChannel("notification.channel.default", channelName, importance);
            channel.setDescription(channelDescription);
            com.dalritix.android.base.utils.AppHelper
                    .getNotificationManager(this).createNotificationChannel(channel);
        }

        HpDatabase database = HpDatabase.getInstance(this);
        applicationDao = database.buildingDao();

        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_HIGH);
            criteria.setAltitudeRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(false);
            criteria.setBearingRequired(false);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);

            // minTime 30000 ms with minDistance 0 makes updates time-driven only. A null looper
            // delivers callbacks on the calling thread's looper, the main thread here, which is
            // why onLocationChanged hands database work to the executor.
            locationManager.requestLocationUpdates(
                    30 * 1000, // time
                    0, // distance
                    criteria,
                    this,
                    null
            );
        } catch (SecurityException e) {
            e.printStackTrace();
            // No return follows, so the rest of onCreate still runs and the sync thread starts
            // even after stopSelf was requested.
            stopTracking();
        }

        syncThread = new HandlerThread("SyncThread");
        syncThread.start();

        syncHandler = new Handler(syncThread.getLooper());

        // Each pass re-posts itself 1000 ms after it finishes. The field is copied into a local
        // first because onDestroy can null it at any moment from the main thread.
        syncTask = new SyncTask(database, serviceApi, this, userId) {
            @Override
            public void run() {
                super.run();
                Handler handler = syncHandler;
                if (handler != null)
                    handler.postDelayed(this, 1000);
            }
        };

        // First pass runs at once on the sync thread.
        syncHandler.post(syncTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);

        try {
            locationManager.removeUpdates(this);
        } catch (IllegalArgumentException ignored) {
            ignored.printStackTrace();
        }

        // removeCallbacks drops a pending re-post, and nulling the field stops a pass that is
        // running right now from scheduling another.
        syncHandler.removeCallbacks(syncTask);
        syncHandler = null;

        // Quitting the looper discards any messages still queued on the sync thread.
        syncThread.getLooper().quit();
        syncThread.quit();
        syncThread.interrupt();
        syncThread = null;
        // shutdown lets building checks already queued finish but accepts no new ones.
        locationExecutor.shutdown();
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Example: two fixes each 0.6 m apart give 0.6 m first, which is not reported and leaves
        // the stored fix unchanged, then about 1.2 m from that stored fix, which is reported.
        if (lastLatitude != -1 && lastLongitude != -1) {
            final float[] distance = new float[1];
            Location.distanceBetween(
                    location.getLatitude(),
                    location.getLongitude(),
                    lastLatitude,
                    lastLongitude,
                    distance
            );

            if (distance[0] >= 1) {
                lastLatitude = location.getLatitude();
                lastLongitude = location.getLongitude();
                reportPosition(lastLatitude, lastLongitude, location.isFromMockProvider());
            }
        } else {
            lastLatitude = location.getLatitude();
            lastLongitude = location.getLongitude();
            reportPosition(lastLatitude, lastLongitude, location.isFromMockProvider());
        }

        // Mock fixes are still posted, flagged through isfake, but never drive building checks.
        if (location.isFromMockProvider())
            return;

        // Database work runs off the main thread, on the service's single-thread executor.
        locationExecutor.execute(() -> {
            Building checkedIn = null;
            Building notification = null;

            // After the loop, checkedIn holds the last checked-in building in the list and
            // notification the last other building the location check accepts.
            final List<Building> buildings =
                    applicationDao.getBuildingEntities(userId);
            for (final Building entity : buildings) {
                if (entity.checkedIn) {
                    checkedIn = entity;
                } else if (com.dalritix.android.base.utils.AppHelper
                        .isAtBuildingLocation(TrackingService.this, entity, null, true)) {
                    notification = entity;
                }
            }

            if (checkedIn != null) {
                final boolean atLocation =
                        AppHelper.isAtBuildingLocation(this, checkedIn, null, true);
                // Back at the building: an earlier absence is over, the next one is timed anew.
                if (atLocation)
                    applicationDao.deleteBuildingLinks(checkedIn.id, checkedIn.localId);
                if (!atLocation) {
                    // check if it's time to mark building as departed
                    long differenceSec = -1;

                    // The link row marks when the user was first seen away from the checked-in
                    // building. Its userId field holds that time in seconds.
                    final LinkIds linkIds =
                            applicationDao.getBuildingLink(checkedIn.id, checkedIn.localId);

                    // On the first fix away the row is created and differenceSec stays -1, so that
                    // fix always shows the away notification.
                    if (linkIds == null) {
                        final LinkIds ids = new LinkIds();
                        ids.buildingId = checkedIn.localId;
                        ids.localId = checkedIn.id;
                        ids.userId = TimeUtils.currentTimeSeconds();

                        applicationDao.insertBuildingLink(ids);
                    } else {
                        differenceSec = TimeUtils.currentTimeSeconds() - linkIds.userId;
                    }

                    // Example: away since 10000, a fix at 13600 still notifies (3600 is not >
                    // 3600), while one at 13601 records the departure.
                    if (differenceSec > 3600) {
                        // Id 234 is shared by the away and nearby-building notifications, so each
                        // one replaces the other.
                        notificationManager.cancel(234);

                        final BuildingCheckIn checkIn = new BuildingCheckIn();
                        checkIn.synced = true;
                        checkIn.timestamp = TimeUtils.currentTimeSeconds();
                        checkIn.arrived = false;
                        checkIn.userId = checkedIn.localId;
                        checkIn.buildingId = checkedIn.id;

                        // A departure record, with arrived false and synced true, is handed to
                        // removeSync.
                        applicationDao.removeSync(checkIn);
                    } else {
                        final android.app.Notification notif =
                                AppHelper.buildBuildingNotification(this, true, checkedIn);

                        notificationManager.notify(234, notif);
                    }
                    // Away from the checked-in building, the nearby-building notification is
                    // skipped. When the user is back at it, control falls through to that check.
                    return;
                }
            }

            if (notification != null) {
                final android.app.Notification notif =
                        AppHelper.buildBuildingNotification(this, false, notification);

                notificationManager.notify(234, notif);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // obtain action
        String action = (intent != null) ? intent.getAction() : null;

        if (action != null) {
            switch (action) {
                case "service.action.start": {
                    boolean isRunning = false;

                    ActivityManager manager = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        manager = getSystemService(ActivityManager.class);
                    else
                        manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                    // Looks for an instance of this service already in the foreground, so a
                    // repeated start does not rebuild the notification. getRunningServices still
                    // lists the caller's own services on newer Android versions.
                    for (ActivityManager.RunningServiceInfo service : manager
                            .getRunningServices(Integer.MAX_VALUE)) {
                        if (service.foreground &&
                                service.service.getClassName().equals(TrackingService.class.getName())) {
                            isRunning = true;
                            break;
                        }
                    }

                    if (!isRunning) {
                        Intent notificationIntent = new Intent(this, TrackingService.class);
                        notificationIntent.setAction("service.action.stop");
                        // The stop button sends the stop action back to this service.
                        PendingIntent stopPendingIntent =
                                PendingIntent.getService(this, 0, notificationIntent, 0);

                        // Tapping the notification opens the splash screen in a fresh task,
                        // clearing any existing one.
                        notificationIntent = new Intent(this, SplashScreenActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PendingIntent pendingIntent =
                                PendingIntent.getActivity(this,
                                        0,
                                        notificationIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);

                        final NotificationCompat.Builder builder =
                                new NotificationCompat.Builder(this, "notification.channel.default");
                        builder.setContentTitle(getString(R.string.notification_service_title));
                        builder.setSmallIcon(R.mipmap.ic_launcher_small);
                        builder.setShowWhen(false);
                        builder.setContentIntent(pendingIntent);

                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(getString(R.string.notification_service_text));

                        builder.setStyle(bigTextStyle);

                        // action that stops the service
                        builder.addAction(new NotificationCompat.Action(0,
                                getString(R.string.notification_service_btn_stop),
                                stopPendingIntent));
                        // Id 777 differs from 234, so building notifications never replace the
                        // foreground one.
                        startForeground(777, builder.build());
                    }
                    break;
                }
                case "service.action.stop":
                    stopTracking();
                    break;
            }
        }

        // The system will not recreate the service after killing it, so tracking resumes only
        // through a new start intent.
        return START_NOT_STICKY;
    }

    @SuppressLint("CheckResult")
    private void reportPosition(double latitude, double longitude, boolean isMock) {
        // Fire-and-forget: the disposable is dropped, hence the CheckResult suppression, and
        // errors are only printed with no retry.
        serviceApi
                .postPosition(latitude, longitude, isMock)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    /**
     * stopForeground(true) also removes the notification, and stopSelf leads to onDestroy, which
     * tears down updates and the sync thread.
     */
    private void stopTracking() {
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onProviderDisabled(String provider) {
        /* do nothing */
    }

    @Override
    public void onProviderEnabled(String provider) {
        /* do nothing */
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        /* do nothing */
    }

    /**
     * Retrofit interface built in onCreate against the base URL stored in preferences; this class
     * calls only postPosition itself.
     */
    interface ServiceApi {
        /**
         * The leading slash makes Retrofit resolve this path from the host root and drop any path
         * in the base URL, unlike the relative v1/ paths below.
         */
        @FormUrlEncoded
        @POST("/api/v1/position")
        Completable postPosition(@Field("latitude")
                                         double latitude,
                                 @Field("longitude")
                                         double longitude,
                                 @Field("isfake")
                                         boolean isMock);

        @GET("v1/application-history")
        io.reactivex.Single<HistoryListResponse>
        getApplicationHistory(@Query("application_id") long applicationId);

        @FormUrlEncoded
        @POST("v1/building/departed")
        Call<CodeResponse> markBuildingDeparted(@Field("building_id") long buildingId,
                                                @Field("time") long time,
                                                @Field("auto") boolean auto);

        @FormUrlEncoded
        @POST("v1/applications/close")
        Call<StatusResponse> closeApplication(@Field("app_id") long applicationId,
                                              @Field("comment") String closed);

        @FormUrlEncoded
        @POST("v1/application/messages/send-text")
        Call<SingleItemResponse> sendText(@Field("app_id") long appId,
                                          @Field("message") String message,
                                          @Field("timestamp") long timestamp);

        @FormUrlEncoded
        @POST("v1/applications/checklist/change-completed")
        Call<BaseResponse> setChecklistItemCompleted(@Field("id") long id,
                                                     @Field("completed")
                                                             boolean completed);

        @Multipart
        @POST("v1/application/messages/send-file")
        Call<SingleItemResponse> sendFile(@Part MultipartBody.Part appId,
                                          @Part MultipartBody.Part file,
                                          @Part MultipartBody.Part timestamp);

        @FormUrlEncoded
        @POST("v1/building/arrived")
        Call<CodeResponse> markBuildingArrived(@Field("building_id") long buildingId,
                                               @Field("time") long time,
                                               @Field("auto") boolean auto);
    }


}
