/*
 * Serves a list to list views. Count and items are read from the given list object itself on every
 * call, so changes to that list show after a data-change notification. Ids are positions, and
 * subclasses build rows with the shared inflater.
 */
package com.neusoft.droidhbjy2.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list; subclasses write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private final List<T> list;
	private final LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public List<T> getList() {
		return list;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
