/*
 * Shows the details of one application record and lets the user attach a photo or image file to
 * it. onCreate reads the database, userId and applicationId. onCreateView binds the views and
 * starts a countdown that redraws until onDestroyView stops it. onViewCreated observes the record,
 * and bindApplication fills the views, builds the checklist and wires the photo button. Chosen
 * images come back through onActivityResult, are stored as unsynced file messages on a background
 * thread, and fragments implementing SelectionListener are sent onSelect(2).
 */
package com.dalritix.android.tech.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalritix.android.R;
import com.dalritix.android.base.activity.NewCameraActivity;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HpPriorityTextView;
import com.dalritix.android.adapter.ChecklistAdapter;
import com.dalritix.android.api.ScreenNavigator;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.OfflineMessage;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.ui.callback.SelectionListener;
import com.dalritix.android.base.utils.TimeUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class TabAppInfo extends Fragment implements ChecklistAdapter.OnCheckChangedListener {
    /**
     * Bound to the looper of the thread that creates the fragment. The timer posts through it, and
     * its view updates run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Kept so onDestroyView can remove exactly this callback.
     */
    private Runnable timerRunnable;
    private HpDatabase database;
    private long applicationId;
    private long userId;
    private Unbinder unbinder;

    @BindView(R.id.txtBreakPlace)
    AppCompatTextView vTxtBreakPlace;
    @BindView(R.id.txtBreakObject)
    AppCompatTextView vTxtBreakObject;
    @BindView(R.id.txtWorkType)
    AppCompatTextView vTxtWorkType;
    @BindView(R.id.descriptionInfo7)
    AppCompatTextView vDescription;
    @BindView(R.id.checklistContainer)
    ConstraintLayout checklistContainer;
    @BindView(R.id.checklistItems)
    RecyclerView checklistItems;
    @BindView(R.id.createdInfo7)
    AppCompatTextView vCreated;
    @BindView(R.id.prioriryInfo7)
    HpPriorityTextView vPriority;
    @BindView(R.id.txtReqPhoto)
    AppCompatTextView vTxtReqPhoto;
    @BindView(R.id.txtReqQr)
    AppCompatTextView vTxtReqQr;
    @BindView(R.id.statusInfo7)
    AppCompatTextView vStatus;
    @BindView(R.id.lblTimer)
    AppCompatTextView vLblTimer;
    @BindView(R.id.txtTimer)
    AppCompatTextView vTxtTimer;
    @BindView(R.id.priorityGroup7)
    Group vPriorityGroup;
    @BindView(R.id.fabPhoto)
    FloatingActionButton vFabPhoto;
    @BindView(R.id.timerGroup)
    Group vTimerGroup;

    /**
     * REQUEST_PERMISSION pairs the camera permission request with its result. The other two codes
     * tell camera and file results apart in onActivityResult.
     */
    private static final int REQUEST_PERMISSION = 6548;

    private static final int REQUEST_OPEN_CAMERA = 3245;
    private static final int REQUEST_OPEN_FILE = 8276;

    /**
     * Holds its own references to the two views it was given and reposts itself after every run,
     * so it keeps running until its callbacks are removed from the handler.
     */
    class TimerRunnable implements Runnable {
        final AppCompatTextView timerView;
        final AppCompatTextView labelView;

        TimerRunnable(AppCompatTextView timerView, AppCompatTextView labelView) {
            this.timerView = timerView;
            this.labelView = labelView;
        }

        // The timer view's tag holds the due time in seconds; the text is refreshed every 333 ms.
        @Override
        public void run() {
            // The instanceof check also rejects null. Until bindApplication sets a Long due date
            // as the tag, the text stays at 00:00:00.
            Object tag = timerView.getTag();
            if (tag != null && tag instanceof Long) {
                long now = TimeUtils.nowSeconds();
                long startTime = (long) tag;
                // diff is negative before the due time and positive after it. The sign picks the
                // label and is then dropped. Example: a due time 90061 s ahead gives diff -90061,
                // the "expires in" label and the text 1д 01:01:01.
                long diff = (now - startTime);

                if (diff < 0) {
                    diff *= -1;
                    labelView.setText(R.string.lbl_timer_expires_in);
                } else {
                    labelView.setText(R.string.lbl_timer_expired);
                }

                // Days are not wrapped, so a long countdown shows its full day count.
                long timerDay = TimeUnit.SECONDS.toDays(diff);
                long timerHour = TimeUnit.SECONDS.toHours(diff) % 24;
                long timerMin = TimeUnit.SECONDS.toMinutes(diff) % 60;
                long timerSec = TimeUnit.SECONDS.toSeconds(diff) % 60;

                timerView.setText(String.format("%dд %02d:%02d:%02d", timerDay, timerHour, timerMin, timerSec));
            } else {
                timerView.setText("00:00:00");
            }

            // Only removeCallbacks in onDestroyView stops this loop.
            handler.postDelayed(this, 333);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_info_tab_info, container, false);
        // Binding must come before the timer is created, because TimerRunnable captures vTxtTimer
        // and vLblTimer at construction.
        unbinder = ButterKnife.bind(this, view);

        timerRunnable = new TimerRunnable(vTxtTimer, vLblTimer);
        handler.post(timerRunnable);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Observed with the view lifecycle owner, so updates stop before unbind clears the view
        // fields.
        database.checkinDao().getApplication(applicationId, userId).observe(getViewLifecycleOwner(), this::bindApplication);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the callback stops further ticks. Without it, the runnable would keep posting
        // and writing to its captured views after the view is gone.
        handler.removeCallbacks(timerRunnable);
        unbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = HpDatabase.getInstance(requireContext());
        userId = AppHelper.getApplicationId(PreferenceManager.getDefaultSharedPreferences(requireContext()));

        if (getArguments() != null) {
            // Without arguments, applicationId stays 0. With arguments but no such key, it is -1.
            applicationId = getArguments().getLong("application.info.tab.info.arg.application.applicationId", -1);
        }
    }

    /**
     * Null emissions leave the views unchanged. Everything shown is read from
     * photoCounter.building and its checklistItems list.
     */
    @SuppressLint("SetTextI18n")
    private void bindApplication(PhotoCounter photoCounter) {
        if (photoCounter != null) {
            // The due date becomes the timer's tag, which TimerRunnable reads on its next tick.
            vTxtTimer.setTag(photoCounter.building.dueDate);
            // The timer group is hidden only when timerStatus equals "close". A null or any other
            // value shows it.
            vTimerGroup.setVisibility(photoCounter.building.timerStatus == null || !photoCounter.building.timerStatus.equals("close") ? View.VISIBLE : View.GONE);
            vStatus.setText(photoCounter.building.statusName);

            vPriorityGroup.setVisibility(photoCounter.building.priorityName != null ? View.VISIBLE : View.GONE);
            vPriority.setText(photoCounter.building.priorityName);
            vPriority.setPriorityColor(photoCounter.building.priorityColor);

            // Synced records get a fixed prefix line in front of the description.
            vDescription.setText(new StringBuilder(photoCounter.building.synced ? "см. Фото\n" : "")
                    .append(photoCounter.building.description)
                    .toString());

            Boolean useChecklist = photoCounter.building.useChecklist;
            // A null useChecklist leaves the checklist views untouched. Otherwise the container is
            // shown or hidden, and a fresh adapter is built from the current items on every
            // emission.
            if (useChecklist != null) {
                checklistContainer.setVisibility(useChecklist ? View.VISIBLE : View.GONE);
                checklistItems.setLayoutManager(new LinearLayoutManager(requireContext()));
                ChecklistAdapter adapter = new ChecklistAdapter(photoCounter.checklistItems.stream().map(checklistItem -> {
                    ChecklistAdapter.ChecklistItem item = new ChecklistAdapter.ChecklistItem(checklistItem.id, checklistItem.title, checklistItem.photoCaptureRequired, checklistItem.completed);
                    return item;
                }).collect(Collectors.toList()), this::onCheckChanged);
                checklistItems.setAdapter(adapter);
            }

            vCreated.setText(TimeUtils.formatDateTime(photoCounter.building.created));

            // The photo button is enabled only when AppInfo.canClose allows it for this record.
            vFabPhoto.setEnabled(AppInfo.canClose(getActivity(), photoCounter.building));

            // With both an equipment id and name, the object text opens the equipment screen on
            // click and is marked activated. Otherwise it shows the plain breakObject text, with
            // its click action cleared.
            if (photoCounter.building.equipmentId != null && photoCounter.building.equipmentName != null) {
                vTxtBreakObject.setText(photoCounter.building.equipmentName);
                vTxtBreakObject.setOnClickListener(v -> {
                    if (getActivity() instanceof ScreenNavigator) {
                        ((ScreenNavigator) getActivity()).openScreen("EquipmentTabInfo", EquipmentInfoFragment.newArguments(photoCounter.building.equipmentId));
                    }
                });
                vTxtBreakObject.setActivated(true);
            } else {
                vTxtBreakObject.setText(photoCounter.building.breakObject);
                vTxtBreakObject.setOnClickListener(null);
                vTxtBreakObject.setActivated(false);
            }

            vTxtBreakPlace.setText(photoCounter.building.breakPlace);
            vTxtWorkType.setText(photoCounter.building.workType);
            vTxtReqPhoto.setVisibility(photoCounter.building.photoCaptureRequired ? View.VISIBLE : View.GONE);
            vTxtReqQr.setVisibility(photoCounter.building.qrScanRequired ? View.VISIBLE : View.GONE);

            // When cameraOnly is exactly false, a dialog offers camera or file. A null or true
            // value goes straight to the camera.
            vFabPhoto.setOnClickListener(v -> {
                if (photoCounter.building.cameraOnly != null && !photoCounter.building.cameraOnly) {
                    AlertDialog alertDialog = new AlertDialog.Builder(requireContext(), R.style.HpAlertDialogDark)
                            .setTitle("Выберите файл")
                            .setView(R.layout.picker_test)
                            .setNegativeButton("Отмена", null)
                            .create();
                    // The buttons come from the dialog's custom layout, so they are looked up in
                    // the show listener, after the layout has been inflated.
                    alertDialog.setOnShowListener(dialogInterface -> {
                        alertDialog.getWindow().getDecorView().findViewById(R.id.btnCamera).setOnClickListener(v1 -> {
                            openCamera();
                            alertDialog.dismiss();
                        });

                        alertDialog.getWindow().getDecorView().findViewById(R.id.btnFile).setOnClickListener(v1 -> {
                            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to
                            // openable image documents. The result comes back under
                            // REQUEST_OPEN_FILE.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");

                            startActivityForResult(intent, REQUEST_OPEN_FILE);
                            alertDialog.dismiss();
                        });
                    });
                    alertDialog.show();
                } else {
                    openCamera();
                }
            });
        }
    }

    /**
     * Without the camera permission it requests it. onRequestPermissionsResult calls this method
     * again on a grant, which then starts the camera screen.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), NewCameraActivity.class);
            startActivityForResult(intent, REQUEST_OPEN_CAMERA);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    /**
     * Records the path as an unsynced "file" message for this application and user, timestamped in
     * seconds. The insert runs on a new single-thread executor, and the notification below does
     * not wait for it to finish.
     */
    private void attachFile(String filePath) {
        OfflineMessage offlineMessage = new OfflineMessage();
        offlineMessage.authorId = userId;
        offlineMessage.appId = applicationId;
        offlineMessage.type = "file";
        offlineMessage.fileUrl = filePath;
        offlineMessage.synced = false;
        offlineMessage.problemFile = false;
        offlineMessage.timestamp = TimeUtils.nowSeconds();

        Executors.newSingleThreadExecutor().execute(() -> {
            database.checklistDao().insert(offlineMessage);
        });

        // Every fragment in the activity's fragment manager that implements SelectionListener
        // receives onSelect(2).
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectionListener) {
                ((SelectionListener) fragment).onSelect(2);
            }
        }
    }

    @Override
    public void onCheckChanged(Long id, boolean checked) {
        // Each toggle is written at once on its own background executor, with true and null as the
        // remaining arguments.
        Executors.newSingleThreadExecutor().execute(() -> database.checkinDao().updateChecklistItem(id, checked, true, null));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A camera result carries its file as the intent's data string. A picked file goes
            // through AppHelper.resizeImage, and the path it returns is stored instead.
            case REQUEST_OPEN_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    attachFile(data.getDataString());
                }
                break;
            case REQUEST_OPEN_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    attachFile(AppHelper.resizeImage(requireContext(), data.getData()));
                }
                break;
        }
    }
}
