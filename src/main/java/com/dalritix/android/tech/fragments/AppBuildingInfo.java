/*
 * Shows one building in three tabs and lets the user record arrival at it or departure from it.
 * onCreate reads the building application id and popup mode from the arguments, and the user id
 * from shared preferences. onActivityCreated builds the tabs, one shared yes/no dialog and the
 * activity's action button, then observes the building. Each emitted value runs bindStatus, which
 * relabels the button and, once per saved state, may open an arrival or departure prompt.
 * Confirming on either path inserts a BuildingCheckIn from a new background executor.
 */
package com.dalritix.android.tech.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.api.ButtonHolder;
import com.dalritix.android.fragment.BaseViewModelFragment;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.BuildingCheckIn;
import com.dalritix.android.tech.db.view.BuildingView;

import com.dalritix.android.base.utils.TimeUtils;

import java.util.concurrent.Executors;

public class AppBuildingInfo extends BaseViewModelFragment {

    /**
     * Set from the arguments in onCreate; stays 0 when there are no arguments, and is -1 when the
     * key is missing.
     */
    private long buildingApplicationId;
    private long userId;
    /**
     * Copied from the arguments; bindStatus prompts only for 1 or 2, and newArguments stores 0.
     */
    private int popupMode;
    /**
     * Restored from saved state and set once the prompt appears, so recreating the fragment does
     * not show the prompt again.
     */
    private boolean popupShown;
    /**
     * Belongs to the host activity, not to this fragment. It is null when the activity is not a
     * ButtonHolder, and then bindStatus skips all button setup.
     */
    private AppCompatButton actionButton;
    /**
     * One dialog reused by both the button and the popup prompt; each use replaces its title and
     * show listener.
     */
    private AlertDialog dialog;
    private HpDatabase database;
    private Unbinder unbinder;

    @BindView(R.id.objectInfoTabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.objectInfoViewPager)
    ViewPager mViewPager;

    /**
     * Unbinds the ButterKnife views and hides the activity's shared button, so the button does not
     * stay visible after this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = HpDatabase.getInstance(requireContext());
        // The value from AppHelper.getApplicationId serves as the user id for loadBuilding and for
        // every check-in.
        userId = AppHelper.getApplicationId(PreferenceManager.getDefaultSharedPreferences(requireContext()));

        // Without saved state the prompt counts as not yet shown.
        popupShown = savedInstanceState != null && savedInstanceState.getBoolean("pref.popup.shown", false);
        if (getArguments() != null) {
            buildingApplicationId = getArguments().getLong(Consts.Args.KEY, -1);
            popupMode = getArguments().getInt(Consts.Args.POPUP, 0);
        }

        // Subtitle is formatted with the default locale, hence the suppressed lint warning.
        setCurrentKey(String.format(getString(R.string.subtitle_number), buildingApplicationId));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the flag under the same key that onCreate reads back.
        outState.putBoolean("pref.popup.shown", popupShown);
    }

    static class Consts {
        static class Args {
            static final String KEY = "building.info.arg.building.applicationId";
            static final String POPUP = "building.info.arg.popup";
        }
    }

    /**
     * Popup 0 means bindStatus never opens the prompt.
     */
    public static Bundle newArguments(long buildingApplicationId) {
        Bundle arguments = new Bundle();
        arguments.putLong(Consts.Args.KEY, buildingApplicationId);
        arguments.putInt(Consts.Args.POPUP, 0);
        return arguments;
    }

    /**
     * type 2 prompts an arrival and 1 a departure; any other value acts like 0.
     */
    public static Bundle newArgumentsWithPopup(long buildingApplicationId, int type) {
        Bundle arguments = new Bundle();
        arguments.putLong(Consts.Args.KEY, buildingApplicationId);
        arguments.putInt(Consts.Args.POPUP, type);
        return arguments;
    }

    @Override
    protected String getLoadingKey() {
        return "AppBuildingInfo";
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_object_info, container, false);
        // Binds mTabLayout and mViewPager; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager keeps the tab fragments owned by this fragment.
        mViewPager.setAdapter(new BuildingTabAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), R.style.HpAlertDialogLight);
        // Null listeners only place the buttons. The positive click is replaced after show,
        // because getButton returns null until the dialog is shown.
        alertDialogBuilder.setPositiveButton(R.string.yes, null);
        alertDialogBuilder.setNegativeButton(R.string.no, null);
        dialog = alertDialogBuilder.create();

        // The button is fetched before observing, so the first bindStatus can already use it.
        if (getActivity() instanceof ButtonHolder) {
            actionButton = ((ButtonHolder) getActivity()).getButton();
        }

        // Observed with the view lifecycle owner, so bindStatus runs for each value the LiveData
        // emits while the view exists and stops when it is destroyed.
        database.buildingDao()
                .loadBuilding(buildingApplicationId, userId)
                .observe(getViewLifecycleOwner(), buildingView -> bindStatus(buildingView));
    }

    private void bindStatus(BuildingView buildingView) {
        // A null value means no matching building; nothing is bound and no prompt opens.
        if (buildingView == null) {
            return;
        }

        if (actionButton != null) {
            // checkedIn true shows the departure label on red; false or null shows the arrival
            // label on green.
            actionButton.setText(buildingView.checkedIn != null && buildingView.checkedIn
                    ? R.string.status_btn_departed
                    : R.string.status_btn_arrived);

            actionButton.setBackgroundResource(buildingView.checkedIn != null && buildingView.checkedIn
                    ? R.drawable.btn_bg_red
                    : R.drawable.btn_bg_green);

            // The listener is replaced on each emission, so a tap always acts on the latest
            // buildingView.
            actionButton.setOnClickListener(v -> {
                // null counts as not checked in, so a building with no state records an arrival.
                final boolean arrival = buildingView.checkedIn == null || !buildingView.checkedIn;

                // The location check runs for arrival and departure alike here. Its callback shows
                // any message as a toast, and a false result ends the tap before the dialog opens.
                if (!AppHelper.isAtLocationRecord(requireContext(), buildingView, s -> Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show())) {
                    return;
                }

                dialog.setTitle(arrival
                        ? R.string.status_title_arrived
                        : R.string.status_title_departed);

                // Button text and click are set in the show listener because the positive button
                // exists only once the dialog is shown.
                dialog.setOnShowListener(di -> {
                    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positive.setText(arrival
                            ? R.string.status_btn_arrived
                            : R.string.status_btn_departed);

                    // Replacing the positive click means the dialog no longer closes by itself, so
                    // dismiss is called explicitly below.
                    positive.setOnClickListener(view -> {
                        BuildingCheckIn entity = new BuildingCheckIn();
                        entity.synced = false;
                        entity.buildingId = buildingApplicationId;
                        entity.userId = userId;
                        entity.arrived = arrival;
                        // The entity is built on the main thread with the time of confirmation;
                        // only the insert moves to the new single-thread executor.
                        entity.timestamp = TimeUtils.now();

                        Executors.newSingleThreadExecutor().execute(() -> {
                            database.buildingDao().insertCheckIn(entity);
                        });
                        // Dismisses right away without waiting for the insert to finish.
                        di.dismiss();
                    });
                });
                dialog.show();
            });

            actionButton.setVisibility(View.VISIBLE);
        }


        // Popup mode 2 asks to check in, mode 1 asks to check out; shown once per fragment state
        boolean arrival = popupMode == 2;
        // Mode 2 with checkedIn false or null prompts an arrival. Mode 1 with checkedIn true prompts a
        // departure. Every other combination shows nothing.
        if (!popupShown && ((popupMode == 2 && (buildingView.checkedIn == null || !buildingView.checkedIn)) || (popupMode == 1 && buildingView.checkedIn != null && buildingView.checkedIn))) {
            // Only an arrival prompt checks location; a departure prompt opens without it. If the
            // check fails, no prompt opens and popupShown stays false, so a later emission tries
            // again. Example: popupMode 2, checkedIn null, check passes, so the title reads
            // arrived.
            if (!arrival || AppHelper.isAtLocationRecord(requireContext(), buildingView, s -> Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show())) {
                dialog.setTitle(!arrival
                        ? R.string.status_title_departed
                        : R.string.status_title_arrived);

                dialog.setOnShowListener(di -> {
                    // Marked shown when the dialog appears, not on confirm, so choosing No still
                    // stops any further prompt.
                    popupShown = true;

                    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positive.setText(!arrival
                            ? R.string.status_btn_departed
                            : R.string.status_btn_arrived);

                    positive.setOnClickListener(v -> {
                        // Here the entity is built on the executor thread, so its timestamp is
                        // taken there rather than at the tap.
                        Executors.newSingleThreadExecutor().execute(() -> {
                            BuildingCheckIn entity = new BuildingCheckIn();
                            entity.synced = false;
                            entity.buildingId = buildingApplicationId;
                            entity.userId = userId;
                            entity.arrived = arrival;
                            entity.timestamp = TimeUtils.now();

                            database.buildingDao().insertCheckIn(entity);
                        });
                        di.dismiss();
                    });
                });
                dialog.show();
            }
        }
    }

    /**
     * Position 0 gives the application list, 1 the building info and 2 the map; any other position
     * falls to the list.
     */
    public class BuildingTabAdapter extends FragmentPagerAdapter {

        /**
         * getCount and getPageTitle both read this array, so its length fixes the number of tabs
         * at three.
         */
        private final String[] TITLES = new String[]{"Заявки", "Информация", "Карта"};

        public BuildingTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            Bundle bundle = new Bundle();
            switch (position) {
                case 1:
                    fragment = new AppBuildingInfoTabInfo();
                    // Each tab gets the same building application id, under its own argument key.
                    bundle.putLong("building.info.tab.info.arg.building.applicationId", buildingApplicationId);
                    break;
                case 2:
                    fragment = new ObjectInfoMapFragment();
                    bundle.putLong("object.info.fragment.tab.map.arg.applicationId", buildingApplicationId);
                    break;
                default:
                    fragment = new AppBuildingInfoTabApplicationList();
                    bundle.putLong("building.info.tab.application.list.arg.building.applicationId", buildingApplicationId);
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
