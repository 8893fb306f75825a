/*
 * A chat tab for one application that shows its messages from the local database and lets the user
 * post text comments or image attachments. Messages are observed live from checklistDao and fed
 * into MessageAdapter. New messages are inserted as unsynced OfflineMessage rows on a background
 * thread, so the list shows them only through that same observation. The host activity is asked to
 * refresh on first creation and on each "local.dialog.update" local broadcast that arrives while
 * the tab is resumed. Attachments go from showAttachPicker to the camera or the document picker,
 * then to onActivityResult and sendFile.
 */
package com.dalritix.android.tech.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalritix.android.R;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.api.StatusCallback;
import com.dalritix.android.base.activity.ImageViewActitivty;
import com.dalritix.android.base.activity.NewCameraActivity;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HPRecyclerView;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.mng.activity.MngActivity;
import com.dalritix.android.tech.activities.TecActivity;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.OfflineMessage;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.tech.db.view.LocalRecord;
import com.dalritix.android.tech.db.view.WorkOrderView;
import com.dalritix.android.ui.adapter.MessageAdapter;

import java.util.concurrent.Executors;

public class TabAppChat extends Fragment {

    @BindView(R.id.inputText)
    TextInputEditText inputText;
    @BindView(R.id.textInputLayout)
    TextInputLayout textInputLayout;
    @BindView(R.id.dialogList)
    HPRecyclerView vDialogList;
    @BindView(R.id.listStub)
    View vListStub;

    private Unbinder unbinder;

    private HpDatabase database;
    private long applicationId;
    private long currentUserId;

    private InputMethodManager inputMethodManager;

    /**
     * Registered only between onResume and onPause, so refresh broadcasts are handled only while
     * the tab is resumed.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDataChanged();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; every register has an unregister.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("local.dialog.update"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only to hide the soft keyboard after a comment is sent.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        database = HpDatabase.getInstance(getContext());
        currentUserId = AppHelper.getApplicationId(PreferenceManager.getDefaultSharedPreferences(getContext()));
        if (getArguments() != null) {
            // Stays 0 without an arguments bundle, and becomes -1 if the key is missing.
            applicationId = getArguments().getLong("application.info.tab.dialog.arg.application.applicationId", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_info_tab_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Half the shorter screen side sets the image size for the adapter; for example, a
        // 1080x2340 screen gives 540 px.
        int imageSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the newest messages at the bottom, as in a chat.
        manager.setStackFromEnd(true);
        vDialogList.setLayoutManager(manager);
        vDialogList.setEmptyView(vListStub);

        // The adapter gets openAttachment as its click handler, the image size, the current user
        // (to tell own messages apart) and the DAO.
        MessageAdapter adapter = new MessageAdapter(this::openAttachment, imageSize, currentUserId, database.checklistDao());
        vDialogList.bindAdapter(adapter);

        database.checklistDao()
                .getMessagesLive(applicationId)
                .observe(getViewLifecycleOwner(), list -> {
                    // Scrolls only when setMessages reports true, and aims at list.size(), the end
                    // of the list.
                    if (adapter.setMessages(list)) {
                        manager.smoothScrollToPosition(vDialogList, new RecyclerView.State(), list.size());
                    }
                });


        textInputLayout.setEndIconOnClickListener(view -> {
            String inputString = inputText.getText().toString();
            // Only an empty string is rejected; text made only of whitespace is still sent.
            if (inputString.isEmpty()) return;

            // The field is cleared and the keyboard hidden before the insert is queued, so the
            // user sees the send take effect at once.
            inputText.setText(null);
            inputText.clearFocus();

            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            OfflineMessage message = new OfflineMessage();
            message.authorId = currentUserId;
            message.appId = applicationId;
            message.type = "comment";
            message.comment = inputString;
            // Marked unsynced with a timestamp in seconds; nothing here sends the message to a
            // server.
            message.synced = false;
            message.timestamp = TimeUtils.nowSeconds();
            // The insert runs on a new single-thread executor off the UI thread. Nothing adds the
            // message to the adapter directly; it appears only when the messages query emits.
            Executors.newSingleThreadExecutor().execute(() -> database.checklistDao()
                    .insert(message));
        });

        // In a TecActivity, the attach icon's visibility and action come from the live checkin
        // data. In a MngActivity, the icon always opens the picker without a work order.
        if (getActivity() instanceof TecActivity) {
            database.checkinDao()
                    .getCheckinLive(applicationId, currentUserId)
                    .observe(getViewLifecycleOwner(), this::bindDialog);
        } else if (getActivity() instanceof MngActivity) {
            textInputLayout.setStartIconOnClickListener(view -> showAttachPicker(null));
        }

        // On first creation only, the host is asked to fetch messages; a restored tab relies on
        // the live query.
        if (savedInstanceState == null) {
            notifyDataChanged();
        }
    }

    /**
     * Only a tag that is a LocalRecord with key "file" opens the image viewer; its unit value is
     * passed as the image URI extra.
     */
    private void openAttachment(View view) {
        Object o = view.getTag();
        if (o instanceof LocalRecord) {
            LocalRecord record = (LocalRecord) o;
            if (record.key.equals("file")) {
                Intent intent = new Intent(this.getContext(), ImageViewActitivty.class);
                intent.putExtra("image.preview.activity.extra.uri", record.unit);
                startActivity(intent);
            }
        }
    }

    /**
     * Each emission re-evaluates whether the attach icon shows, through AppInfo.canClose, and
     * rebinds its click to the latest building value; a null emission changes nothing.
     */
    private void bindDialog(PhotoCounter building) {
        if (building != null) {
            textInputLayout.setStartIconVisible(AppInfo.canClose(getActivity(), building.building));
            textInputLayout.setStartIconOnClickListener(view -> {
                showAttachPicker(building.building);
            });
        }
    }

    /**
     * A StatusCallback host is checked before ApiService; a host that implements neither gets no
     * refresh.
     */
    private void notifyDataChanged() {
        if (getActivity() instanceof StatusCallback) {
            ((StatusCallback) getActivity()).loadMessages(applicationId);
        } else if (getActivity() instanceof ApiService) {
            ((ApiService) getActivity()).loadMessages("TabAppChat", applicationId);
        }
    }

    /**
     * Request code 3214 is matched in onActivityResult and 1312 in onRequestPermissionsResult.
     */
    private void launchCamera() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Intent camera = new Intent(getActivity(), NewCameraActivity.class);
            // The camera activity's result returns through onActivityResult with code 3214.
            startActivityForResult(camera, 3214);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1312);
        }

    }

    /**
     * Builds an unsynced "file" message for the given URI string and inserts it off the UI thread,
     * just as the comment path does.
     */
    private void sendFile(String uri) {
        OfflineMessage message = new OfflineMessage();
        message.authorId = currentUserId;
        message.appId = applicationId;
        message.type = "file";
        message.fileUrl = uri;
        message.synced = false;
        message.problemFile = false;
        message.timestamp = TimeUtils.nowSeconds();

        Executors.newSingleThreadExecutor().execute(() -> database.checklistDao()
                .insert(message));
    }

    // Opens the camera directly or lets the user choose between camera and file
    private void showAttachPicker(WorkOrderView view) {
        // For a non-Mng host with a work order, a null or true overdue flag opens the camera
        // directly and skips the picker. A false flag falls through to the dialog, as does a null
        // view.
        if (view != null && !(getActivity() instanceof MngActivity)) {
            Boolean overdue = view.overdue;
            if (overdue == null || overdue) {
                launchCamera();
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);

        // The dialog title and cancel button text are fixed here rather than read from string
        // resources.
        builder.setTitle("Выберите файл");
        builder.setView(R.layout.picker_test);
        builder.setNegativeButton("Отмена", null);

        Dialog dialog = builder.create();

        // The camera and file buttons are looked up in the show listener, once the custom layout
        // has been installed in the dialog window.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getWindow().getDecorView().findViewById(R.id.btnCamera)
                    .setOnClickListener(clk -> {
                        launchCamera();
                        dialog.dismiss();
                    });
            dialog.getWindow().getDecorView().findViewById(R.id.btnFile)
                    .setOnClickListener(clk -> {
                        // Opens the system document picker for openable images; the result comes
                        // back with code 3216.
                        Intent chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                        chooseFile.setType("image/*");


                        startActivityForResult(chooseFile, 3216);
                        dialog.dismiss();
                    });
        });

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The camera is relaunched only for code 1312 when the first result is granted; a denial,
        // or an empty result after cancellation, does nothing.
        if( requestCode == 1312 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            launchCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 3214: {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result's data string is sent as it is, while the file picker's
                    // URI is first passed through AppHelper.resizeImage.
                    sendFile(data.getDataString());
                }
                break;
            }
            case 3216: {
                if (resultCode == Activity.RESULT_OK) {
                    String newUri = AppHelper.resizeImage(getContext(), data.getData());
                    sendFile(newUri);
                }
            }
        }
    }
}
