/*
 * Shows quick-app categories as rows of icon and name in a RecyclerView. setItems copies the given
 * list and redraws every row. Each bound row carries its category id as its view tag and shares
 * one click listener, which can read the tag to tell which category was tapped.
 */
package com.dalritix.android.quickapp.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.BaseViewHolder;
import com.dalritix.android.quickapp.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * An owned copy of the list, so changes to the caller's list show only after setItems is
     * called again.
     */
    private final List<CategoryItem> items = new ArrayList<>();
    private View.OnClickListener clickListener;

    public CategoryAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<CategoryItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        // The cast holds because onCreateViewHolder only creates CategoryViewHolder.
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        CategoryItem item = items.get(i);
        viewHolder.text.setText(item.getName());
        RequestBuilder<Drawable> request = Glide.with(viewHolder.icon).load(item.getSrcPng());
        // A system progress drawable shows while the icon loads.
        request = request.placeholder(android.R.drawable.progress_indeterminate_horizontal);
        request.into(viewHolder.icon);
        // A missing id is tagged as 0, since CategoryItem.getId turns null into 0.
        viewHolder.itemView.setTag(item.getId());
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quick_app_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and text views once per inflated row.
     */
    static class CategoryViewHolder extends BaseViewHolder {
        AppCompatImageView icon;
        AppCompatTextView text;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            text = itemView.findViewById(R.id.text);
        }
    }
}
