/*
 * Shows ApplicationItem records as RecyclerView rows with id, status, priority, work types,
 * company, contractor and an optional execution date. setApplications replaces the whole list,
 * redraws it, and then reports the new item count through the listener returned by
 * getClickListener(). Each row's contents depend only on the item at its position.
 */
package com.dalritix.android.adapter.application;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.adapter.ItemClickAdapter;
import com.dalritix.android.applications.model.ApplicationItem;
import com.dalritix.android.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationListAdapter extends ItemClickAdapter {

	private final List<ApplicationItem> applications = new ArrayList<>();

	/**
	 * The count passed to onItemCountChanged is the size of the given list, which after the copy
	 * equals getItemCount().
	 */
	public void setApplications(List<ApplicationItem> applications) {
		this.applications.clear();
		this.applications.addAll(applications);

		notifyDataSetChanged();
		getClickListener().onItemCountChanged(applications.size());
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ApplicationListViewHolder appHolder = (ApplicationListViewHolder) holder;

		ApplicationItem application = applications.get(position);

		appHolder.id.setText(String.valueOf(application.getId()));

		appHolder.status.setText(application.getStatusName());
		appHolder.priority.setText(application.getPriorityName());

		appHolder.typeOfWork.setText(application.getTypesOfWork());
		// The author column is filled from the company name.
		appHolder.author.setText(application.getCompanyName());
		appHolder.contractor.setText(application.getContractorName());

		// A null or empty date hides the group, and any other value is shown through
		// TimeUtils.formatDateTime. Both branches set visibility because rows are reused.
		final String dateOfExecution = application.getDateOfExecution();
		if (dateOfExecution != null && !dateOfExecution.isEmpty()) {
			appHolder.executionDate.setText(TimeUtils.formatDateTime(dateOfExecution));
			appHolder.executionDateGroup.setVisibility(View.VISIBLE);
		}
		else {
			appHolder.executionDateGroup.setVisibility(View.GONE);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		return new ApplicationListViewHolder(LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_mng_app_list_adapter, viewGroup, false));
	}

	@Override
	public int getItemCount() {
		return applications.size();
	}

	static class ApplicationListViewHolder extends RecyclerView.ViewHolder {

		AppCompatTextView id;
		AppCompatTextView status;
		AppCompatTextView priority;
		AppCompatTextView typeOfWork;
		AppCompatTextView author;
		AppCompatTextView contractor;
		AppCompatTextView executionDate;
		/**
		 * A ConstraintLayout Group applies its visibility to every view it references, so the
		 * label and the value are shown or hidden together.
		 */
		Group executionDateGroup;

		ApplicationListViewHolder(View itemView) {
			super(itemView);

			id = itemView.findViewById(R.id.tvId);
			status = itemView.findViewById(R.id.tvStatus);
			priority = itemView.findViewById(R.id.tvPriority);
			typeOfWork = itemView.findViewById(R.id.tvTypeOfWork);
			author = itemView.findViewById(R.id.tvAuthor);
			contractor = itemView.findViewById(R.id.tvContractor);
			executionDate = itemView.findViewById(R.id.tvExecutionDate);
			executionDateGroup = itemView.findViewById(R.id.executionDateGroup);
		}
	}
}
