/*
 * Base list adapter holding a list by reference and a row layout id; getView gets a row through
 * ViewHolder.get and hands it, with the item at that position, to the subclass's getview. Each
 * mutator changes the held list and calls notifyDataSetChanged so the list view redraws.
 */
package com.evdevex.richwillful.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdevex.richwillful.application.BaseActivity;

import java.util.List;

/**
 * @info 列表适配器基类：子类只需在 getview 中填充一行
 */
public abstract class Adapter<T> extends BaseAdapter {

	protected BaseActivity mactivity;
	private List<T> mlist;
	private int layoutId;

	public Adapter(BaseActivity activity, List<T> list, int layoutId) {
		this.mactivity = activity;
		this.mlist = list;
		this.layoutId = layoutId;
	}

	/**
	 * 填充一行
	 * 
	 * @param vh 该行的控件缓存
	 * @param position 位置
	 * @param item 该行数据
	 */
	public abstract void getview(ViewHolder vh, int position, T item);

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public T getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(mactivity, convertView, parent, layoutId);
		getview(vh, position, getItem(position));
		return vh.getConvertView();
	}

	public List<T> getList() {
		return mlist;
	}

	/**
	 * Replaces the reference; later changes made through getList() need their own
	 * notifyDataSetChanged call.
	 */
	public void setMlist(List<T> mlist) {
		this.mlist = mlist;
		notifyDataSetChanged();
	}

	public void add(List<T> list) {
		mlist.addAll(list);
		notifyDataSetChanged();
	}

	public void add(T item) {
		mlist.add(item);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		mlist.remove(item);
		notifyDataSetChanged();
	}

	public void clean() {
		mlist.clear();
		notifyDataSetChanged();
	}
}
