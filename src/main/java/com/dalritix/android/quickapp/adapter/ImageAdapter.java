/*
 * Shows the selected photo URIs as square thumbnails, each with a remove button. setItems copies
 * the list and rebinds every row. A tap on a row's remove button reports that row's position to
 * the ImageClickHandler and leaves the removal to it.
 */
package com.dalritix.android.quickapp.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ImageAdapter extends RecyclerView.Adapter {
    private final List<String> items = new ArrayList<>();
    private ImageClickHandler listener;
    /**
     * Width and height, in pixels, that Glide resizes each thumbnail to.
     */
    private int thumbSize;

    public interface ImageClickHandler {
        /**
         * Called with the position of the row whose remove button was tapped.
         */
        void onItemRemoved(int i);
    }

    public ImageAdapter(ImageClickHandler listener, int thumbSize) {
        this.listener = listener;
        this.thumbSize = thumbSize;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        RequestBuilder<Drawable> request = Glide.with(viewHolder.photo).load(items.get(i));
        // Loading at thumbSize by thumbSize keeps decoded bitmaps small instead of at full
        // resolution.
        request = request.override(thumbSize, thumbSize);
        request = request.placeholder(android.R.drawable.progress_indeterminate_horizontal);

        request.into(viewHolder.photo);
        // The position is captured at bind time. Because setItems rebinds every row, it matches
        // the list after each replacement. With a null handler the tap does nothing.
        viewHolder.removeButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemRemoved(i);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quick_app_photo, viewGroup, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhotoViewHolder extends BaseViewHolder {
        AppCompatImageView photo;
        AppCompatImageView removeButton;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            removeButton = itemView.findViewById(R.id.btn_remove);
        }
    }
}
