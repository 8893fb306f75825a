/*
 * Shows PhotoCounter rows in a RecyclerView and runs a multi-select mode over them. Each row's
 * checkbox reports ticks to this adapter. The adapter records them by application id, tells the
 * SelectionListener and pushes into a BehaviorSubject whether anything is ticked. Every bound
 * holder subscribes to that subject, so the first tick shows the checkboxes on all subscribed
 * rows, and unticking the last one hides them. A long press on a selectable row ticks it to start
 * selecting.
 */
package com.dalritix.android.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HpPriorityTextView;
import com.dalritix.android.adapter.ItemClickAdapter;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.base.utils.TimeUtils;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ApplicationAdapter extends ItemClickAdapter implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Stored by reference from setApplications and null until the first non-null list arrives,
     * which getItemCount treats as empty.
     */
    private List<PhotoCounter> applications;
    /**
     * Maps application id to its last reported tick state, and unticked rows keep a false entry
     * rather than being removed.
     */
    private Map<Long, Boolean> checkedStates;
    /**
     * Replays its latest value to each new subscriber, so a freshly bound holder gets the current
     * checkbox visibility at once.
     */
    private final BehaviorSubject<Boolean> checkedSubject = BehaviorSubject.create();
    private View.OnClickListener clickListener;
    private SelectionListener selectionListener;

    @SuppressLint("UseSparseArrays")
    public ApplicationAdapter (View.OnClickListener clickListener, SelectionListener selectionListener)
    {
        this.clickListener = clickListener;
        this.selectionListener = selectionListener;
        checkedStates = new HashMap<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_application_item, parent, false);
        return new ApplicationViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ApplicationViewHolder data = (ApplicationViewHolder) holder;
        PhotoCounter photoCounter = applications.get(position);

        // Holders are reused, so the subscription left from the previous row is dropped before
        // subscribing again.
        if (data.disposable != null && !data.disposable.isDisposed())
            data.disposable.dispose();

        data.disposable = checkedSubject.subscribe(data::setCheckVisible);
        data.itemView.setTag(photoCounter);
        data.itemView.setOnClickListener(clickListener);

        // Closed applications get no id tag and therefore cannot be selected
        data.checkBox.setTag(photoCounter.building.timerStatus != null && photoCounter.building.timerStatus.equals("close") ? null : photoCounter.building.id);
        // and their checkbox, shown in selection mode, cannot be ticked
        data.checkBox.setEnabled(data.checkBox.getTag() != null);
        // The tag is set above first because setChecked fires onCheckedChanged when the reused
        // checkbox changes state, and that callback stores the state under the tag the box holds.
        data.checkBox.setChecked(isChecked(photoCounter.building.id));
        data.priorityGroup.setVisibility(photoCounter.building.priorityName != null ? View.VISIBLE : View.GONE);
        data.priorityText.setText(photoCounter.building.priorityName);
        data.priorityText.setPriorityColor(photoCounter.building.priorityColor);
        data.statusText.setText(photoCounter.building.statusName);
        data.idText.setText(String.valueOf(photoCounter.building.id));
        data.descriptionText.setText(buildDescription(photoCounter));

        Group groupDeadline = data.deadlineGroup;
        TextView txtDeadline = data.deadlineText;
        TextView txtDeadlineLabel = data.deadlineLabel;

        if (photoCounter.building.dueDate != null)
        {
            // A positive value means the due time has passed, and a negative one means it lies
            // ahead and is flipped to a duration. For example, 93784 seconds gives 1 day, 26 hours
            // mod 24 = 2 and 1563 minutes mod 60 = 3.
            long time = TimeUtils.nowSeconds() - photoCounter.building.dueDate;

            if (time < 0)
            {
                time *= -1;
                txtDeadlineLabel.setText(R.string.lbl_timer_expires_in);
            }
            else
            {
                txtDeadlineLabel.setText(R.string.lbl_timer_expired);
            }

            long days = TimeUnit.SECONDS.toDays(time);
            long hours = TimeUnit.SECONDS.toHours(time) % 24;
            long minutes = TimeUnit.SECONDS.toMinutes(time) % 60;

            txtDeadline.setText(String.format("%dд %dч %dм", days, hours, minutes));
        }
        else
        {
            // dueDate is null here, so the visibility line below hides the deadline group.
            txtDeadline.setText("Неизвестно");
        }

        groupDeadline.setVisibility(photoCounter.building.dueDate != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewRecycled (RecyclerView.ViewHolder viewHolder)
    {
        ApplicationViewHolder data = (ApplicationViewHolder) viewHolder;
        if (data.disposable != null && !data.disposable.isDisposed()) data.disposable.dispose();
    }

    /**
     * Joins up to three parts with newlines: the photo note when a photo is required, the
     * description when non-empty, and the checklist item titles joined by commas when a checklist
     * is required. description must not be null, because its length is read directly.
     */
    private String buildDescription (PhotoCounter counter)
    {
        List<String> descr = new ArrayList<>();

        if (counter.building.photoRequired)
            descr.add("см. Фото");

        if (counter.building.description.length() > 0)
            descr.add(counter.building.description);

        if (counter.building.checklistRequired)
            descr.add("Выполнить задачи: " + counter.checklistItems.stream().map(item -> item.title).collect(Collectors.joining(", ")));

        return String.join("\n", descr);
    }

    /**
     * Empties the selection and rebinds the rows so each checkbox reads unticked, then emits false
     * so every subscribed row hides its checkbox.
     */
    public void clearSelection ()
    {
        checkedStates.clear();
        notifyDataSetChanged();
        checkedSubject.onNext(false);
    }

    /**
     * Counts only true entries, because unticking leaves a false value in the map and size() would
     * count it.
     */
    public int countChecked ()
    {
        int result = 0;
        Iterator<Boolean> itr = checkedStates.values().iterator();

        while (itr.hasNext())
            if (itr.next())
                result++;

        return result;
    }

    public boolean isChecked (Long id)
    {
        Boolean result = checkedStates.get(id);
        return result != null ? result : false;
    }

    /**
     * Runs on every checkbox state change, including ones from setChecked during binding and from
     * a long press. The emitted value stays true while any entry is true, and it switches checkbox
     * visibility on every subscribed row.
     */
    @Override
    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
    {
        checkedStates.put((Long) buttonView.getTag(), isChecked);
        if (selectionListener != null)
            selectionListener.onSelectionChanged();

        checkedSubject.onNext(checkedStates.values().stream().anyMatch(x -> x));
    }

    public PhotoCounter getItem (int position)
    {
        return applications.get(position);
    }

    /**
     * A null list keeps the current rows but still reports a count of 0 to the base adapter's
     * click listener.
     */
    public void setApplications (List<PhotoCounter> applications)
    {
        if (applications != null)
        {
            this.applications = applications;
            notifyDataSetChanged();
        }

        if (getClickListener() != null)
            getClickListener().onItemCountChanged(applications != null ? applications.size() : 0);
    }

    @Override
    public int getItemCount ()
    {
        return applications != null ? applications.size() : 0;
    }

    static class ApplicationViewHolder extends RecyclerView.ViewHolder
    {
        Group priorityGroup;
        Group deadlineGroup;
        HpPriorityTextView priorityText;
        TextView statusText;
        TextView deadlineText;
        TextView descriptionText;
        TextView idText;
        TextView deadlineLabel;
        CheckBox checkBox;

        io.reactivex.disposables.Disposable disposable;

        ApplicationViewHolder (View v, CompoundButton.OnCheckedChangeListener listener)
        {
            super(v);
            priorityGroup = v.findViewById(R.id.priorityGroup);
            deadlineGroup = v.findViewById(R.id.deadlineGroup);
            priorityText = v.findViewById(R.id.priorityInfo);
            statusText = v.findViewById(R.id.statusInfo);
            deadlineText = v.findViewById(R.id.deadlineInfo);
            descriptionText = v.findViewById(R.id.descriptionInfo);
            idText = v.findViewById(R.id.idInfo);
            deadlineLabel = v.findViewById(R.id.deadlineLabel);
            checkBox = v.findViewById(R.id.itemCheckBox);
            checkBox.setOnCheckedChangeListener(listener);

            // A row with no id tag returns false, so the long press is not consumed. Otherwise
            // ticking the box runs onCheckedChanged and starts selection mode.
            v.setOnLongClickListener(view ->
            {
                if (checkBox.getTag() == null)
                    return false;

                checkBox.setChecked(true);
                return true;
            });
        }

        public void setCheckVisible (Boolean visible)
        {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public interface SelectionListener
    {
        void onSelectionChanged ();
    }
}
