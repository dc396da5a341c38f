/*
 * Caches a row's root view and its child views so a recycled row is reused without new lookups;
 * the holder is stored as the root's tag.
 */
package com.evdevex.richwillful.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @info 缓存一行的控件，行布局复用时不再 findViewById
 */
public class ViewHolder {

	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get() recovers the holder from this tag when the list hands the row back as convertView.
		convertView.setTag(this);
	}

	/**
	 * 复用 convertView 的 ViewHolder，没有时新建一行
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// Cached per id; the cast is unchecked, so T must match the view's real class.
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
