/*
 * Stand-in for the PLA library's MultiColumnListView, which no registry serves. A plain ListView
 * with the constructor PullToRefreshWallFail calls; it lays its items out in one column.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MultiColumnListView extends ListView {

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
