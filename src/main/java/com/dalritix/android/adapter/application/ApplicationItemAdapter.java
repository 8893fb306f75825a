/*
 * Shows Task records as RecyclerView rows with place, priority, status, id, a composed description
 * and an optional due date. setApplications replaces the whole list and redraws every row. Each
 * bound row carries its Task as the view tag and shares the one click listener given to the
 * constructor, so that listener reads the tapped task from the tag.
 */
package com.dalritix.android.adapter.application;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.adapter.ItemClickAdapter;
import com.dalritix.android.api.response.ChecklistItem;
import com.dalritix.android.api.response.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ApplicationItemAdapter extends ItemClickAdapter {

	/**
	 * The adapter's own list: setApplications copies the caller's entries in, so later changes to
	 * the caller's list reach the rows only through another setApplications call.
	 */
	private final List<Task> applications = new ArrayList<>();

	private final View.OnClickListener itemClickListener;

	public ApplicationItemAdapter(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setApplications(List<Task> applications) {
		this.applications.clear();
		this.applications.addAll(applications);

		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ApplicationItemViewHolder appHolder = (ApplicationItemViewHolder) holder;

		Task application = applications.get(position);
		// Rows are reused, so tag and listener are set on every bind; the tag is how the shared
		// listener tells which task was tapped.
		appHolder.itemView.setTag(application);
		appHolder.itemView.setOnClickListener(itemClickListener);

		appHolder.breakdownPlace.setText(application.getBreakdownPlaceName());
		appHolder.priority.setText(application.getPriorityName());
		appHolder.status.setText(application.getStatusName());
		appHolder.id.setText(String.valueOf(application.getTaskId()));


		// Example: with files, description "Leak" and checklist items "A" and "B", the text
		// becomes "см. Фото\nLeak Выполнить задачи: A, B". The space before the checklist part is
		// added only when the description is not empty.
		String description = (application.hasFiles() ? "см. Фото\n" : "") + application.getDescription();
		description += application.isUseChecklist()
				? ((application.getDescription().length() > 0 ? " " : "") + ("Выполнить задачи: " + application.getChecklistItems().stream().map(ChecklistItem::getTitle).collect(Collectors.joining(", "))))
				: "";

		appHolder.description.setText(description);

		// Both branches set the container's visibility because a reused row may still show the due
		// date of the task it held before.
		if (application.getDueDate() != null) {
			appHolder.dueDate.setText(application.getDueText());
			appHolder.dueDate.setBackgroundResource(application.getDueBackground());
			appHolder.dueDateContainer.setVisibility(View.VISIBLE);
		}
		else {
			appHolder.dueDateContainer.setVisibility(View.GONE);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		return new ApplicationItemViewHolder(LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.mng_adapter_application_item, viewGroup, false));
	}

	@Override
	public int getItemCount() {
		return applications.size();
	}

	static class ApplicationItemViewHolder extends RecyclerView.ViewHolder {

		AppCompatTextView breakdownPlace;
		AppCompatTextView priority;
		AppCompatTextView status;
		AppCompatTextView id;
		AppCompatTextView description;
		AppCompatTextView dueDate;
		View dueDateContainer;

		ApplicationItemViewHolder(View itemView) {
			super(itemView);

			breakdownPlace = itemView.findViewById(R.id.tvBreakdownplace);
			priority = itemView.findViewById(R.id.tvPriority);
			status = itemView.findViewById(R.id.tvStatus);
			id = itemView.findViewById(R.id.tvId);
			description = itemView.findViewById(R.id.tvDescription);
			dueDateContainer = itemView.findViewById(R.id.dueDateContainer);
			dueDate = itemView.findViewById(R.id.txtDue);
		}
	}
}
