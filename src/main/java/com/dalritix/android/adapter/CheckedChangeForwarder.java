/*
 * Passes each checked-state change of a compound button to ChecklistAdapter.onItemChecked, boxing
 * the boolean on the way. The adapter then reads the item id from the button's tag, so one
 * forwarder class serves every row.
 */
package com.dalritix.android.adapter;

import android.widget.CompoundButton;

public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    private final ChecklistAdapter adapter;

    public CheckedChangeForwarder(final ChecklistAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        this.adapter.onItemChecked(buttonView,
                Boolean.valueOf(isChecked));
    }
}
