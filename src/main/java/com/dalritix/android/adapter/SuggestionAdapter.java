/*
 * Shows a list of tasks as rows that read "#" plus the task id and the building name.
 * setSuggestions replaces the whole list and redraws every row. Each row's layout carries its Task
 * as its tag, together with the click listener given at construction. That listener can therefore
 * read the tapped Task from the clicked view's tag.
 */
package com.dalritix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.api.response.Task;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ItemClickAdapter {
  static class SuggestionViewHolder extends RecyclerView.ViewHolder {
    AppCompatTextView text;
    View layout;

    SuggestionViewHolder(View itemView) {
      super(itemView);
      text = (AppCompatTextView) itemView.findViewById(R.id.text);
      layout = itemView.findViewById(R.id.itemLayout);
    }
  }

  /**
   * The adapter owns this list. setSuggestions copies the given elements into it, so later changes
   * to the caller's list do not reach the rows.
   */
  private final List<Task> suggestions = new ArrayList<>();

  private View.OnClickListener clickListener2;

  public SuggestionAdapter(View.OnClickListener listener) {
    this.clickListener2 = listener;
  }

  public void setSuggestions(List<Task> orders) {
    suggestions.clear();
    suggestions.addAll(orders);
    // A full data-set change, so every visible row is rebound after a replacement.
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SuggestionViewHolder myHolder = (SuggestionViewHolder) holder;

    Task data  = suggestions.get(position);

    // %d needs an integer task id. For id 42 and building "North" the row reads "#42 North".
    myHolder.text.setText(String.format("#%d %s", data.getTaskId(), data.getBuildingName()));

    // The tag is overwritten on each bind, so a reused row always reports the Task it currently
    // shows.
    myHolder.layout.setTag(data);
    myHolder.layout.setOnClickListener(clickListener2);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.suggestion_item, parent, false);
    return new SuggestionViewHolder(itemView);
  }

  @Override
  public int getItemCount() {
    return suggestions.size();
  }
}
