/*
 * Lets the user pick filter values and keeps them in a local filter table. onCreateView inflates
 * and binds the layout. onActivityCreated wraps each field in a picker controller or date field
 * and, on first creation, asks the activity for settings. onCompleted then fills the pickers and
 * restores saved selections from the filter entities it receives. onApplyClick writes every field
 * back under its key, deletes keys left empty, and triggers the activity's back handling. The
 * pickers exist only after onActivityCreated, so onApplyClick and onCompleted depend on it having
 * run.
 */
package com.dalritix.android.mng.application.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.AutoCompleteController;
import com.dalritix.android.base.utils.DatePickerField;
import com.dalritix.android.base.utils.FilterMappings;
import com.dalritix.android.base.utils.GroupedItems;
import com.dalritix.android.base.utils.HPAutoCompleteTextView;
import com.dalritix.android.adapter.common.DropDownAdapter;
import com.dalritix.android.callback.CompletionCallback;
import com.dalritix.android.api.response.SettingsResponse;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.dao.FilterDao;
import com.dalritix.android.tech.db.entity.FilterEntity;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.fragment.BaseViewModelFragment;

import java.util.List;
import java.util.concurrent.Executors;

public class AppFilter extends BaseViewModelFragment implements CompletionCallback {

    /**
     * These field and layout pairs are bound by AppFilter_ViewBinding and cleared again by the
     * unbind in onDestroyView.
     */
    @BindView(R.id.acPriorityLayout) TextInputLayout acPriorityLayout;
    @BindView(R.id.acPriority) HPAutoCompleteTextView acPriority;

    @BindView(R.id.acExecutorLayout) TextInputLayout acExecutorLayout;
    @BindView(R.id.acExecutor) HPAutoCompleteTextView acExecutor;

    @BindView(R.id.acContractorLayout) TextInputLayout acContractorLayout;
    @BindView(R.id.acContractor) HPAutoCompleteTextView acContractor;

    @BindView(R.id.acStatusLayout) TextInputLayout acStatusLayout;
    @BindView(R.id.acStatus) HPAutoCompleteTextView acStatus;

    @BindView(R.id.acBuildingOwnerLayout) TextInputLayout acBuildingOwnerLayout;
    @BindView(R.id.acBuildingOwner) HPAutoCompleteTextView acBuildingOwner;

    @BindView(R.id.acBuildingLayout) TextInputLayout acBuildingLayout;
    @BindView(R.id.acBuilding) HPAutoCompleteTextView acBuilding;

    @BindView(R.id.acWorkTypeLayout) TextInputLayout acWorkTypeLayout;
    @BindView(R.id.acWorkType) HPAutoCompleteTextView acWorkType;

    @BindView(R.id.acAuthorLayout) TextInputLayout acAuthorLayout;
    @BindView(R.id.acAuthor) HPAutoCompleteTextView acAuthor;

    @BindView(R.id.acMessagesLayout) TextInputLayout acMessagesLayout;
    @BindView(R.id.acMessages) HPAutoCompleteTextView acMessages;

    @BindView(R.id.acAgreementLayout) TextInputLayout acAgreementLayout;
    @BindView(R.id.acAgreement) HPAutoCompleteTextView acAgreement;

    @BindView(R.id.createdFrom) AppCompatEditText createdFrom;
    @BindView(R.id.сreatedTill) AppCompatEditText createdTill;

    /**
     * Each controller pairs a field with its layout. They are created in onActivityCreated, then
     * read by onApplyClick and filled by onCompleted.
     */
    private AutoCompleteController priorityPicker;
    private AutoCompleteController executorPicker;
    private AutoCompleteController contractorPicker;
    private AutoCompleteController statusPicker;
    private AutoCompleteController buildingOwnerPicker;
    private AutoCompleteController buildingPicker;
    private AutoCompleteController workTypePicker;
    private AutoCompleteController authorPicker;
    private AutoCompleteController messagesPicker;
    private AutoCompleteController agreementPicker;

    /**
     * Date fields over createdFrom and createdTill; a null date text makes onApplyClick delete the
     * stored key.
     */
    private DatePickerField createdFromFilter;
    private DatePickerField createdTillFilter;

    /**
     * Set in onCreate from the app database; this class uses it only inside background tasks.
     */
    private FilterDao filterDao;
    private Unbinder unbinder;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; the binding's unbind sets each bound field to
        // null.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mng_fragment_filter, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireContext needs the fragment to be attached, which holds by the time onCreate runs.
        filterDao = HpDatabase.getInstance(requireContext()).filterDao();
    }

    /**
     * Reads every field on the calling thread and hands each write to its own new single-thread
     * executor. No write blocks the caller, and writes for different keys are not ordered against
     * each other. The screen goes back right after queuing, before the writes have necessarily
     * finished.
     */
    @OnClick
    public void onApplyClick() {
        // save locally
        final String periodFrom = createdFromFilter.getDateText();
        // The date text is captured before the task runs, so the background thread works only on
        // the string and never touches the view. A null date deletes the key; otherwise the text
        // is stored as both value and name.
        Executors.newSingleThreadExecutor().execute( () -> {
            if (periodFrom == null) {
                filterDao.delete( "filter_created_from" );
            } else {
                filterDao.insert( new FilterEntity( "filter_created_from", periodFrom, periodFrom ) );
            }
        } );

        final String periodTill = createdTillFilter.getDateText();
        Executors.newSingleThreadExecutor().execute( () -> {
            if (periodTill == null) {
                filterDao.delete( "filter_created_till" );
            } else {
                filterDao.insert( new FilterEntity( "filter_created_till", periodTill, periodTill ) );
            }
        } );

        saveFilterValue( "filter_priority", priorityPicker.getSelected() );
        saveFilterValue( "filter_executor", executorPicker.getSelected() );
        saveFilterValue( "filter_contractor", contractorPicker.getSelected() );
        saveFilterValue( "filter_status", statusPicker.getSelected() );
        saveFilterValue( "filter_building_owner", buildingOwnerPicker.getSelected() );
        saveFilterValue( "filter_building_list", buildingPicker.getSelected() );
        saveFilterValue( "filter_author", authorPicker.getSelected() );
        saveFilterValue( "filter_work_type", workTypePicker.getSelected() );
        saveFilterValue( "filter_messages", messagesPicker.getSelected() );
        saveFilterValue( "filter_agreement", agreementPicker.getSelected() );

        getActivity().onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both date fields use the same DatePickerField.usDateFormat, so the texts saved by
        // onApplyClick are the ones setDateText gets back in onCompleted.
        createdFromFilter = new DatePickerField(getParentFragmentManager(), createdFrom, DatePickerField.usDateFormat);
        createdTillFilter = new DatePickerField(getParentFragmentManager(), createdTill, DatePickerField.usDateFormat);

        priorityPicker = new AutoCompleteController(requireContext(), acPriority, acPriorityLayout);
        executorPicker = new AutoCompleteController(requireContext(), acExecutor, acExecutorLayout);
        contractorPicker = new AutoCompleteController(requireContext(), acContractor, acContractorLayout);
        statusPicker = new AutoCompleteController(requireContext(), acStatus, acStatusLayout);
        buildingOwnerPicker = new AutoCompleteController(requireContext(), acBuildingOwner, acBuildingOwnerLayout);
        buildingPicker = new AutoCompleteController(requireContext(), acBuilding, acBuildingLayout);
        workTypePicker = new AutoCompleteController(requireContext(), acWorkType, acWorkTypeLayout);
        authorPicker = new AutoCompleteController(requireContext(), acAuthor, acAuthorLayout);
        messagesPicker = new AutoCompleteController(requireContext(), acMessages, acMessagesLayout);
        agreementPicker = new AutoCompleteController(requireContext(), acAgreement, acAgreementLayout);

        // Settings are requested only on a fresh creation, with this fragment as the
        // CompletionCallback for onCompleted; a recreated fragment makes no request here.
        if (savedInstanceState == null) {
            if ( getActivity() instanceof ApiService ) {
                final ApiService apiService = (ApiService) getActivity();
                apiService.submitAccount("key.preloader.global", this);
            }
        }
    }

    /**
     * A missing item or a negative id deletes the key. Otherwise FilterMappings turns the id into
     * the stored value, and the item's name is stored alongside it. For example, an item with id 3
     * stores toFilterString(key, 3), while an item with id -1 removes the key.
     */
    private void saveFilterValue(String key, DropDownAdapter.Item filterItem) {
        Executors.newSingleThreadExecutor().execute( () -> {
            if (filterItem != null && filterItem.id >= 0) {
                final String filterValue = FilterMappings.toFilterString( key, filterItem.id );
                filterDao.insert( new FilterEntity( key, filterValue, filterItem.name ) );
            } else {
                filterDao.delete( key );
            }
        } );
    }

    @Override
    public void onCompleted(GroupedItems settings) {
        // The header carries the settings lists, and the filter entities come from the same
        // GroupedItems through getItems.
        SettingsResponse response = settings.getHeader();

        // If the response is not ok, neither the lists nor the saved selections are applied.
        if ( response.isOk() ) {
            priorityPicker.setGroupedItems(response.getPayload().getPriorities());
            executorPicker.setGroupedItems(response.getPayload().getExecutors());
            contractorPicker.setItems(response.getPayload().getContractors());
            statusPicker.setItems( response.getPayload().getStatuses() );
            buildingOwnerPicker.setItems( response.getPayload().getBuildingOwners() );
            buildingPicker.setGroupedItems( response.getPayload().getBuildings() );
            workTypePicker.setGroupedItems(response.getPayload().getWorkTypes());
            authorPicker.setGroupedItems( response.getPayload().getAuthors() );
            // Messages and agreement offer fixed lists from FilterMappings instead of server data.
            messagesPicker.replaceItems( FilterMappings.unreadItems );
            agreementPicker.replaceItems( FilterMappings.agreementItems );

            // The lists are filled before this loop, so each saved id is applied to a picker that
            // already has its items.
            List<FilterEntity> filterEntities = settings.getItems();

            if ( filterEntities != null ) {

                for ( FilterEntity e : filterEntities ) {
                    // Converts the stored entity back to a picker id. The date keys ignore this id
                    // and use the raw stored text instead.
                    long valueId = FilterMappings.toFilterId( e );
                    // Each key written by onApplyClick has a case here; any other key is skipped,
                    // because there is no default branch.
                    switch ( e.key ) {
                        case "filter_priority":
                            priorityPicker.selectById( valueId );
                            break;
                        case "filter_executor":
                            executorPicker.selectById( valueId );
                            break;
                        case "filter_contractor":
                            contractorPicker.selectById( valueId );
                            break;
                        case "filter_status":
                            statusPicker.selectById( valueId );
                            break;
                        case "filter_building_owner":
                            buildingOwnerPicker.selectById( valueId );
                            break;
                        case "filter_building_list":
                            buildingPicker.selectById( valueId );
                            break;
                        case "filter_work_type":
                            workTypePicker.selectById( valueId );
                            break;
                        case "filter_author":
                            authorPicker.selectById( valueId );
                            break;
                        case "filter_messages":
                            messagesPicker.selectById( valueId );
                            break;
                        case "filter_agreement":
                            agreementPicker.selectById( valueId );
                            break;
                        case "filter_created_from":
                            createdFromFilter.setDateText( e.value );
                            break;
                        case "filter_created_till":
                            createdTillFilter.setDateText( e.value );
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected String getLoadingKey() {
        return "AppFilter";
    }
}
