/*
 * Shows the details of one task and lets the user tick its checklist items. onCreate reads the
 * task id from the arguments, onCreateView inflates the layout and binds the view fields, and
 * onActivityCreated asks the host activity, when it is an ApiService, to fetch the task; the
 * result goes to bindApp. Each checklist toggle is sent back through updateChecklistItem with this
 * fragment as the callback, and onObjectLoaded fills the same views again from the returned
 * payload or shows an error dialog. The author's phone number is a PhoneCallSpan that reaches
 * callPhone through the CALL_PHONE permission check, and callPhone reads the shared currentApp
 * field.
 */
package com.dalritix.android.mng.application.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.callback.ObjectCallback;
import com.dalritix.android.api.response.ItemResponse;
import com.dalritix.android.api.response.Task;
import com.dalritix.android.adapter.ChecklistAdapter;
import com.dalritix.android.api.ApiService;

import java.util.stream.Collectors;

public class AppItemHolderTabInfo extends Fragment implements ObjectCallback, ChecklistAdapter.OnCheckChangedListener {
  @BindView(R.id.txtCreated)
  AppCompatTextView txtCreated;
  @BindView(R.id.txtAuthor)
  AppCompatTextView txtAuthor;
  @BindView(R.id.txtStatus)
  AppCompatTextView txtStatus;
  @BindView(R.id.txtPriority)
  AppCompatTextView txtPriority;
  @BindView(R.id.txtBuildingName)
  AppCompatTextView txtBuildingName;
  @BindView(R.id.txtBuildingOwner)
  AppCompatTextView txtBuildingOwner;
  @BindView(R.id.txtWorkType)
  AppCompatTextView txtWorkType;
  @BindView(R.id.txtContractor)
  AppCompatTextView txtContractor;
  @BindView(R.id.txtExecutor)
  AppCompatTextView txtExecutor;
  @BindView(R.id.txtDescription)
  AppCompatTextView txtDescription;
  @BindView(R.id.txtDue)
  AppCompatTextView txtDue;
  @BindView(R.id.dueDateContainer)
  View dueDateContainer;
  @BindView(R.id.checklistContainer)
  ConstraintLayout checklistContainer;
  @BindView(R.id.checklistItems)
  RecyclerView checklistItems;
  /**
   * Set in onCreateView and released in onDestroyView.
   */
  private Unbinder unbinder;
  /**
   * Stays 0 when the fragment has no arguments, and becomes -1 when the arguments lack
   * "param.app.id".
   */
  private long appId;
  /**
   * Null until the first bind; callPhone reads the phone number from it, so a call can only start
   * after a task has been shown.
   */
  private Task currentApp;

  /**
   * Package-private so PhoneCallSpan can reach it. ACTION_CALL dials at once and needs the
   * CALL_PHONE permission, so it is only called after the span or onRequestPermissionsResult has
   * seen that permission granted.
   */
  final void callPhone() {
    Intent intent = new Intent(Intent.ACTION_CALL);
    intent.setData(Uri.parse("tel:" + currentApp.getAuthorPhone()));
    startActivity(intent);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // From here until the next onCreateView every bound view field is null, so task data must be
    // bound while the view exists.
    unbinder.unbind();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      appId = getArguments().getLong("param.app.id", -1L);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.mng_fragment_app_info, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // When the host is not an ApiService, nothing is fetched and the views keep their layout
    // defaults.
    if (getActivity() instanceof ApiService) {
      ((ApiService) getActivity()).fetchChecklist(appId, this::bindApp);
    }
  }

  /**
   * Fills every view from the task and stores it as currentApp; onObjectLoaded repeats the same
   * steps for an updated task.
   */
  private void bindApp(@NonNull Task app) {
    currentApp = app;
    txtCreated.setText(app.getFormattedCreated());

    String authorPhone = app.getAuthorPhone();

    if (authorPhone == null) {
      txtAuthor.setText(app.getAuthor());
    } else {
      // The phone number below the author's name is a clickable link that starts a call
      String authorText = String.format("%s\n%s", app.getAuthor(), authorPhone);

      Spannable spannableText = new SpannableString(authorText);

      // For author "Ivan" and phone "123", the text is "Ivan\n123", so phoneStart is 5 and
      // phoneEnd is 8, and only the number is clickable.
      int phoneStart = authorText.indexOf(authorPhone);
      int phoneEnd = phoneStart + authorPhone.length();

      spannableText.setSpan(
          new PhoneCallSpan(this), phoneStart, phoneEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      txtAuthor.setText(spannableText);
      // A ClickableSpan only gets clicks when the TextView has a LinkMovementMethod.
      txtAuthor.setMovementMethod(LinkMovementMethod.getInstance());
    }

    if (app.getDueDate() != null) {
      txtDue.setText(app.getDueText());
      dueDateContainer.setBackgroundResource(app.getDueBackground());
      dueDateContainer.setVisibility(View.VISIBLE);
    } else {
      // GONE hides the whole due-date block when the task has no due date.
      dueDateContainer.setVisibility(View.GONE);
    }
    txtStatus.setText(app.getStatusName());
    txtPriority.setText(app.getPriorityName());
    txtBuildingName.setText(String.format("%s\n%s", app.getBuildingName(), app.getBuildingAddress()));
    txtBuildingOwner.setText(app.getCompanyName());
    txtWorkType.setText(app.getTypesOfWork());
    txtContractor.setText(app.getContractorName());
    txtExecutor.setText(app.getExecutorName());
    // A fixed first line is added before the description only when the task has files.
    txtDescription.setText("" + (app.hasFiles() ? "см. Фото\n" : "") + app.getDescription());

    // When the checklist is off, the container's visibility is left as the layout sets it.
    if (app.isUseChecklist()) {
      checklistContainer.setVisibility(View.VISIBLE);
      checklistItems.setLayoutManager(new LinearLayoutManager(getContext()));
      // Each checklist entry becomes an adapter item with its id, title, photo flag and completion
      // state; toggles go to onCheckChanged.
      ChecklistAdapter adapter =
          new ChecklistAdapter(
              app.getChecklistItems().stream()
                  .map(
                      ui ->
                          new ChecklistAdapter.ChecklistItem(
                              ui.getItemId(),
                              ui.getTitle(),
                              ui.isPhotoCaptureRequired(),
                              ui.isCompleted()))
                  .collect(Collectors.toList()),
              this::onCheckChanged);
      checklistItems.setAdapter(adapter);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // 2345 is the request code PhoneCallSpan uses. grantResults is empty when the request is
    // interrupted, so the length check comes before the index is read.
    if (requestCode == 2345 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      callPhone();
    }
  }

  /**
   * Receives the result of updateChecklistItem, because onCheckChanged passes this fragment as the
   * callback. On success the payload replaces currentApp and all views are filled again.
   */
  @Override
  public void onObjectLoaded(@NonNull ItemResponse response) {
    if (response.isOk()) {
      currentApp = response.getPayload();
      txtCreated.setText(currentApp.getFormattedCreated());

      String authorPhone = currentApp.getAuthorPhone();

      if (authorPhone == null) {
        txtAuthor.setText(currentApp.getAuthor());
      } else {
        String authorText = String.format("%s\n%s", currentApp.getAuthor(), authorPhone);

        Spannable spannableText = new SpannableString(authorText);

        int phoneStart = authorText.indexOf(authorPhone);
        int phoneEnd = phoneStart + authorPhone.length();

        spannableText.setSpan(
            new PhoneCallSpan(this), phoneStart, phoneEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtAuthor.setText(spannableText);
        txtAuthor.setMovementMethod(LinkMovementMethod.getInstance());
      }

      if (currentApp.getDueDate() != null) {
        txtDue.setText(currentApp.getDueText());
        dueDateContainer.setBackgroundResource(currentApp.getDueBackground());
        dueDateContainer.setVisibility(View.VISIBLE);
      } else {
        dueDateContainer.setVisibility(View.GONE);
      }
      txtStatus.setText(currentApp.getStatusName());
      txtPriority.setText(currentApp.getPriorityName());
      txtBuildingName.setText(String.format("%s\n%s", currentApp.getBuildingName(), currentApp.getBuildingAddress()));
      txtBuildingOwner.setText(currentApp.getCompanyName());
      txtWorkType.setText(currentApp.getTypesOfWork());
      txtContractor.setText(currentApp.getContractorName());
      txtExecutor.setText(currentApp.getExecutorName());
      txtDescription.setText(
          "" + (currentApp.hasFiles() ? "см. Фото\n" : "") + currentApp.getDescription());

      if (currentApp.isUseChecklist()) {
        checklistContainer.setVisibility(View.VISIBLE);
        checklistItems.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is built from the returned items, so the list shows the completion state
        // the server sent back.
        ChecklistAdapter adapter =
            new ChecklistAdapter(
                currentApp.getChecklistItems().stream()
                    .map(
                        ui ->
                            new ChecklistAdapter.ChecklistItem(
                                ui.getItemId(),
                                ui.getTitle(),
                                ui.isPhotoCaptureRequired(),
                                ui.isCompleted()))
                    .collect(Collectors.toList()),
                this::onCheckChanged);
        checklistItems.setAdapter(adapter);
      }
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);
      builder.setTitle("Ошибка");
      // The server's message is used when present, and a fixed fallback text otherwise.
      builder.setMessage(response.hasMessage() ? response.getMessage() : "Что-то пошло не так");
      // A null listener means the button only closes the dialog.
      builder.setPositiveButton("OK", null);
      builder.show();
    }
  }

  /**
   * Forwards the item id and its new state. Nothing is sent when the host is not an ApiService,
   * and the reply arrives in onObjectLoaded.
   */
  @Override
  public void onCheckChanged(Long id, boolean checked) {
    if (getActivity() instanceof ApiService) {
      ((ApiService) getActivity()).updateChecklistItem(id, checked, this);
    }
  }
}
