/*
 * Shows one building's details and, while the user is checked in there, a live counter of elapsed
 * time. onCreate reads the user id from preferences and the building id from arguments.
 * onViewCreated observes the building from Room, and bindBuilding copies each update into the
 * views. The counter is a Runnable that reschedules itself on a Handler and reads its start time
 * from the timer view's tag, so bindBuilding controls it only by setting that tag. onDestroyView
 * stops the loop before the views are unbound.
 */
package com.dalritix.android.tech.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HpPriorityTextView;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.view.BuildingView;

import com.dalritix.android.base.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

public class AppBuildingInfoTabInfo extends Fragment {
    private Unbinder unbinder;

    private HpDatabase database;
    private long buildingId;
    private long userId;
    private Runnable timerRunnable;
    /**
     * Uses the looper of the thread that constructs the fragment; the posted runnable updates
     * views, so that must be the main thread.
     */
    final private Handler timerHandler = new Handler();

    @BindView(R.id.txtAddress) AppCompatTextView vTxtAddress;
    @BindView(R.id.txtObjName) AppCompatTextView vTxtObjName;
    @BindView(R.id.txtPriority) HpPriorityTextView vTxtPriority;
    @BindView(R.id.txtContact) AppCompatTextView vTxtContact;
    @BindView(R.id.txtCreated) AppCompatTextView vTxtCreated;
    @BindView(R.id.txtTimer) AppCompatTextView vTxtTimer;
    @BindView(R.id.txtBldAppsTotal) AppCompatTextView vTxtBldAppsTotal;
    @BindView(R.id.txtBldAppsActive) AppCompatTextView vTxtBldAppsActive;

    @BindView(R.id.priorityGroup) Group vPriorityGroup;
    @BindView(R.id.contactGroup) Group vContactGroup;
    @BindView(R.id.timerGroup) Group vTimerGroup;

    /**
     * Callbacks must be removed before unbinding, because the runnable reposts itself every 333 ms
     * and would otherwise keep running and keep the timer view alive.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        timerHandler.removeCallbacks(timerRunnable);
        unbinder.unbind();
    }

    public AppBuildingInfoTabInfo() {}

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = HpDatabase.getInstance(requireContext());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        userId = AppHelper.getApplicationId(prefs);
        if (getArguments() != null) {
            // buildingId stays 0 without arguments, and is -1 when the key is missing.
            buildingId = getArguments().getLong("building.info.tab.info.arg.building.applicationId", -1);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_building_info_tab_info, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The runnable captures vTxtTimer at construction, so it must be created after
        // ButterKnife.bind has filled that field.
        timerRunnable = new TimerRunnable(vTxtTimer) {
            @Override public void run() {
                // A tag that is not a Long, including the null set when the user is not checked
                // in, leaves the text unchanged, but the loop keeps running.
                Object tag = this.timerView.getTag();
                if (tag instanceof Long) {
                    long period = TimeUtils.nowSeconds();
                    Long start = (Long) tag;
                    // Example: a start 93784 seconds ago gives 1 day, 26 % 24 = 2 hours, 1563 % 60
                    // = 3 minutes and 4 seconds, shown as "1д 02:03:04".
                    period = period - start;
                    long days = TimeUnit.SECONDS.toDays(period);
                    long hours = TimeUnit.SECONDS.toHours(period) % 24;
                    long minutes = TimeUnit.SECONDS.toMinutes(period) % 60;
                    long seconds = TimeUnit.SECONDS.toSeconds(period) % 60;
                    this.timerView.setText(String.format("%dд %02d:%02d:%02d", days, hours, minutes, seconds));
                }
                // Reposts on every pass, about three times a second, so the loop only ends when
                // onDestroyView removes it.
                timerHandler.postDelayed(this, 333);

            }
        };
        timerHandler.post(timerRunnable);

        return rootView;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Observed with the view lifecycle owner, so updates stop once the view is destroyed and
        // never reach unbound fields; null results are ignored by bindBuilding.
        database.buildingDao().loadBuilding(buildingId, userId).observe(getViewLifecycleOwner(), b -> {
            bindBuilding(b);
        });
    }

    private void bindBuilding(BuildingView buildingView) {
        if (buildingView != null) {
            // The tag is the check-in timestamp when the user is checked in, 0 if that timestamp
            // is null, and null when not checked in. The nested conditional unboxes to long and
            // boxes again as Long, so the runnable's Long check also passes for 0.
            vTxtTimer.setTag(buildingView.checkedIn != null && buildingView.checkedIn ? buildingView.checkedInTimestamp != null ? buildingView.checkedInTimestamp : 0 : null);
            vTimerGroup.setVisibility(buildingView.checkedIn != null && buildingView.checkedIn ? View.VISIBLE : View.GONE);
            vTxtAddress.setText(buildingView.address);
            vTxtObjName.setText(buildingView.name);
            vTxtBldAppsTotal.setText(String.valueOf(buildingView.appsTotal));
            vTxtBldAppsActive.setText(String.valueOf(buildingView.appsActive));
            // The priority row is shown only when statusText is not null; its colour is chosen
            // from searchText.
            vPriorityGroup.setVisibility(buildingView.statusText != null ? View.VISIBLE : View.GONE);
            vTxtPriority.setText(buildingView.statusText);
            vTxtPriority.setPriorityColor(buildingView.searchText);
            // The contacts row is hidden when the text is null or empty.
            vContactGroup.setVisibility(buildingView.contacts != null && !buildingView.contacts.isEmpty() ? View.VISIBLE : View.GONE);
            vTxtContact.setText(buildingView.contacts);
            vTxtCreated.setText(TimeUtils.formatDateTime(buildingView.created));
        }
    }

    // Holds the timer view; the ticking logic is supplied by the subclass.
    abstract static class TimerRunnable implements Runnable {
        final AppCompatTextView timerView;
        TimerRunnable(AppCompatTextView timerView) {
            this.timerView = timerView;
        }
    }
}
