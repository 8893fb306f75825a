/*
 * Narrows a DropDownAdapter's items for autocomplete by case-insensitive substring match on the
 * name, reading the adapter's allItems and writing the result into its visibleItems. Filter runs
 * performFiltering on a worker thread, then publishResults on the UI thread refreshes the adapter.
 */
package com.dalritix.android.adapter.common;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class AutoCompleteFilter extends Filter {

	final DropDownAdapter adapter;

	AutoCompleteFilter(DropDownAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults oReturn = new FilterResults();
		// An adapter that is not filterable, a null constraint or empty text returns every item.
		// Example: "pu" keeps "Pump" and "SPUR".
		if (adapter.filterable && constraint != null && constraint.toString().length() > 0) {

			List<DropDownAdapter.Item> arr = new ArrayList<DropDownAdapter.Item>();
			int size = adapter.allItems.size();
			for (int i = 0; i < size; i++) {
				if(adapter.allItems.get(i).name.toLowerCase().contains(constraint.toString().toLowerCase())) {
					arr.add(adapter.allItems.get(i));
				}
			}
			oReturn.count = arr.size();
			oReturn.values = arr;

		} else {
			synchronized (this) {
				oReturn.values = adapter.allItems;
				oReturn.count = adapter.allItems.size();
			}
		}
		return oReturn;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// When every item is returned, results.values is allItems itself; clearing visibleItems, a
		// different list, leaves that source intact before it is copied back in.
		adapter.visibleItems.clear();
		if (results.values != null) {
			adapter.visibleItems.addAll((List<DropDownAdapter.Item>) results.values);
		}
		adapter.notifyDataSetChanged();
	}

}
