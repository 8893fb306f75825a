/*
 * Shows checklist rows, each a single checkbox labelled with the item text, with a red prefix for
 * highlighted items. Each bind stores the item id in the checkbox tag and attaches a new
 * CheckedChangeForwarder. That forwarder sends taps back through onItemChecked to the
 * OnCheckChangedListener as an (id, checked) pair. The list passed in is held by reference and the
 * adapter never changes it. A toggle only reaches the listener, so a rebind shows whatever checked
 * value the item still holds.
 */
package com.dalritix.android.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;

import java.util.List;

public class ChecklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<ChecklistItem> items;
  private OnCheckChangedListener listener;

  public ChecklistAdapter(List<ChecklistItem> items, OnCheckChangedListener listener) {
    this.items = items;
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false because RecyclerView attaches the row itself.
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_application_checklist_item, parent, false);
    return new ChecklistViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast is safe only because onCreateViewHolder always makes this holder type.
    ChecklistViewHolder checklistViewHolder = (ChecklistViewHolder) holder;
    ChecklistItem item = this.items.get(position);
    // A reused holder's forwarder would report the new state under the previous item's id.
    checklistViewHolder.getCheckBox().setOnCheckedChangeListener(null);
    checklistViewHolder.getCheckBox().setChecked(item.isChecked());
    if (item.isHighlighted()) {
      SpannableStringBuilder photoRequired = new SpannableStringBuilder(item.getText());
      photoRequired = new SpannableStringBuilder("[фотофиксация] " + photoRequired);
      // the bracketed prefix is shown in red
      ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
      // The span covers characters 0 to 13: the opening bracket, the 12 letters and the closing
      // bracket. The trailing space stays uncoloured. INCLUSIVE_EXCLUSIVE means text inserted at
      // the very start would also be red.
      photoRequired.setSpan(fcs, 0, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      checklistViewHolder.getCheckBox().setText(photoRequired);
    } else {
      checklistViewHolder.getCheckBox().setText(new SpannableStringBuilder(item.getText()));
    }
    // onItemChecked reads this tag back as a Long. The tag must be set on every bind because
    // holders are reused across items.
    checklistViewHolder.getCheckBox().setTag(item.getId());
    // The listener is attached only after the checked state and tag are set, so binding a row
    // never reports a change.
    checklistViewHolder.getCheckBox().setOnCheckedChangeListener(new CheckedChangeForwarder(this));
  }

  /**
   * The tag holds the id of the item last bound to this checkbox. The Boolean is unboxed when
   * handed to the listener, which is fine because the forwarder always passes a non-null value.
   */
  public void onItemChecked(CompoundButton checkBox, Boolean checked) {
    Long itemId = (Long) checkBox.getTag();
    listener.onCheckChanged(itemId, checked);
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  public static class ChecklistViewHolder extends RecyclerView.ViewHolder {
    private final AppCompatCheckBox checkBox;

    public ChecklistViewHolder(View itemView) {
      super(itemView);
      this.checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
    }

    public AppCompatCheckBox getCheckBox() {
      return checkBox;
    }
  }

  /**
   * Plain value holder whose fields are fixed at construction; the adapter only reads them.
   */
  public static class ChecklistItem {
    private Long id;
    private String text;
    private boolean highlighted;
    private boolean checked;

    public ChecklistItem(Long id, String text, boolean highlighted, boolean checked) {
      this.id = id;
      this.text = text;
      this.highlighted = highlighted;
      this.checked = checked;
    }

    public boolean isChecked() {
      return checked;
    }

    public Long getId() {
      return id;
    }

    public boolean isHighlighted() {
      return highlighted;
    }

    public String getText() {
      return text;
    }
  }

  public interface OnCheckChangedListener {
    void onCheckChanged(Long id, boolean checked);
  }
}
