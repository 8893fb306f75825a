/*
 * Backs an autocomplete drop-down with Item entries (id, name, header flag), keeping the full list
 * in allItems and the shown subset in visibleItems. setItems fills both lists, and
 * AutoCompleteFilter narrows visibleItems. Count, item, view type and view lookups read
 * visibleItems, so positions refer to the filtered list, while findItemById searches the full
 * list.
 */
package com.dalritix.android.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dalritix.android.R;

import java.util.ArrayList;
import java.util.List;

public class DropDownAdapter extends ArrayAdapter {

	public static class Item {
		public final long id;
		public final String name;
		/**
		 * Header rows get their own layout and view type, and they consume taps so they cannot be
		 * chosen.
		 */
		final boolean header;
		
		public Item(long id, String name, boolean header) {
			this.id = id;
			this.name = name;
			this.header = header;
		}

		// The text a chosen row leaves in the field.
		@Override
		public String toString() {
			return name;
		}
	}
	
	private Filter filter;
	private final boolean addHeader;
	final boolean filterable;
	final List<Item> allItems, visibleItems;
	
	public DropDownAdapter(Context context, boolean customPowerSystems, boolean filterable) {
		super(context, 0);
		this.filterable = filterable;
		// The customPowerSystems flag only decides whether setItems puts the extra first item in
		// front.
		this.addHeader = customPowerSystems;
		allItems = new ArrayList<Item>();
		visibleItems = new ArrayList<Item>();
	}

	@Override
	public void clear() {
		allItems.clear();
		visibleItems.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return visibleItems.size();
	}

	@Override
	public Filter getFilter() {
		// Created on first request and then reused for the adapter's lifetime.
		if(filter == null) filter = new AutoCompleteFilter(this);
		return filter;
	}
	
	public Item getItemAt(int position) {
		return visibleItems.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Header rows report type 0 and all other rows report type 1.
		int viewType = (visibleItems.get(position).header) ? 0 : 1;
		return viewType;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		boolean clickable = !visibleItems.get(position).header;
		// A new view is inflated on every call, and the view passed in is never reused.
		view = LayoutInflater.from(viewGroup.getContext()).inflate(
				(!clickable) ? R.layout.ac_drop_down_header : R.layout.ac_drop_down_item, viewGroup, false);
		// headers consume the click themselves; items leave it to the drop-down list
		view.setClickable(!clickable);
		TextView textName = (TextView) view.findViewById(android.R.id.text1);
		textName.setText(visibleItems.get(position).name);
		return view;
	}

	public void setItems(List<Item> items) {
		// The extra item is inserted into the caller's own list at index 0. It has a fixed id and
		// header set to false, so it shows and selects as an ordinary row.
		if(addHeader) {
			items.add(0, new Item(-7362L, "Оборудование", false));
		}
		allItems.clear();
		allItems.addAll(items);
		visibleItems.clear();
		visibleItems.addAll(items);
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return visibleItems.get(position);
	}

	public static Item createItem(long id, String name, boolean header) {
		return new Item(id, name, header);
	}
	
	/**
	 * Searches allItems, so it also finds items hidden by the current filter. It returns the first
	 * item with a matching id, or null when there is none.
	 */
	public Item findItemById(long id) {
		for(Item item : allItems)
			if(item.id == id) {
				return item;
			}
		
		return null;
	}
}
