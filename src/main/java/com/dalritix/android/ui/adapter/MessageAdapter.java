/*
 * Shows a list of LocalRecord entries with four row layouts: text or image, each in one variant
 * for the current user's records and one for other records. getItemViewType picks the layout from
 * the record's key and from whether localId matches currentUserId, and onBindViewHolder fills the
 * matching holder. Each row also gets a failure line whose retry and delete words are tappable and
 * call ReportDao on a background thread. setMessages replaces the list and reports whether the
 * newest record is newer than the last one shown.
 */
package com.dalritix.android.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.adapter.ItemClickAdapter;
import com.dalritix.android.tech.db.dao.ReportDao;
import com.dalritix.android.tech.db.view.LocalRecord;
import com.makeramen.roundedimageview.RoundedImageView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.dalritix.android.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class MessageAdapter extends ItemClickAdapter<RecyclerView.ViewHolder>
{
    private final View.OnClickListener clickListener;
    private final List<LocalRecord> messages = new ArrayList<>();
    /**
     * The edge length in pixels, both ways, that Glide resizes each image to.
     */
    private final int imageSize;
    private final long currentUserId;
    /**
     * Runs retry and delete for a record, keyed by its serverTimestamp.
     */
    private final ReportDao messageActions;

    public MessageAdapter (View.OnClickListener clickListener, int imageSize, long currentUserId, ReportDao messageActions)
    {
        this.imageSize = imageSize;
        this.clickListener = clickListener;
        this.currentUserId = currentUserId;
        this.messageActions = messageActions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View v;

        // Any type other than 91, 93 and 94 falls through to the text layout for other users'
        // messages.
        switch (viewType)
        {
            case 93:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_image_item_my, parent, false);
                return new ImageMessageViewHolder(v);
            case 94:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_image_item_other, parent, false);
                return new ImageMessageViewHolder(v);
            case 91:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_messge_item_my, parent, false);
                return new TextMessageViewHolder(v);
            case 92:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_messge_item_other, parent, false);
                return new TextMessageViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position)
    {
        LocalRecord record = messages.get(position);

        if (holder instanceof ImageMessageViewHolder)
        {
            // The placeholder drawable, shown while Glide loads, depends on whether the record is
            // the current user's.
            VectorDrawableCompat placeholder = VectorDrawableCompat.create(holder.itemView.getResources(), isMine(record.localId) ? R.drawable.picasso_placeholder_my : R.drawable.picasso_placeholder_other, null);

            com.bumptech.glide.Glide.with(holder.itemView)
                    .load(record.path)
                    .override(imageSize, imageSize)
                    .placeholder(placeholder)
                    .into(((ImageMessageViewHolder) holder).image);

            // imageContainer is null when the inflated layout has no view with that id. In that
            // case the whole row takes the record tag and the click listener instead.
            if (((ImageMessageViewHolder) holder).imageContainer != null)
            {
                ((ImageMessageViewHolder) holder).imageContainer.setTag(record);
                ((ImageMessageViewHolder) holder).imageContainer.setOnClickListener(clickListener);
            }
            else
            {
                holder.itemView.setTag(record);
                holder.itemView.setOnClickListener(clickListener);
            }

            ((ImageMessageViewHolder) holder).image.setCornerRadius(isMine(record.localId) ? 50 : 0, !isMine(record.localId) ? 50 : 0, 50, 50);
            ((ImageMessageViewHolder) holder).timestampText.setText(TimeUtils.formatDateTime(record.updatedAt));
            ((ImageMessageViewHolder) holder).senderName.setText(record.source);
            ((ImageMessageViewHolder) holder).senderName.setVisibility(isMine(record.localId) ? View.GONE : View.VISIBLE);
            ((ImageMessageViewHolder) holder).progress.setVisibility(record.synced != null && !  record.synced && record.remoteId == null ? View.VISIBLE : View.GONE);
            // The failure line is rebuilt on every bind because its click spans capture this
            // particular record.
            bindFailActions(false, ((ImageMessageViewHolder) holder).failText, record);
            ((ImageMessageViewHolder) holder).failText.setVisibility(record.synced != null && record.remoteId != null ? View.VISIBLE : View.GONE);
        }
        else if (holder instanceof TextMessageViewHolder)
        {
            ((TextMessageViewHolder) holder).text.setText(record.value);
            ((TextMessageViewHolder) holder).timestampText.setText(TimeUtils.formatDateTime(record.updatedAt));
            ((TextMessageViewHolder) holder).senderName.setText(record.source);
            ((TextMessageViewHolder) holder).senderName.setVisibility(isMine(record.localId) ? View.GONE : View.VISIBLE);
            ((TextMessageViewHolder) holder).progress.setVisibility(record.synced != null && !  record.synced && record.remoteId == null ? View.VISIBLE : View.GONE);
            // Works the same as the image branch, except that isText selects the text-message
            // failure wording.
            bindFailActions(true, ((TextMessageViewHolder) holder).failText, record);
            ((TextMessageViewHolder) holder).failText.setVisibility(record.synced != null && record.remoteId != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Formats the failure template with the retry and delete words, then finds each word's first
     * occurrence and puts an underlined clickable span on it. For example, if the text came out as
     * "Failed. Retry or Delete", retry spans 8 to 13 and delete spans 17 to 23. Both words must
     * appear in the formatted text, because indexOf returns -1 otherwise.
     */
    private void bindFailActions (boolean isText, TextView textView, LocalRecord record)
    {
        String val = textView.getContext().getString(isText ? R.string.dialog_msg_fail : R.string.dialog_img_fail);
        String retryString = textView.getContext().getString(R.string.dialog_fail_retry);
        String deleteString = textView.getContext().getString(R.string.dialog_fail_delete);
        String text = String.format(val, retryString, deleteString);
        int retryStart = text.indexOf(retryString);
        int retryEnd = retryStart + retryString.length();
        int deleteStart = text.indexOf(deleteString);
        int deleteEnd = deleteStart + deleteString.length();
        SpannableString valueSpannable = new SpannableString(text);

        valueSpannable.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick (@NonNull View widget)
            {
                // The DAO call runs on a new single-thread executor, off the main thread that
                // delivers the tap.
                Executors.newSingleThreadExecutor().execute(() -> messageActions.retryRecord(record.serverTimestamp));
            }

            @Override
            public void updateDrawState (@NonNull TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, retryStart, retryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        valueSpannable.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick (@NonNull View widget)
            {
                // Deletion is keyed the same way as retry, by the record's serverTimestamp.
                Executors.newSingleThreadExecutor().execute(() -> messageActions.deleteRecord(record.serverTimestamp));
            }

            @Override
            public void updateDrawState (@NonNull TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, deleteStart, deleteEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        textView.setText(valueSpannable);
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A null localId never counts as the current user's. Otherwise localId is unboxed and compared
     * with the primitive currentUserId.
     */
    private boolean isMine (Long userId)
    {
        return userId != null && userId == currentUserId;
    }

    // 91/92: text message (mine/other), 93/94: image message (mine/other)
    @Override
    public int getItemViewType (int position)
    {
        LocalRecord message = messages.get(position);

        // A key equal to "file" marks an image record. key must be non-null, because equals is
        // called on it.
        if (message.key.equals("file"))
            return isMine(message.localId) ? 93 : 94;

        return isMine(message.localId) ? 91 : 92;
    }

    // Returns true when the newest message of the new list is newer than the last shown one
    public boolean setMessages (List<LocalRecord> messages)
    {
        boolean playSound = false;

        if (messages != null)
        {
            // An empty list clears the rows and returns false at once, so the item count callback
            // below is skipped.
            if (messages.size() == 0)
            {
                this.messages.clear();
                notifyDataSetChanged();
                return playSound;
            }

            if (this.messages.size() > 0)
            {
                // Compares updatedAt of the last entries in both lists. For example, a shown last
                // value of 100 and a new last value of 105 gives true, and equal values give
                // false.
                long lastId = this.messages.get(this.messages.size() - 1).updatedAt;

                playSound = messages.get(messages.size() - 1).updatedAt > lastId;
            }

            this.messages.clear();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }

        // A null input keeps the current messages but reports a count of 0 and returns false.
        if (getClickListener() != null)
            getClickListener().onItemCountChanged(messages != null ? messages.size() : 0);

        return playSound;
    }

    @Override
    public int getItemCount ()
    {
        return messages.size();
    }

    public static class TextMessageViewHolder extends RecyclerView.ViewHolder
    {
        TextView text;
        TextView timestampText;
        TextView senderName;
        ProgressBar progress;
        TextView failText;

        TextMessageViewHolder (View v)
        {
            super(v);
            text = v.findViewById(R.id.text);
            timestampText = v.findViewById(R.id.timestamp);
            senderName = v.findViewById(R.id.name);
            progress = v.findViewById(R.id.progress);
            failText = v.findViewById(R.id.failMessage);
        }
    }

    public static class ImageMessageViewHolder extends RecyclerView.ViewHolder
    {
        RoundedImageView image;
        TextView timestampText;
        TextView senderName;
        ProgressBar progress;
        /**
         * This is null when the inflated layout lacks an imageContainer view, and onBindViewHolder
         * checks for that case.
         */
        View imageContainer;
        TextView failText;

        ImageMessageViewHolder (View v)
        {
            super(v);
            LinearLayout container = v.findViewById(R.id.container);
            image = v.findViewById(R.id.image);
            timestampText = v.findViewById(R.id.timestamp);
            senderName = v.findViewById(R.id.name);
            progress = v.findViewById(R.id.progress);
            imageContainer = v.findViewById(R.id.imageContainer);
            failText = v.findViewById(R.id.failMessage);
        }
    }
}
