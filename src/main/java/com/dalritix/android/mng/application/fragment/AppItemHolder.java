/*
 * Shows one application record, chosen by id, as a pager of three child tab fragments with an
 * options menu of management actions. createArguments builds the bundle that carries the id and
 * the starting tab. onActivityCreated builds the tabs and asks the hosting activity, when it
 * implements ApiService, for the record. That record lands in appInfo and decides which menu items
 * are enabled. Menu actions either confirm in a dialog and send a request, or fetch choices that
 * the list callbacks turn into picker dialogs. Every menu request passes this fragment as its
 * callback, and onObjectLoaded forwards results to the tabs and refreshes appInfo and the menu.
 */
package com.dalritix.android.mng.application.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.AutoCompleteController;
import com.dalritix.android.base.utils.DatePickerField;
import com.dalritix.android.base.utils.HPAutoCompleteTextView;
import com.dalritix.android.base.utils.TimePickerField;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.api.ScreenNavigator;
import com.dalritix.android.fragment.BaseViewModelFragment;
import com.dalritix.android.callback.ChecklistCallback;
import com.dalritix.android.callback.ListCallback;
import com.dalritix.android.callback.ObjectCallback;
import com.dalritix.android.callback.SettingsCallback;
import com.dalritix.android.api.response.GroupListResponse;
import com.dalritix.android.api.response.ItemListResponse;
import com.dalritix.android.api.response.ItemResponse;
import com.dalritix.android.api.response.ListResponse;
import com.dalritix.android.api.response.Task;
import com.dalritix.android.tech.fragments.TabAppChat;
import com.dalritix.android.tech.fragments.TabAppHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppItemHolder extends BaseViewModelFragment implements ObjectCallback, SettingsCallback,
    ChecklistCallback, ListCallback {
  /**
   * Bundle keys shared by both createArguments overloads and read back in onCreate; the tab
   * bundles in onActivityCreated use their own keys instead.
   */
  private final static String ARGUMENT_APP_ID = "arg.app.id";
  private final static String ARGUMENT_APP_TAB = "arg.app.tab";
  /**
   * The same key is passed with every request this fragment sends through ApiService, whichever
   * action sent it.
   */
  private final static String GLOBAL_PRELOADER_KEY = "key.preloader.global";

  /**
   * Bound by ButterKnife in onCreateView and released by unbind in onDestroyView, so these views
   * must only be touched between those two calls.
   */
  @BindView(R.id.orderInfoViewPager) ViewPager mViewPager;
  @BindView(R.id.orderInfoTabLayout) TabLayout mTabLayout;

  private Unbinder unbinder;
  /**
   * Read in onCreate: it is -1 when the bundle lacks the key, and keeps the field default 0 when
   * there is no bundle at all.
   */
  private long appId;
  /**
   * An index into the tab order built in onActivityCreated, where 0, 1 and 2 are the three tabs in
   * the order they are added.
   */
  private int initialTab;
  private TabsAdapter pagerAdapter;
  /**
   * The latest record from fetchChecklist or a successful onObjectLoaded. While it is null,
   * onPrepareOptionsMenu changes nothing, so items keep their inflated states.
   */
  private Task appInfo;

  /**
   * Stores tab -1. ViewPager clamps a negative item to 0, so this form opens the first tab.
   */
  public static Bundle createArguments(Long appId) {
    Bundle bundle = new Bundle();
    bundle.putLong(ARGUMENT_APP_ID, appId);
    bundle.putInt(ARGUMENT_APP_TAB, -1);
    return bundle;
  }

  /**
   * The tab index is stored as given, and setCurrentItem later clamps it into the range of
   * existing pages.
   */
  public static Bundle createArguments(long appId, int initialTab) {
    Bundle bundle = new Bundle();
    bundle.putLong(ARGUMENT_APP_ID, appId);
    bundle.putInt(ARGUMENT_APP_TAB, initialTab);
    return bundle;
  }

  @SuppressLint("DefaultLocale")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never called.
    setHasOptionsMenu(true);

    if (getArguments() != null) {
      appId = getArguments().getLong(ARGUMENT_APP_ID, -1);
      initialTab = getArguments().getInt(ARGUMENT_APP_TAB, 0);
    }

    // Formats the subtitle resource with appId, using the default locale, which the DefaultLocale
    // suppression on this method covers.
    setCurrentKey(String.format(getString(R.string.subtitle_number), appId));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Paired with the unsubscribe in onDestroyView, so the subscription follows the view's life
    // and is renewed each time the view is recreated.
    FirebaseMessaging.getInstance().subscribeToTopic("topic");
    final View view = inflater.inflate(R.layout.fragment_application_info, container, false);
    // The Unbinder is kept so onDestroyView can release the bound views.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Keeps one page on each side of the current one. With three tabs, while the first tab is
    // shown the third may have no view, which is why onObjectLoaded checks getView.
    mViewPager.setOffscreenPageLimit(1);

    // The child manager makes the tab fragments belong to this fragment, so they are saved and
    // restored along with it.
    FragmentManager fragmentManager = getChildFragmentManager();

    List<TabItem> items = new ArrayList<>();

    // Each tab receives appId under its own bundle key. The explicit indices 0, 1, 2 on an empty
    // list simply append, fixing the positions that initialTab refers to.
    Fragment tabInfo = new AppItemHolderTabInfo();
    Bundle argInfo = new Bundle();

    argInfo.putLong("param.app.id", appId);
    tabInfo.setArguments(argInfo);
    items.add(0, new TabItem(tabInfo, getString(R.string.tab_info)));

    Fragment tabHistory = new TabAppHistory();
    Bundle argHistory = new Bundle();
    argHistory.putLong("application.info.tab.history.arg.application.applicationId", appId);
    tabHistory.setArguments(argHistory);
    items.add(1, new TabItem(tabHistory, getString(R.string.tab_history)));

    Fragment tabApp = new TabAppChat();
    Bundle args = new Bundle();
    args.putLong("application.info.tab.dialog.arg.application.applicationId", appId);
    tabApp.setArguments(args);
    items.add(2, new TabItem(tabApp, getString(R.string.tab_dialog)));

    // The adapter keeps this same list object, and instantiateItem may later replace its entries
    // with the fragments actually shown.
    pagerAdapter = new TabsAdapter(fragmentManager, items);
    mViewPager.setAdapter(pagerAdapter);
    mViewPager.setCurrentItem(initialTab);

    // The tab titles come from getPageTitle, so they follow the titles stored in each TabItem.
    mTabLayout.setupWithViewPager(mViewPager);

    // appInfo stays null until this callback runs; the callback then rebuilds the options menu
    // itself.
    if (getActivity() instanceof ApiService) {
      ((ApiService) getActivity()).fetchChecklist(appId, task -> {
            // The record is stored before the menu is invalidated, so onPrepareOptionsMenu sees it
            // when it runs again.
            appInfo = task;
            getActivity().invalidateOptionsMenu();
          }
      );
    }

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // This only inflates the menu. Visibility and enabled states are applied in
    // onPrepareOptionsMenu, which runs after inflation and again after every
    // invalidateOptionsMenu.
    menuInflater.inflate(R.menu.mng_app_info_options_menu, menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Visibility comes only from the permission flags in preferences, while enabled state mostly
    // comes from the record, so an item can be visible yet disabled.
    if (appInfo != null) {
      menu.findItem(R.id.mng_action_app_finish).setVisible(AppHelper.hasUpdateFlag(getPreferences()));
      menu.findItem(R.id.mng_action_app_change_status).setVisible(AppHelper.hasUpdateFlag(getPreferences()));

      menu.findItem(R.id.mng_option_accept).setVisible(AppHelper.hasAcceptFlag(getPreferences()));
      menu.findItem(R.id.mng_option_cancel).setVisible(AppHelper.hasAcceptFlag(getPreferences()));

      menu.findItem(R.id.mng_option_executor_update).setVisible(AppHelper.hasExecutorUpdateFlag(getPreferences()));
      menu.findItem(R.id.mng_option_execution_date_update)
          .setVisible(AppHelper.hasDateOfExecutionUpdateFlag(getPreferences()));
      menu.findItem(R.id.mng_option_edit).setVisible(AppHelper.hasEditFlag(getPreferences()));
      menu.findItem(R.id.mng_option_contractor_update)
          .setVisible(AppHelper.hasContractorUpdateFlag(getPreferences()));

      menu.findItem(R.id.mng_option_accept_agreement).setVisible(AppHelper.hasAgreementCreateFlag(getPreferences()));
      menu.findItem(R.id.mng_option_cancel_agreement).setVisible(AppHelper.hasAgreementCreateFlag(getPreferences()));

      // Worked case: status 2 enables accept and cancel and leaves finish enabled, while status 3,
      // 5 or 8 disables finish.
      menu.findItem(R.id.mng_action_app_finish).setEnabled(
          !appInfo.getStatusId().equals(3) && !appInfo.getStatusId().equals(5) && !appInfo.getStatusId().equals(8));
      // Enabled by the same flag as its visibility, so whenever this item is visible it is also
      // enabled.
      menu.findItem(R.id.mng_action_app_change_status).setEnabled(AppHelper.hasUpdateFlag(getPreferences()));

      menu.findItem(R.id.mng_option_accept).setEnabled(appInfo.getStatusId().equals(2));
      menu.findItem(R.id.mng_option_cancel).setEnabled(appInfo.getStatusId().equals(2));

      menu.findItem(R.id.mng_option_executor_update).setEnabled(AppHelper.hasExecutorUpdateFlag(getPreferences()));
      menu.findItem(R.id.mng_option_execution_date_update)
          .setEnabled(AppHelper.hasDateOfExecutionUpdateFlag(getPreferences()));
      // Edit is disabled whenever isTechnicalInspection is true, whatever the edit flag says.
      menu.findItem(R.id.mng_option_edit).setEnabled(!appInfo.isTechnicalInspection());
      menu.findItem(R.id.mng_option_contractor_update)
          .setEnabled(AppHelper.hasContractorUpdateFlag(getPreferences()));

      // Both agreement items share one condition: required and not yet accepted enables both, and
      // once accepted, or when no agreement is required, both are disabled.
      menu.findItem(R.id.mng_option_accept_agreement)
          .setEnabled(appInfo.isAgreementRequired() && !appInfo.isAgreementAccepted());
      menu.findItem(R.id.mng_option_cancel_agreement)
          .setEnabled(appInfo.isAgreementRequired() && !appInfo.isAgreementAccepted());
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Edit opens another screen. The executor, status and contractor actions send a fetch with
    // this fragment as the callback. The remaining actions confirm in a dialog first and send
    // their request only from the positive button.
    switch (item.getItemId()) {
      case R.id.mng_option_edit:
        // When the activity is not a ScreenNavigator nothing happens; the same silent skip applies
        // to every ApiService check below.
        if (getActivity() instanceof ScreenNavigator) {
          ((ScreenNavigator) getActivity()).openScreen("AppEdit", AppEdit.createArguments(appId));
        }
        break;

      case R.id.mng_option_executor_update:
        if (getActivity() instanceof ApiService) {
          ((ApiService) getActivity()).fetchProfile(GLOBAL_PRELOADER_KEY, appId, this);
        }
        break;

      case R.id.mng_action_app_change_status:
        if (getActivity() instanceof ApiService) {
          ((ApiService) getActivity()).fetchStatus(GLOBAL_PRELOADER_KEY, appId, this);
        }
        break;

      case R.id.mng_option_accept_agreement:
        // A null negative listener only closes the dialog, so cancelling sends nothing.
        AlertDialog.Builder build = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);
        build.setTitle("Подтвердить согласование");
        build.setMessage("Хотите подтвердить согласование?");
        build.setPositiveButton("Подтвердить", (dialog, which) -> {
          if (getActivity() instanceof ApiService) {
            ((ApiService) getActivity()).acceptAgreement(GLOBAL_PRELOADER_KEY, appId, this);
          }
        });
        build.setNegativeButton("Отмена", null);
        build.show();
        break;

      case R.id.mng_action_app_finish:
        AlertDialog.Builder buildStatus = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);
        buildStatus.setTitle("Смена статуса");
        buildStatus.setMessage("Хотите изменить статус на \"Выполнено\"?");
        buildStatus.setPositiveButton("Изменить", (dialog, which) -> {
          if (getActivity() instanceof ApiService) {
            ((ApiService) getActivity()).finishApplication(GLOBAL_PRELOADER_KEY, appId, this);
          }
        });
        buildStatus.setNegativeButton("Отмена", null);
        buildStatus.show();
        break;

      case R.id.mng_option_accept:
        AlertDialog.Builder buildAccept = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);
        buildAccept.setTitle("Принять зявку");
        buildAccept.setMessage("Хотите принять заявку?");
        buildAccept.setPositiveButton("Принять", (dialog, which) -> {
          if (getActivity() instanceof ApiService) {
            ((ApiService) getActivity()).acceptApplication(GLOBAL_PRELOADER_KEY, appId, this);
          }
        });
        buildAccept.setNegativeButton("Отмена", null);
        buildAccept.show();
        break;

      case R.id.mng_option_cancel:
        AlertDialog.Builder buildCancel = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);
        buildCancel.setTitle("Отклонить заявку");
        buildCancel.setMessage("Хотите отклонить заявку?");
        buildCancel.setPositiveButton("Отклонить", (dialog, which) -> {
          if (getActivity() instanceof ApiService) {
            ((ApiService) getActivity()).cancelItem(GLOBAL_PRELOADER_KEY, appId, this);
          }
        });
        buildCancel.setNegativeButton("Отмена", null);
        buildCancel.show();
        break;

      case R.id.mng_option_contractor_update:
        if (getActivity() instanceof ApiService) {
          ((ApiService) getActivity()).fetchOrders(GLOBAL_PRELOADER_KEY, appId, this);
        }
        break;

      case R.id.mng_option_cancel_agreement:
        AlertDialog.Builder buildAgreement = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);
        buildAgreement.setTitle("Отменить согласование");
        buildAgreement.setMessage("Хотите отменить согласование?");
        buildAgreement.setPositiveButton("Отменить", (dialog, which) -> {
          if (getActivity() instanceof ApiService) {
            ((ApiService) getActivity()).cancelAgreement(GLOBAL_PRELOADER_KEY, appId, this);
          }
        });
        buildAgreement.setNegativeButton("Отмена", null);
        buildAgreement.show();
        break;

      case R.id.mng_option_execution_date_update:
        // The positive listener is null here so that the show listener below can install its own
        // handler on the created button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogLight);
        builder.setTitle("Смена даты выполнения");
        builder.setView(R.layout.mng_dialog_change_execution_date);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Отмена", null);
        AlertDialog dialog = builder.create();
        // The dialog's views exist only once it is shown, so they are looked up inside the
        // OnShowListener.
        dialog.setOnShowListener(dialogInterface -> {
          final AppCompatEditText dateInput = (AppCompatEditText) dialog.findViewById(R.id.date);
          final AppCompatEditText timeInput = (AppCompatEditText) dialog.findViewById(R.id.time);

          // The pickers are given the parent fragment manager, which they use for their own UI.
          final DatePickerField datePicker = new DatePickerField(getParentFragmentManager(), dateInput, DatePickerField.isoDateFormat);
          final TimePickerField timePicker = new TimePickerField(getParentFragmentManager(), timeInput);

          // Both fields are prefilled from the same date-of-execution value, or from null when no
          // record has loaded yet.
          datePicker.setDateTimeText(appInfo != null ? appInfo.getDateOfExecution() : null);
          timePicker.setDateTimeText(appInfo != null ? appInfo.getDateOfExecution() : null);

          // Replaces the default positive handler so the request is sent before the dialog closes
          Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
          b.setOnClickListener(v -> {
                if (getActivity() instanceof ApiService) {
                  // Date and time go as separate text fields taken from the pickers, keyed
                  // together with the application id.
                  final HashMap<String, String> data = new HashMap<>();
                  data.put("app_id", String.valueOf(appId));
                  data.put("execution_date", datePicker.getDateText());
                  data.put("execution_time", timePicker.getTimeText());

                  ((ApiService) getActivity()).putFormData(GLOBAL_PRELOADER_KEY, data, appId, this);
                }
                // The dialog closes after sending, and it closes even when the activity is not an
                // ApiService. There is no input check here, unlike the status dialog.
                dialog.dismiss();
              }
          );
        });
        dialog.show();
        break;

      default:
        break;
    }
    // Returns false for every item, so the selection is reported as not consumed.
    return false;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unsubscribing mirrors the subscription in onCreateView. After unbind the bound views are
    // null.
    FirebaseMessaging.getInstance().unsubscribeFromTopic("topic");
    unbinder.unbind();
  }

  @Override
  protected String getLoadingKey() {
    // A constant key handed to the base class, independent of appId, unlike the subtitle key set
    // in onCreate.
    return "AppItemHolder";
  }

  /**
   * Forwards the response to every tab that implements ObjectCallback before checking success, so
   * tabs also see failed responses. On success the payload replaces appInfo and the menu is
   * rebuilt so the enabled states follow the new status. pagerAdapter is only set in
   * onActivityCreated, so a response arriving earlier would throw a NullPointerException.
   * A tab without a view (not built yet, or gone) is skipped; it loads the application when shown.
   */
  @Override
  public void onObjectLoaded(ItemResponse data) {
    for (TabItem item : pagerAdapter.getItems()) {
      if (item.getFragment() instanceof ObjectCallback && item.getFragment().getView() != null) {
        ((ObjectCallback) item.getFragment()).onObjectLoaded(data);
      }
    }

    if (data.isSuccess()) {
      appInfo = data.getPayload();
      Toast.makeText(getContext(), "Заявка изменена", Toast.LENGTH_LONG).show();
      getActivity().invalidateOptionsMenu();
    }
  }

  @Override
  public void onSettingsLoaded(ItemListResponse data) {
    // On failure the server's message is shown when there is one, with a fixed fallback text
    // otherwise. The dialog is built only on success.
    if (data.isSuccess()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogLight);
      builder.setTitle("Смена статуса");
      builder.setView(R.layout.mng_dialog_change_status);
      builder.setPositiveButton("OK", null);
      builder.setNegativeButton("Отмена", null);
      AlertDialog dialog = builder.create();
      dialog.setOnShowListener(dialogInterface -> {

        // These views come from the dialog's custom layout, which can be resolved only after show.
        TextInputLayout ilStatus = (TextInputLayout) dialog.findViewById(R.id.acStatusLayout);
        HPAutoCompleteTextView acStatus = (HPAutoCompleteTextView) dialog.findViewById(R.id.acStatus);
        AppCompatEditText etComment = (AppCompatEditText) dialog.findViewById(R.id.etComment);

        // The controller's listener hides the soft keyboard using the token of the dialog window's
        // decor view.
        AutoCompleteController statusController =
            new AutoCompleteController(getContext(), acStatus, ilStatus, (view, refocus) -> {
                  hideKeyboard(dialog.getWindow().getDecorView().getWindowToken());
                }
            );
        // The status choices are loaded as a flat list, whereas the contractor dialog uses
        // setGroupedItems.
        statusController.setItems(data.getPayload());

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(v -> {

              // Both checks return before dismiss, so the dialog stays open for correction. A
              // chosen status with a blank comment only shows a toast, while a comment of just
              // spaces passes, since isEmpty does not trim.
              if (statusController.getSelected() == null) {
                Toast.makeText(getContext(), "Статус не выбран", Toast.LENGTH_LONG).show();
                return;
              }

              if (etComment.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), "Комментарий обязателен", Toast.LENGTH_LONG).show();
                return;
              }

              if (getActivity() instanceof ApiService) {
                final HashMap<String, String> form = new HashMap<>();
                form.put("app_id", String.valueOf(appId));
                // The id of the selected item is sent as text, not its label.
                form.put("status", String.valueOf(statusController.getSelected().id));
                form.put("description", etComment.getText().toString());

                ((ApiService) getActivity()).changeStatus(GLOBAL_PRELOADER_KEY, form, appId, this);
              }

              dialog.dismiss();
            }
        );
      });
      dialog.show();
    } else {
      Toast.makeText(getContext(), data.hasMessage() ? data.getMessage() : "Что-то пошло не так",
          Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Builds the contractor dialog from grouped items. The chosen id is sent with assignContractor.
   */
  @Override
  public void onChecklistLoaded(GroupListResponse data) {
    // This follows the same pattern as onSettingsLoaded: on failure a toast shows the server
    // message or a fallback, and nothing else happens.
    if (!data.isSuccess()) {
      Toast.makeText(getContext(), data.hasMessage() ? data.getMessage() : "Что-то пошло не так",
          Toast.LENGTH_LONG).show();
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogLight);
      builder.setTitle("Смена подрядчика");
      builder.setView(R.layout.mng_dialog_change_contractor);
      builder.setPositiveButton("OK", null);
      builder.setNegativeButton("Отмена", null);
      AlertDialog dialog = builder.create();
      dialog.setOnShowListener(dialogInterface -> {
        TextInputLayout aLayout = (TextInputLayout) dialog.findViewById(R.id.acContractorLayout);
        HPAutoCompleteTextView acExecutor = (HPAutoCompleteTextView) dialog.findViewById(R.id.acContractor);

        AutoCompleteController autoComplete =
            new AutoCompleteController(getContext(), acExecutor, aLayout, (view, refocus) -> {
                  hideKeyboard(dialog.getWindow().getDecorView().getWindowToken());
                }
            );

        // Grouped items are loaded here, unlike the flat lists in the status and executor dialogs.
        autoComplete.setGroupedItems(data.getPayload());

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(v -> {
              // With nothing selected only a toast appears and the dialog stays open.
              if (autoComplete.getSelected() == null) {
                Toast.makeText(getContext(), "Подрядчик не выбран", Toast.LENGTH_LONG).show();
                return;
              }
              if (getActivity() instanceof ApiService) {
                ((ApiService) getActivity()).assignContractor(GLOBAL_PRELOADER_KEY, appId, autoComplete.getSelected().id, this);
              }
              // Reached only after a selection, so every close through OK follows an assign
              // attempt when the activity is an ApiService.
              dialog.dismiss();
            }
        );
      });
      dialog.show();
    }
  }

  /**
   * Builds the executor dialog from a flat list. The chosen id is sent with assignExecutor.
   */
  @Override
  public void onListLoaded(ListResponse data) {
    // The failure branch matches onChecklistLoaded.
    if (!data.isSuccess()) {
      Toast.makeText(getContext(), data.hasMessage() ? data.getMessage() : "Что-то пошло не так",
          Toast.LENGTH_LONG).show();
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogLight);
      builder.setTitle("Смена исполнителя");
      builder.setView(R.layout.mng_dialog_change_executor);
      builder.setPositiveButton("OK", null);
      builder.setNegativeButton("Отмена", null);
      AlertDialog dialog = builder.create();
      dialog.setOnShowListener(dialogInterface -> {
        TextInputLayout aLayout = (TextInputLayout) dialog.findViewById(R.id.acExecutorLayout);
        HPAutoCompleteTextView acExecutor = (HPAutoCompleteTextView) dialog.findViewById(R.id.acExecutor);

        AutoCompleteController autoComplete =
            new AutoCompleteController(getContext(), acExecutor, aLayout, (view, refocus) -> {
                  hideKeyboard(dialog.getWindow().getDecorView().getWindowToken());
                }
            );

        // The executor choices are loaded as a flat list.
        autoComplete.setItems(data.getPayload());

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(v -> {
              // With nothing selected the dialog stays open and no request is sent.
              if (autoComplete.getSelected() == null) {
                Toast.makeText(getContext(), "Исполнитель не выбран", Toast.LENGTH_LONG).show();
                return;
              }
              if (getActivity() instanceof ApiService) {
                ((ApiService) getActivity()).assignExecutor(GLOBAL_PRELOADER_KEY, appId, autoComplete.getSelected().id, this);
              }
              dialog.dismiss();
            }
        );
      });
      dialog.show();
    }
  }

  /**
   * Used by the autocomplete listeners. Flags 0 means no special hide conditions, and getContext
   * must be non-null, which holds while the fragment is attached.
   */
  private void hideKeyboard(IBinder token) {
    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(token, 0);
  }

  /**
   * Serves the fixed TabItem list to the pager and keeps that list pointing at the fragment
   * instances the pager really shows.
   */
  private static class TabsAdapter extends FragmentPagerAdapter {
    private List<TabItem> items;

    TabsAdapter(FragmentManager fm, List<TabItem> items) {
      // Only the current tab reaches RESUMED; the other tabs are held at STARTED at most.
      super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      this.items = items;
    }

    @Override
    public int getCount() {
      // The count is the list size, which is three as built in onActivityCreated.
      return items.size();
    }

    @Override
    public Fragment getItem(int position) {
      // FragmentPagerAdapter calls this only when its manager holds no fragment for the position,
      // so restored fragments never pass through here.
      return items.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return items.get(position).getTitle();
    }

    /**
     * After a recreation the pager shows the tab fragments the fragment manager restored, not the
     * ones built in onActivityCreated; the list is pointed at the instance actually shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Fragment fragment = (Fragment) super.instantiateItem(container, position);
      // A new TabItem is created because TabItem's fields are final; the title is carried over
      // unchanged.
      items.set(position, new TabItem(fragment, items.get(position).getTitle()));
      return fragment;
    }

    /**
     * Returns the live list rather than a copy, so onObjectLoaded iterates the entries as
     * instantiateItem last replaced them.
     */
    public List<TabItem> getItems() {
      return items;
    }
  }

  /**
   * An immutable pair of a tab fragment and its title; to change either, the entry is replaced.
   */
  static class TabItem {
    private final Fragment fragment;
    private final String title;

    TabItem(Fragment fragment, String title) {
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

}
