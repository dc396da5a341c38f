/*
 * Builds a forum post from an optional title, required content and at least one picture, and
 * uploads them in one request. showdialog starts picture choosing, and onActivityResult turns each
 * result into a File and appends it to the adapter. The send handler reads that same adapter list,
 * and on success it sets result 2 and finishes.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.PulishpicAdapter;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.Posts;
import com.evdevex.richwillful.utils.BitmapUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishThemeActivity extends BaseActivity {

	private HorizontalListView mpublish_theme_hlv_pics;

	/**
	 * Picture files handed to the adapter at creation; the send handler reads them back through
	 * adapter.getList().
	 */
	private List<File> list;
	private EditText et_title;
	private EditText et_content;
	private View publich_theme_ll_showimage;
	private PulishpicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish__theme);
		initTitleIcon("发表主题", R.drawable.back, 0);
		initTitleText("", "发帖");
		publich_theme_ll_showimage = findViewById(R.id.publich_theme_ll_showimage);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		mpublish_theme_hlv_pics = (HorizontalListView) findViewById(R.id.publish_theme_hlv_pics);
		list = new ArrayList<File>();
		adapter = new PulishpicAdapter(self, list);
		mpublish_theme_hlv_pics.setAdapter(adapter);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String title = et_title.getText().toString().trim();
				// An empty title is sent as null, while empty content stops the send with a toast.
				if (title.length() == 0) {
					title = null;
				}
				String content = et_content.getText().toString().trim();
				if (content.length() == 0) {
					toast("内容不能为空");
				} else {
					List<File> mlist = adapter.getList();
					// At least one picture is required; with none, only a toast is shown and
					// nothing is sent.
					if (mlist != null && mlist.size() != 0) {
						Posts posts = new Posts(getBaseuser(), title,content);
						HttpSender sender = new HttpSender(uurl.posts, "发帖", posts, new MyOnHttpResListener() {
							@Override
							public void doSuccess(String result, String name, String msg, int code) {
								toast("发帖成功");
								setResult(2);
								finish();
							}
						});
						System.out.println(mlist.size());
						if (mlist != null && mlist.size() != 0) {
							// Every chosen picture is attached under the multipart field name
							// "pic".
							sender.addFiles("pic", mlist);
						}
						sender.setContext(self);
						sender.send(uurl.post);
					} else {
						toast("必须要上传图片");
					}
				}
			}
		});
	}

	/**
	 * Starts picture choosing; the chosen picture comes back through onActivityResult.
	 */
	public void showdialog(View v) {
		BitmapUtil.chosepicture(self);
	}

	/**
	 * Toggles the picture panel; the icon shows pic02 while the panel is hidden and pic while it
	 * is visible.
	 */
	public void showimage(View v) {
		ImageView iv = (ImageView) v;
		if (publich_theme_ll_showimage.getVisibility() == View.VISIBLE) {
			iv.setImageResource(R.drawable.pic02);
			publich_theme_ll_showimage.setVisibility(View.GONE);
		} else {
			iv.setImageResource(R.drawable.pic);
			publich_theme_ll_showimage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes through getpicture regardless of request or result code; a
		// null file adds nothing.
		File file = BitmapUtil.getpicture(self, requestCode, data);
		if (file != null) {
			adapter.add(file);
		}
	}
}
