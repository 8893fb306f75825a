/*
 * Shows FileInfo photos as Glide thumbnails, with a remove button on every row and an upload
 * button only on photos that have no id yet. setPhotos fills the list, addPhoto appends to it, and
 * replacePhoto swaps an entry found by fileUrl. Row buttons pass the holder's current adapter
 * position to callbacks built in onBindViewHolder. Those callbacks either hand the photo to the
 * click listener or remove it from the list and notify the removed listener.
 */
package com.dalritix.android.adapter.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.BaseViewHolder;
import com.dalritix.android.applications.model.FileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PhotoAdapter extends RecyclerView.Adapter {

	@Nullable
	private OnPhotoRemovedListener removedListener;

	@Nullable
	private OnPhotoClickListener clickListener;

	private final List<FileInfo> photos = new ArrayList<>();

	/**
	 * Used as both width and height, in pixels, for Glide's override.
	 */
	private int thumbSize;

	public PhotoAdapter(OnPhotoRemovedListener removeListener, OnPhotoClickListener clickListener, int avatarSize) {
		this.removedListener = removeListener;
		this.clickListener = clickListener;
		this.thumbSize = avatarSize;
	}

	private void onPhotoClicked(int position) {
		if (clickListener != null) {
			clickListener.onPhotoClick(photos.get(position));
		}
	}

	public void setPhotos(List<FileInfo> photos) {
		this.photos.clear();
		this.photos.addAll(photos);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

		FileInfo photo = photos.get(position);

		Glide.with(holder.photoView)
				.load(photo.fileUrl)
				.override(thumbSize, thumbSize)
				.placeholder(android.R.drawable.progress_indeterminate_horizontal)
				.into(holder.photoView);

		// A photo without an id has not been uploaded, so only those rows offer the upload button.
		holder.uploadButton.setVisibility(photo.id == null ? View.VISIBLE : View.GONE);

		// Tapping upload reaches onPhotoClicked, so the click listener receives the pending photo.
		PhotoViewHolder.OnPositionClickListener clickListener = this::onPhotoClicked;
		holder.uploadButton.setOnClickListener(view -> holder.onUploadClick(clickListener, view));

		// The position comes from getAdapterPosition at tap time, not from the bound position.
		// Example: a row bound at 3, after row 0 is removed, removes index 2.
		PhotoViewHolder.OnPositionClickListener removeListener = position1 -> {
			// A second tap on a row already being removed has no position.
			if (position1 == RecyclerView.NO_POSITION) return;
			photos.remove(position1);
			notifyItemRemoved(position1);

			if (removedListener != null) removedListener.onPhotoRemoved();
		};

		holder.removeButton.setOnClickListener(view -> holder.onRemoveClick(removeListener, view));
	}

	public List<FileInfo> getPhotos() {
		return photos;
	}

	/**
	 * True when any photo has no id; an empty list gives false.
	 */
	public boolean hasPendingPhotos() {
		return photos.stream().anyMatch(this::isPending);
	}

	private boolean isPending(FileInfo photo) {
		return photo.id == null;
	}

	public void addPhoto(FileInfo photo) {
		photos.add(photo);
		notifyItemInserted(photos.size() - 1);
	}


	/**
	 * Matches with Objects.equals, so a null fileUrl matches a photo whose fileUrl is null. Only
	 * the first match is replaced and its row rebound, and nothing happens when no photo matches.
	 */
	public void replacePhoto(String fileUrl, FileInfo newPhoto) {
		FileInfo photo = photos.stream().filter(fileInfo -> Objects.equals(fileInfo.fileUrl, fileUrl)).findFirst().orElse(null);
		if (photo != null) {
			int index = photos.indexOf(photo);
			photos.set(index, newPhoto);
			notifyItemChanged(index);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
		return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.mng_app_form_photo_list_adapter, viewGroup, false));
	}

	@Override
	public int getItemCount() {
		return photos.size();
	}

	static class PhotoViewHolder extends BaseViewHolder {

		AppCompatImageView photoView;
		AppCompatImageView removeButton;
		AppCompatButton uploadButton;

		public PhotoViewHolder(View itemView) {
			super(itemView);

			photoView = itemView.findViewById(R.id.photo);
			removeButton = itemView.findViewById(R.id.btn_remove);
			uploadButton = itemView.findViewById(R.id.btn_upload);
		}

		/**
		 * Both button handlers pass getAdapterPosition(), read at the moment of the tap.
		 */
		public void onRemoveClick(PhotoViewHolder.OnPositionClickListener listener, View v) {
			if (listener != null) {
				listener.onPosition(getAdapterPosition());
			}
		}

		public void onUploadClick(OnPositionClickListener listener, View view) {
			if (listener != null) {
				listener.onPosition(getAdapterPosition());
			}
		}

		public interface OnPositionClickListener {
			void onPosition(int position);
		}
	}

	public interface OnPhotoRemovedListener {
		void onPhotoRemoved();
	}

	public interface OnPhotoClickListener {
		void onPhotoClick(FileInfo photo);
	}
}
