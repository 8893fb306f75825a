/*
 * Shows Issue entries as rows of the formatted creation time and the description. Unlike
 * EquipmentAdapter it keeps the caller's list itself rather than a copy. It reports zero rows
 * until setItems receives a non-null list.
 */
package com.dalritix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.adapter.ItemClickAdapter;
import com.dalritix.android.tech.db.entity.Issue;

import com.dalritix.android.base.utils.TimeUtils;

import java.util.List;

public class HistoryAdapter extends ItemClickAdapter {

    /**
     * Null until the first non-null setItems; the caller's list is held directly, so changing it
     * needs another setItems call to refresh the rows.
     */
    private List<Issue> items;

    public void setItems(List<Issue> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
        // The count listener hears 0 for null input, although the previous rows stay in place.
        if (getClickListener() != null) {
            getClickListener().onItemCountChanged(items != null ? items.size() : 0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;

        Issue item = items.get(position);

        viewHolder.timestampText.setText(TimeUtils.formatDateTime(item.created));
        viewHolder.messageText.setText(item.description);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_history_item, parent, false);

        return new HistoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Guards the null state, so RecyclerView can ask for a count before any data arrives.
        return items != null ? items.size() : 0;
    }

    /**
     * Static holder that needs nothing from the adapter, only the two text views it finds once at
     * creation.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView timestampText;
        AppCompatTextView messageText;

        HistoryViewHolder(View itemView) {
            super(itemView);
            timestampText = itemView.findViewById(R.id.timestamp);
            messageText = itemView.findViewById(R.id.text);
        }
    }
}
