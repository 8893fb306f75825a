/*
 * Edits the entries of a TasksPayload checklist in a RecyclerView. Each row shows its 1-based
 * number, an editable title and a photo-capture checkbox, and listeners write every edit straight
 * into that row's ChecklistEntry. The adapter keeps its own list of visible entries beside the
 * payload's list. addItem appends to both lists and raises the form total. removeItem takes the
 * entry off the visible list and either removes it from the payload or marks it deleted.
 * getChecklist returns the same payload object, with all edits already applied to it.
 */
package com.dalritix.android.adapter.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.api.response.ChecklistEntry;
import com.dalritix.android.api.response.TasksPayload;

import java.util.ArrayList;
import java.util.List;

public class ChecklistAdapter extends RecyclerView.Adapter {

	/**
	 * Rows on screen only. A removed entry that has an id stays in the payload but leaves this
	 * list, so a position here can differ from the same entry's position in checklist.getItems().
	 */
	private List<ChecklistEntry> items = new ArrayList<>();

	private TasksPayload checklist;

	public ChecklistAdapter(TasksPayload checklist) {
		this.checklist = checklist;
		// Starts with every entry of the payload, in payload order.
		items.addAll(checklist.getItems());
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_application_checklist_item_input, parent, false);

		return new ChecklistViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ChecklistViewHolder viewHolder = (ChecklistViewHolder) holder;

		ChecklistEntry item = items.get(position);

		// A reused row first drops the listeners of the entry it showed before, so loading the new
		// values below does not write into that entry.
		viewHolder.unbind();

		// Numbers are 1-based, so position 0 reads "1".
		viewHolder.getPositionView().setText(String.valueOf(position + 1));
		viewHolder.getDescriptionField().setText(item.getTitle());
		viewHolder.getCaptureCheckBox().setChecked(item.isPhotoCaptureRequired());
		// bind comes after the values are set, so setText and setChecked above do not fire the new
		// entry's listeners either.
		viewHolder.bind(item);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * A new entry has no id and photo capture off. The payload list and the form total each grow
	 * by one, which keeps the total equal to the number of payload entries.
	 */
	public void addItem() {
		ChecklistEntry item = new ChecklistEntry();
		item.setPhotoCaptureRequired(false);

		checklist.getItems().add(item);
		checklist.getManagement().incrementTotalForms();

		items.add(item);
		notifyItemInserted(items.size() - 1);
	}

	public TasksPayload getChecklist() {
		return checklist;
	}

	public void removeItem(int position) {
		ChecklistEntry item = items.remove(position);

		// An entry without an id is dropped from the payload (by identity). An entry with an
		// id stays in the payload and is only marked deleted.
		if (item.getId() == null) {
			checklist.getItems().remove(item);
			checklist.getManagement().decrementTotalForms();
		}
		else {
			item.markDeleted();
		}

		notifyItemRemoved(position);
		// The rows after the removed one are rebound so their shown numbers move down. Example:
		// removing position 1 of 4 leaves 3 items and rebinds 3 - 1 = 2 rows, positions 1 and 2.
		notifyItemRangeChanged(position, items.size() - position);
	}

	public static class ChecklistViewHolder extends RecyclerView.ViewHolder {

		private final TextView positionView;
		private final AppCompatEditText descriptionField;
		private final AppCompatCheckBox captureCheckBox;
		/**
		 * Holds the watcher added by the last bind so unbind can remove exactly that one. An
		 * EditText keeps every watcher added to it, so without this field each rebind would add
		 * one more.
		 */
		private TextWatcher watcher;

		public ChecklistViewHolder(@NonNull View itemView) {
			super(itemView);

			positionView = itemView.findViewById(R.id.tvPos);
			descriptionField = itemView.findViewById(R.id.etDescription);
			captureCheckBox = itemView.findViewById(R.id.cbPhotoCapture);
		}

		void unbind() {
			descriptionField.removeTextChangedListener(watcher);
			captureCheckBox.setOnCheckedChangeListener(null);
		}

		/**
		 * Each call makes a fresh watcher that holds this entry. Only onTextChanged acts, copying
		 * the whole current text into the title.
		 */
		public void bind(ChecklistEntry entry) {
			descriptionField.addTextChangedListener(watcher = new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					entry.setTitle(s.toString());
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			captureCheckBox.setOnCheckedChangeListener((compoundButton, bln) -> {
				entry.setPhotoCaptureRequired(bln);
			});
		}

		public AppCompatCheckBox getCaptureCheckBox() {
			return captureCheckBox;
		}

		public TextView getDescriptionField() {
			return descriptionField;
		}

		public TextView getPositionView() {
			return positionView;
		}
	}
}
