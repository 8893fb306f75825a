/*
 * Shows the task list with pull-to-refresh, paging on scroll and chips for the active filters. The
 * host MngActivity delivers loaded pages through onApplicationsLoaded, but only while this
 * fragment is resumed, because onResume registers it as the listener and onPause removes it.
 * Filters live in a database behind FilterDao: a LiveData of all rows redraws the chips, closing a
 * chip deletes its row on a background thread, and the sort options insert a "filter_sort" row.
 * Tapping a task opens the "AppItemHolder" screen with that task's id.
 */
package com.dalritix.android.mng.application.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.chip.Chip;
import com.dalritix.android.R;
import com.dalritix.android.adapter.application.ApplicationItemAdapter;
import com.dalritix.android.api.response.Task;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.FilterMappings;
import com.dalritix.android.base.utils.HPRecyclerView;
import com.dalritix.android.mng.activity.MngActivity;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.dao.FilterDao;
import com.dalritix.android.tech.db.entity.FilterEntity;
import com.dalritix.android.fragment.BaseViewModelFragment;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.api.ScreenNavigator;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;

public class AppList extends BaseViewModelFragment implements MngActivity.ApplicationsListener {
  @BindView(R.id.swiperefresh)
  SwipeRefreshLayout vSwipeRefresh;
  @BindView(R.id.recyclerView)
  HPRecyclerView vRecyclerView;
  @BindView(R.id.listStub)
  View vListStub;
  @BindView(R.id.chipCreatedFrom)
  Chip chipCreatedFrom;
  @BindView(R.id.chipCreatedTill)
  Chip chipCreatedTill;
  @BindView(R.id.chipPriority)
  Chip chipPriority;
  @BindView(R.id.chipExecutor)
  Chip chipExecutor;
  @BindView(R.id.chipContractor)
  Chip chipContractor;
  @BindView(R.id.chipStatus)
  Chip chipStatus;
  @BindView(R.id.chipBuildingOwner)
  Chip chipBuildingOwner;
  @BindView(R.id.chipBuilding)
  Chip chipBuilding;
  @BindView(R.id.chipWorkType)
  Chip chipWorkType;
  @BindView(R.id.chipAuthor)
  Chip chipAuthor;
  @BindView(R.id.chipMessages)
  Chip chipMessages;
  @BindView(R.id.chipAgreement)
  Chip chipAgreement;
  /**
   * Created in onActivityCreated, so onApplicationsLoaded depends on that having run.
   */
  private ApplicationItemAdapter adapter;
  private Unbinder unbinder;
  /**
   * Obtained once in onCreate and shared by the LiveData observer and the background inserts and
   * deletes.
   */
  private FilterDao filterDao;

  private void onAppItemClick(View view) {
    Object tag = view.getTag();

    // Only rows whose view tag holds a Task open a screen, and only when the host is a
    // ScreenNavigator.
    if (tag instanceof Task && getActivity() instanceof ScreenNavigator) {
      ScreenNavigator screens = (ScreenNavigator) getActivity();
      Bundle args = AppItemHolder.createArguments(((Task) tag).getTaskId());
      screens.openScreen("AppItemHolder", args);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clearing the listener stops the activity from delivering task lists while this fragment is
    // not in the foreground.
    if (getActivity() instanceof MngActivity) {
      ((MngActivity) getActivity()).setListener(null);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getActivity() instanceof MngActivity) {
      ((MngActivity) getActivity()).setListener(this);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // The DAO is fetched here so that onActivityCreated and the menu handlers can use it.
    filterDao = HpDatabase.getInstance(getContext()).filterDao();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.mng_fragment_app_list, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The key "AppList" matches getLoadingKey, so the swipe spinner follows this list's loading
    // state.
    getViewModel().getLoadingState("AppList").observe(getViewLifecycleOwner(), this::setRefreshing);

    adapter = new ApplicationItemAdapter(this::onAppItemClick);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    vRecyclerView.setLayoutManager(layoutManager);
    // The stub stands in for the list when the adapter has no items.
    vRecyclerView.setEmptyView(vListStub);
    vRecyclerView.bindAdapter(adapter);
    vRecyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Request the next page once the last item is visible
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            // With 20 items this fires once position 19 is visible. With an empty list the
            // position is -1, which equals 0 - 1, so the check also passes. It runs on every
            // scroll callback while the end is in view.
            if (lastVisiblePosition >= adapter.getItemCount() - 1) {
              if (getActivity() instanceof ApiService) {
                ((ApiService) getActivity()).loadNextPage();
              }
            }
          }
        });

    vSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
    vSwipeRefresh.setOnRefreshListener(
        () -> {
          if (getActivity() instanceof ApiService) {
            ((ApiService) getActivity()).refresh();
          }
        });

    // Each change to the stored filters redraws all chips, including the change caused by closing
    // a chip.
    filterDao.getAllLive().observe(getViewLifecycleOwner(), this::updateFilterChips);
    chipCreatedFrom.setOnCloseIconClickListener(this::onFilterChipClick);
    chipCreatedTill.setOnCloseIconClickListener(this::onFilterChipClick);
    chipPriority.setOnCloseIconClickListener(this::onFilterChipClick);
    chipExecutor.setOnCloseIconClickListener(this::onFilterChipClick);
    chipContractor.setOnCloseIconClickListener(this::onFilterChipClick);
    chipStatus.setOnCloseIconClickListener(this::onFilterChipClick);
    chipBuildingOwner.setOnCloseIconClickListener(this::onFilterChipClick);
    chipBuilding.setOnCloseIconClickListener(this::onFilterChipClick);
    chipWorkType.setOnCloseIconClickListener(this::onFilterChipClick);
    chipAuthor.setOnCloseIconClickListener(this::onFilterChipClick);
    chipMessages.setOnCloseIconClickListener(this::onFilterChipClick);
    chipAgreement.setOnCloseIconClickListener(this::onFilterChipClick);
  }

  private void onFilterChipClick(View view) {
    Object tag = view.getTag();
    if (tag instanceof String) {
      // The delete runs off the main thread. The LiveData observer then hides the chip, so the
      // chip is not hidden here.
      Executors.newSingleThreadExecutor().execute(() -> filterDao.delete((String) tag));
    }
  }

  /**
   * Starts with the twelve chip keys. Each stored filter shows its chip and removes its key, and
   * every key left over hides its chip. With only "filter_status" stored, the status chip shows
   * and the other eleven are hidden. Rows such as "filter_sort" match no case and change nothing.
   */
  private void updateFilterChips(List<FilterEntity> params) {
    Set<String> filterKeys = new HashSet<>();
    filterKeys.add("filter_created_from");
    filterKeys.add("filter_created_till");
    filterKeys.add("filter_priority");
    filterKeys.add("filter_executor");
    filterKeys.add("filter_contractor");
    filterKeys.add("filter_status");
    filterKeys.add("filter_building_owner");
    filterKeys.add("filter_building_list");
    filterKeys.add("filter_work_type");
    filterKeys.add("filter_author");
    filterKeys.add("filter_messages");
    filterKeys.add("filter_agreement");

    for (FilterEntity param : params) {
      applyFilterChip(null, param);
      filterKeys.remove(param.key);
    }

    for (String key : filterKeys) {
      applyFilterChip(key, null);
    }
  }

  /**
   * Takes the key from param when one is given, so a null param means the chip for key gets
   * hidden.
   */
  private void applyFilterChip(String key, FilterEntity param) {
    if (param != null) key = param.key;
    if (key == null) return;
    switch (key) {
      case "filter_created_from":
        bindFilterChip(param, chipCreatedFrom, "Создано с: %s");
        break;
      case "filter_created_till":
        bindFilterChip(param, chipCreatedTill, "Создано по: %s");
        break;
      case "filter_priority":
        bindFilterChip(param, chipPriority, "Приоритет: %s");
        break;
      case "filter_executor":
        bindFilterChip(param, chipExecutor, "Исполнитель: %s");
        break;
      case "filter_contractor":
        bindFilterChip(param, chipContractor, "Подрядчик: %s");
        break;
      case "filter_status":
        bindFilterChip(param, chipStatus, "Статус: %s");
        break;
      case "filter_building_owner":
        bindFilterChip(param, chipBuildingOwner, "Владелец: %s");
        break;
      case "filter_building_list":
        bindFilterChip(param, chipBuilding, "Объект: %s");
        break;
      case "filter_work_type":
        bindFilterChip(param, chipWorkType, "Вид работ: %s");
        break;
      case "filter_author":
        bindFilterChip(param, chipAuthor, "Автор: %s");
        break;
      case "filter_messages":
        bindFilterChip(param, chipMessages, "Сообщения: %s");
        break;
      case "filter_agreement":
        bindFilterChip(param, chipAgreement, "Согласование: %s");
        break;
    }
  }

  /**
   * fm receives the stored name, so "Статус: %s" with name "Open" shows "Статус: Open". GONE
   * also frees the chip's space.
   */
  private void bindFilterChip(FilterEntity param, Chip chip, String fm) {
    // The tag holds the filter key, which onFilterChipClick later passes to filterDao.delete.
    if (param != null) {
      chip.setTag(param.key);
      chip.setText(String.format(fm, param.name));
      chip.setVisibility(View.VISIBLE);
    } else {
      chip.setVisibility(View.GONE);
    }
  }

  private void setRefreshing(Boolean refreshing) {
    // A null loading state counts as not refreshing.
    vSwipeRefresh.setRefreshing(refreshing != null && refreshing);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.mng_app_list_options_menu, menu);
    String sort =
        getActivity() instanceof MngActivity ? ((MngActivity) getActivity()).getSortOrder() : null;
    // Any sort order other than "created" checks the urgency option, including null when the host
    // is not a MngActivity.
    int checkedItem =
        Objects.equals(sort, "created")
            ? R.id.mng_option_sort_created
            : R.id.mng_option_sort_urgency;
    menu.findItem(checkedItem).setChecked(true);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // The create option is shown only when the stored preferences carry the create flag.
    boolean hasCreateFlag = AppHelper.hasCreateFlag(getPreferences());
    menu.findItem(R.id.mng_option_create_app).setVisible(hasCreateFlag);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.mng_option_create_app:
        if (getActivity() instanceof ScreenNavigator) {
          ((ScreenNavigator) getActivity()).openScreen("AppCreate");
        }
        return true;

      case R.id.mng_option_filter:
        if (getActivity() instanceof ScreenNavigator) {
          ((ScreenNavigator) getActivity()).openScreen("AppFilter");
        }
        return true;
      case R.id.mng_option_sort_created:
        {
          // Stores the sort choice as a "filter_sort" row whose display name comes from
          // FilterMappings.sortLabels, with the database write kept off the main thread.
          Executors.newSingleThreadExecutor()
              .execute(
                  () ->
                      filterDao.insert(
                          new FilterEntity(
                              "filter_sort",
                              "created",
                              getContext().getString(
                                      FilterMappings.sortLabels.get("created")))));
          // The menu check changes at once and does not wait for the insert.
          item.setChecked(true);
          return true;
        }
      case R.id.mng_option_sort_urgency:
        {
          Executors.newSingleThreadExecutor()
              .execute(
                  () ->
                      filterDao.insert(
                          new FilterEntity(
                              "filter_sort",
                              "urgency",
                              getContext().getString(
                                      FilterMappings.sortLabels.get("urgency")))));
          item.setChecked(true);
          return true;
        }
      default:
        return false;
    }
  }

  @NonNull
  @Override
  protected String getLoadingKey() {
    // Must stay equal to the key observed in onActivityCreated.
    return "AppList";
  }

  @Override
  public void onApplicationsLoaded(List<Task> tasks, int currentPage, int totalPages) {
    adapter.setApplications(tasks);
    // The stub shows for an empty page and hides otherwise, next to the empty view set on the
    // RecyclerView.
    vListStub.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
  }
}
