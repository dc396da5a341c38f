/*
 * Builds a bottom-anchored dialog in code. builder() creates the white item column and a separate
 * 取消 row below it, addSheetItem appends rows numbered from 1 in call order, and show() displays
 * the dialog. builder() must run before addSheetItem or show, because it creates the content
 * layout and the Dialog they use. Tapping any row dismisses the dialog, and an item row then
 * passes its number to its listener.
 */
package com.evdevex.richwillful.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.richwillful.R;

/**
 * 底部弹出的选项菜单：各选项加一行“取消”，点击选项关闭菜单并回调（which从1开始）
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout content;
	/**
	 * Number of items added so far; it gives each new item its which value.
	 */
	private int count;
	/**
	 * Screen density converts dp sizes to pixels: the 45 dp rows are 90 px at density 2.0.
	 */
	private float density;

	public ActionSheetDialog(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
	}

	public ActionSheetDialog builder() {
		// 8 dp is the padding around both blocks and also the gap above the cancel row.
		int pad = (int) (8 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		root.addView(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView cancel = row("取消", Color.BLACK);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density));
		lp.topMargin = pad;
		root.addView(cancel, lp);

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// Bottom gravity plus MATCH_PARENT width make the sheet span the full screen width along
		// the bottom edge.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// The pre-increment makes the first item 1 and the second 2, so which follows the order of
		// addSheetItem calls.
		final int which = ++count;
		// A 1 px divider goes before every item except the first, so dividers sit only between
		// items.
		if (which > 1) {
			View line = new View(context);
			line.setBackgroundColor(Color.rgb(221, 221, 221));
			content.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		}
		TextView item = row(text, color.getColor());
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		content.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density));
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView row(String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		return tv;
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue(Color.rgb(3, 123, 255));

		private int color;

		SheetItemColor(int color) {
			this.color = color;
		}

		public int getColor() {
			return color;
		}
	}
}
