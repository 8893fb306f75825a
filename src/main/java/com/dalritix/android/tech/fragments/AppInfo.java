/*
 * Shows one order in three tabs (info, history, chat) and drives a close button borrowed from the
 * host activity. The button's state comes from the PhotoCounter LiveData for this order and user.
 * Each click runs a chain of checks in a fixed order: on site, checklist, photos, location. When
 * every check passes, it shows a dialog that requires a comment and stores that comment as a
 * ResourceRef. If photos are missing, the user can open the camera. A returned capture is saved as
 * an unsynced OfflineMessage, and listening fragments are then switched to the chat tab.
 */
package com.dalritix.android.tech.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalritix.android.R;
import com.dalritix.android.base.activity.NewCameraActivity;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.api.ButtonHolder;
import com.dalritix.android.api.StatusCallback;
import com.dalritix.android.fragment.BaseViewModelFragment;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.OfflineMessage;
import com.dalritix.android.tech.db.entity.ResourceRef;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.tech.db.view.WorkOrderView;
import com.dalritix.android.ui.callback.SelectionListener;

import java.util.ArrayList;
import com.dalritix.android.base.utils.TimeUtils;
import java.util.List;
import java.util.concurrent.Executors;

public class AppInfo extends BaseViewModelFragment implements SelectionListener {

    @BindView(R.id.orderInfoTabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.orderInfoViewPager)
    ViewPager mViewPager;

    private Unbinder binder;

    /**
     * Order id from the arguments. It stays 0 when the fragment has no arguments and becomes -1
     * when the arguments lack the key.
     */
    private long applicationId;
    private long userId;
    /**
     * Tab index to open first; createArguments stores -1 here.
     */
    private int initialTab;
    private HpDatabase database;
    /**
     * Button owned by the host activity. It is restyled here and hidden again in onDestroyView.
     */
    private AppCompatButton actionButton;
    /**
     * Built once per view with a null positive listener; the real handler is attached each time
     * the dialog is shown.
     */
    private AlertDialog commentDialog;

    /**
     * No tab is chosen. The -1 reaches setCurrentItem, which ViewPager clamps to the first tab.
     */
    public static Bundle createArguments(long applicationId) {
        Bundle args = new Bundle();
        args.putLong("application.info.arg.application.applicationId", applicationId);
        args.putInt("application.info.arg.application.tab", -1);
        return args;
    }

    public static Bundle createArgumentsWithTab(long applicationId, int tab) {
        Bundle args = new Bundle();
        args.putLong("application.info.arg.application.applicationId", applicationId);
        args.putInt("application.info.arg.application.tab", tab);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The topic subscription lasts as long as this view; onDestroyView unsubscribes.
        FirebaseMessaging.getInstance().subscribeToTopic("topic");
        View view = inflater.inflate(R.layout.fragment_application_info, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FirebaseMessaging.getInstance().unsubscribeFromTopic("topic");
        binder.unbind();
        // The host's button outlives this view, so it is hidden to stop it showing on another
        // screen.
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = HpDatabase.getInstance(requireContext());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        userId = AppHelper.getApplicationId(preferences);

        if (getArguments() != null) {
            applicationId = getArguments().getLong("application.info.arg.application.applicationId", -1);
            initialTab = getArguments().getInt("application.info.arg.application.tab", 0);
        }

        // The string resource is formatted with the order id and passed to the base class as the
        // current key.
        setCurrentKey(String.format(getString(R.string.subtitle_number), applicationId));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The insert positions fix the tab indices: 0 info, 1 history, 2 chat. onActivityResult
        // relies on 2 being the chat tab.
        ArrayList<TabEntry> tabs = new ArrayList<>();

        Fragment infoTab = new TabAppInfo();
        Bundle infoArgs = new Bundle();
        infoArgs.putLong("application.info.tab.info.arg.application.applicationId", applicationId);
        infoTab.setArguments(infoArgs);
        tabs.add(0, new TabEntry(infoTab, getString(R.string.tab_info)));

        Fragment historyTab = new TabAppHistory();
        Bundle historyArgs = new Bundle();
        historyArgs.putLong("application.info.tab.history.arg.application.applicationId", applicationId);
        historyTab.setArguments(historyArgs);
        tabs.add(1, new TabEntry(historyTab, getString(R.string.tab_history)));

        Fragment dialogTab = new TabAppChat();
        Bundle dialogArgs = new Bundle();
        dialogArgs.putLong("application.info.tab.dialog.arg.application.applicationId", applicationId);
        dialogTab.setArguments(dialogArgs);
        tabs.add(2, new TabEntry(dialogTab, getString(R.string.tab_dialog)));

        // The child fragment manager keeps the tab fragments nested under this fragment.
        mViewPager.setAdapter(new TabsAdapter(getChildFragmentManager(), tabs));
        mViewPager.setCurrentItem(initialTab);
        // setupWithViewPager reads page titles from the adapter, so it must come after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);

        // The button is taken only from a ButtonHolder host; otherwise it stays null and
        // updateActionButton changes nothing.
        if (getActivity() instanceof ButtonHolder) {
            actionButton = ((ButtonHolder) getActivity()).getButton();
        }

        Context context = requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.HpAlertDialogLight)
                .setTitle(String.format(getString(R.string.applicaiton_status_dialog_title), applicationId))
                .setView(R.layout.dialog_comment_input)
                .setPositiveButton(R.string.applicaiton_status_dialog_btn_pos, null)
                .setNegativeButton(R.string.applicaiton_status_dialog_btn_neg, null);
        commentDialog = builder.create();

        // Every emission re-runs updateActionButton, which replaces the click listener with one
        // bound to the newest counter.
        database.checkinDao().getPhotoCounter(applicationId, userId)
                .observe(getViewLifecycleOwner(), this::updateActionButton);
    }

    private void updateActionButton(PhotoCounter photoCounter) {
        // Null means no row yet, so the button keeps its previous state.
        if (photoCounter == null) {
            return;
        }

        if (actionButton != null) {
            actionButton.setText(R.string.btn_close);
            actionButton.setBackgroundResource(R.drawable.btn_bg_red);
            actionButton.setOnClickListener(view -> {

                // First check: building.pending must be TRUE. Null or false shows a toast and
                // stops.
                if (!Boolean.TRUE.equals(photoCounter.building.pending)) {
                    Toast.makeText(requireContext(), "Нельзя закрыть заявку находясь не на объекте", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With useChecklist set, any uncompleted checklist item blocks closing.
                if (photoCounter.building.useChecklist &&
                        photoCounter.checklistItems.stream().filter(i -> !i.completed).count() > 0) {
                    Toast.makeText(requireContext(), "Нельзя закрыть заявку не выполнив все задачи из списка задач", Toast.LENGTH_SHORT).show();
                    return;
                }

                // countPhotos() is compared with building.checklistDone. For example, a count of 3
                // with 2 done opens this dialog, which offers the camera.
                if (photoCounter.countPhotos() > photoCounter.building.checklistDone) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.HpAlertDialogLight)
                            .setTitle("Ошибка")
                            .setMessage("Загружено не достаточно файлов фотофиксации текущей датой(загружено: "
                                    + photoCounter.building.checklistDone
                                    + ", требуется: " + photoCounter.countPhotos() + ").")
                            .setPositiveButton("Сделать фото", (dialog, which) -> {
                                // 0 is PackageManager.PERMISSION_GRANTED. Otherwise the permission
                                // is requested, and onRequestPermissionsResult opens the camera
                                // after a grant.
                                int permission = androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA);
                                if (permission == 0) {
                                    startActivityForResult(new Intent(getActivity(), NewCameraActivity.class), 9235);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 7156);
                                }
                            })
                            .setNegativeButton("Закрыть", null);
                    builder.show();
                    return;
                }

                // Location check. AppHelper reports its reason through the toast callback, and
                // false stops the flow.
                if (!AppHelper.isAtPhotoCounterLocation(requireContext(), photoCounter, s -> Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show())) {
                    return;
                }

                // etComment is looked up only after the dialog is shown, so the handler is
                // attached in the show listener. Overriding the positive button's click keeps the
                // dialog open when the comment is empty.
                commentDialog.setOnShowListener(dialog -> {
                    AppCompatEditText text = commentDialog.findViewById(R.id.etComment);
                    Button positive = commentDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positive.setOnClickListener(v -> {
                        // Only an exactly empty comment is rejected; whitespace alone passes.
                        if (text.getEditableText().toString().equals("")) {
                            Toast.makeText(requireContext(), "Комментарий обязателен", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The comment is stored against the building's local and server ids, with
                        // a timestamp in seconds from TimeUtils.
                        ResourceRef resourceRef = new ResourceRef();
                        resourceRef.ownerId = photoCounter.building.localId;
                        resourceRef.buildingId = photoCounter.building.id;
                        resourceRef.equipmentId = 5L;
                        resourceRef.createdAt = TimeUtils.nowSeconds();
                        resourceRef.label = text.getText().toString();
                        // The insert runs on a new single-thread executor, and the dialog closes
                        // without waiting for it.
                        Executors.newSingleThreadExecutor().execute(() ->
                                database.checkinDao().insert(resourceRef));
                        commentDialog.dismiss();
                    });
                });

                // A positive photoCount first shows a warning. The comment dialog opens when that
                // warning is dismissed, by its button or otherwise.
                if (photoCounter.building.photoCount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.HpAlertDialogDark)
                            .setTitle("У вас есть не загруженные файлы")
                            .setMessage("По разным причинам файл может не быть загружен на сервер автоматически, в таком случае заявка не будет закрыта.")
                            .setPositiveButton("\u041e\u041a", null)
                            .setOnDismissListener(dialog -> commentDialog.show());
                    builder.show();
                } else {
                    commentDialog.show();
                }
            });

            // Runs on every update, outside the click handler. An address of exactly "close" hides
            // the button while keeping its space.
            actionButton.setVisibility(photoCounter.building.address != null && photoCounter.building.address.equals("close")
                    ? View.INVISIBLE : View.VISIBLE);
        }
    }


    @Override
    public void onSelect(int position) {
        // Also reached from onActivityResult, which passes 2 to jump to the chat tab.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the camera only when the first grant result is granted; denial or another request
        // code does nothing.
        if (requestCode == 7156 && grantResults.length > 0 && grantResults[0] == 0) {
            startActivityForResult(new Intent(getActivity(), NewCameraActivity.class), 9235);
        }
    }

    /**
     * Returns workOrder.pending when it is set. When it is null, the host loads the building of the
     * order and the result is false.
     */
    static boolean canClose(Activity activity, WorkOrderView workOrder) {
        Boolean statusSynced = workOrder.pending;

        if (statusSynced != null) {
            return statusSynced;
        }

        if (activity instanceof StatusCallback) {
            ((StatusCallback) activity).loadBuilding(workOrder.buildingId);
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored. The returned Intent's data
        // string becomes the file URL of a new unsynced file message.
        if (requestCode == 9235 && resultCode == Activity.RESULT_OK) {
            OfflineMessage message = new OfflineMessage();
            message.authorId = userId;
            message.appId = applicationId;
            message.type = "file";
            message.fileUrl = data.getDataString();
            message.problemFile = false;
            message.synced = false;
            message.timestamp = TimeUtils.nowSeconds();

            Executors.newSingleThreadExecutor().execute(() ->
                    database.checklistDao().insert(message));

            // Every SelectionListener in the activity's fragment manager is moved to position 2,
            // including this fragment when it is hosted there.
            for (Fragment instance : getActivity().getSupportFragmentManager().getFragments()) {
                if (instance instanceof SelectionListener) {
                    ((SelectionListener) instance).onSelect(2);
                }
            }
        }
    }

    @Override
    protected String getLoadingKey() {
        return "AppItemHolderTabInfo";
    }

    /**
     * Pairs a tab's fragment with its title for TabsAdapter.
     */
    static class TabEntry {

        private final Fragment fragment;
        private final String title;

        TabEntry(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }

    }

    /**
     * Serves the pre-built tab list. FragmentPagerAdapter calls getItem only when the child
     * manager holds no fragment for a position, so after recreation the restored tab fragments are
     * used instead.
     */
    private class TabsAdapter extends FragmentPagerAdapter {

        private List<TabEntry> tabs;

        TabsAdapter(FragmentManager fm, List tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).getFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

    }
}
