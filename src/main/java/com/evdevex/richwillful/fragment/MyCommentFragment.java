/*
 * Shows the signed-in user's comments in a pull-to-refresh list, fetching one page at a time from
 * uurl.mybbscomment. onResume sets pages back to 1, calls clean on the adapter and loads again.
 * Pulling down does the same, while pulling up requests the page held in pages, which only
 * advances after a page comes back non-empty. Each successful response also hands its ismsg value
 * to the hosting MyMessageActivity with index 1. Each row shows a time, a title and a nested list
 * of the comment's content strings, and tapping it opens a post or a goods detail screen depending
 * on the comment's type.
 */
package com.evdevex.richwillful.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.activity.GoodDetailsActivity;
import com.evdevex.richwillful.activity.MyMessageActivity;
import com.evdevex.richwillful.activity.PostTetailsActivity;
import com.evdevex.richwillful.adapter.Adapter;
import com.evdevex.richwillful.adapter.ViewHolder;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.BaseV4Fragment;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.BBScomment;
import com.evdevex.richwillful.entity.BaseUserPager;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.OnPullToRefreshHttpListener;
import com.evdevex.richwillful.utils.gsonUtil;
import com.evdevex.richwillful.view.ListViewInScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCommentFragment extends BaseV4Fragment{

	private View view;
	PullToRefreshListView item_my_comment_lv;
	/**
	 * HTML template whose literal word content is swapped for the name part of a "###" item, so
	 * Html.fromHtml draws that name in this colour.
	 */
	private String format = "<font color='#326a9d'>content</font>";
	private MyCommentAdapter adapter;
	/**
	 * Page number sent with the next request; it starts at 1 and goes back to 1 on every resume
	 * and every pull from the top.
	 */
	private int pages=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so later calls return the same view and do not
		// build a second adapter or register a second listener.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_my_comment, null);
			item_my_comment_lv = (PullToRefreshListView) view.findViewById(R.id.item_my_comment_lv);
			
			// BOTH allows pulling from the top and from the bottom; onRefresh tells the two apart
			// by the current mode.
			item_my_comment_lv.setMode(Mode.BOTH);
			
			adapter = new MyCommentAdapter(activity, new ArrayList<BBScomment>());
			
			item_my_comment_lv
					.setOnRefreshListener(new OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// A pull from the start restarts at page 1 after calling clean, while
							// a pull from the end keeps the shown rows and asks for the page in
							// pages.
							if (refreshView.getCurrentMode().equals(
									Mode.PULL_FROM_START)) {
								pages = 1;
								adapter.clean();
								getdata(item_my_comment_lv); 
							} else if (refreshView.getCurrentMode().equals(
									Mode.PULL_FROM_END)) {
								getdata(item_my_comment_lv);
								
							}
						}
					});
			item_my_comment_lv.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The framework calls onCreateView before onResume, so adapter is already set here; a
		// resume passes null rather than the list view to getdata.
		pages = 1;
		adapter.clean();
		getdata(null);
	}
	
	private void getdata(PullToRefreshListView item_my_comment_lv){
		HttpSender httpSender = new HttpSender(uurl.mybbscomment,
				"我的评论", new BaseUserPager(BaseActivity.getbaseuser(),pages+""),
				new OnPullToRefreshHttpListener(item_my_comment_lv) {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						super.doSuccess(data, name, info, status);
						JsonDataList<BBScomment> json2List = (JsonDataList<BBScomment>) gsonUtil
								.getInstance().json2List(
										data,
										new TypeToken<JsonDataList<BBScomment>>() {
										}
												.getType());
						List<BBScomment> list = json2List.getList();
						// ismsg is read from the raw response, and the cast means this fragment
						// must be hosted by MyMessageActivity or a ClassCastException is thrown.
						String ismsg = gsonUtil.getInstance().getvalue(data, "ismsg");
						((MyMessageActivity)activity).changedian(ismsg, 1);
						// pages advances only after a non-empty page, so after an empty page the
						// next pull from the end asks for that same page again.
						if (list == null || list.size() == 0) {
							activity.toast("暂无数据");
						} else {
							pages=pages+1;
							adapter.add(list);
							
						}

					}

				});
		httpSender.setContext(activity);
		httpSender.send(uurl.get);
		
	}
	

	private class MyCommentAdapter extends Adapter<BBScomment> {

		private SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd \t\t\t HH:mm:ss", Locale.getDefault());

		public MyCommentAdapter(BaseActivity activity, List<BBScomment> list) {
			super(activity, list, R.layout.adapter_my_comment);
		}

		@Override
		public void getview(ViewHolder vh, int position, final BBScomment comment) {
			TextView adapter_my_comment_time = vh
					.getView(R.id.adapter_my_comment_time);

			// The value is multiplied by 1000L in long arithmetic to give milliseconds for
			// SimpleDateFormat, for example 90 becomes 90000.
			adapter_my_comment_time.setText(sdf.format(comment.getCreatetime() * 1000L));

			TextView adapter_my_comment_name = vh
					.getView(R.id.adapter_my_comment_name);
			adapter_my_comment_name.setText(comment.getTitle());

			ListViewInScrollView adapter_my_comment_lv = vh
					.getView(R.id.adapter_my_comment_lv);
			Adapter<String> adapter = (Adapter<String>) adapter_my_comment_lv.getTag();
			if (adapter == null) {
				// Inner adapter over the comment's list of content strings, one text row per
				// string.
				adapter = new Adapter<String>(activity, comment.getContent(),
						R.layout.adpter_comment_item_text) {

					@Override
					public void getview(ViewHolder vh, int position, String item) {
						TextView content = vh.getView(R.id.content);
						if(item.contains("###")){
							// The -1 limit keeps trailing empty parts. For example, "A###ok" gives
							// ["A","ok"], and "A###" gives ["A",""], so both have two parts.
							String[] split = item.split("###", -1);
							System.out.println(split.length);
							if (split.length>1) {
								// If the text after "###" has no space, it gets the prefix, so
								// "A###ok" renders as the prefix, then a coloured A, a tab and ok;
								// "A###hi there" gets no prefix.
								String prefix = split[1].indexOf(" ")!=-1 ? "" : "留言：";
								String lstr=format.replace("content", split[0]);
								CharSequence text=Html.fromHtml(prefix+lstr+"\t"+split[1]);
								content.setText(text);
							}
						}else {
							// Items without the "###" marker are shown as plain text after the
							// same prefix, with no coloured name.
							content.setText("留言：" + item);
							
						}
					}
				};
			}
			vh.getView(R.id.ll_commtent).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Type "0" opens PostTetailsActivity with the id under "id"; any other value,
					// null included, opens GoodDetailsActivity with the id under "good".
					String type = comment.getType();
					Intent intent;
					if("0".equals(type)){
						intent= new Intent(mactivity, PostTetailsActivity.class);
						intent.putExtra("id", comment.getId());
					}else {
						intent = new Intent(mactivity, GoodDetailsActivity.class);
						intent.putExtra("isHaveUid", true);
						intent.putExtra("good", comment.getId());
					}
					startActivity(intent);
				}
			});
			adapter_my_comment_lv.setAdapter(adapter);
		}

	}

}
