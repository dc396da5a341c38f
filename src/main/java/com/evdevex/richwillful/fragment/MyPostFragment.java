/*
 * Shows the signed-in user's own posts by inflating one bbs_list_item view per post and passing it
 * to addimage on a Pull container, fetching pages from uurl.mybbslist. Loading starts once when
 * the view is first created. Pulling down or coming back with an activity result calls removeAll
 * and setDefault(1) and reloads from page 1. Pulling up calls setDefault(1) and requests the page
 * in pages, which advances only after a non-empty page. Each response passes its ismsg value to
 * MyMessageActivity with index 0. Tapping a post opens its details, and a long press asks for
 * confirmation before calling delPost, which reloads from page 1 once the server reports success.
 */
package com.evdevex.richwillful.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.activity.MyMessageActivity;
import com.evdevex.richwillful.activity.PostTetailsActivity;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.BaseV4Fragment;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.BaseUserPager;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.entity.Post;
import com.evdevex.richwillful.utils.AndroidUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.ImageLoaderUtil;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.OnPullToRefreshHttpListener;
import com.evdevex.richwillful.utils.gsonUtil;
import com.evdevex.richwillful.view.Pull;

import java.util.HashMap;
import java.util.List;

public class MyPostFragment extends BaseV4Fragment {

	private View view;
	private Pull pull;
	/**
	 * Page number sent with the next list request; it goes back to 1 on a pull from the top, after
	 * a deletion and after an activity result.
	 */
	private int pages=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and then reused, so the refresh listener is registered and the
		// first page requested only on the first call.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_mypost, null);
			pull = (Pull) view.findViewById(R.id.pull);
			pull.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					if (refreshView.getCurrentMode().equals(
							Mode.PULL_FROM_START)) {
						// Pulling from the start calls removeAll and restarts at page 1, whereas
						// pulling from the end keeps the added items and appends the page held in
						// pages.
						pull.removeAll();
						pull.setDefault(1);
						pages = 1;
						GetData(pull, true);
					} else if (refreshView.getCurrentMode().equals(
							Mode.PULL_FROM_END)) {
						pull.setDefault(1);
						GetData(pull, true);
					}
				}
			});
			GetData(pull, true);
		}
		return view;
	}

	/**
	 * isLoading decides whether the returned posts are turned into item views; when false, the
	 * response still updates the ismsg badge but adds nothing.
	 */
	private void GetData(final Pull pull, final boolean isLoading) {
		HttpSender httpSender = new HttpSender(uurl.mybbslist,
				"我的发帖", new BaseUserPager(BaseActivity.getbaseuser(),pages+""),
				new OnPullToRefreshHttpListener(pull) {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						super.doSuccess(data, name, info, status);
						JsonDataList<Post> json2List = (JsonDataList<Post>) gsonUtil
								.getInstance().json2List(
										data,
										new TypeToken<JsonDataList<Post>>() {
										}
												.getType());
						String ismsg = gsonUtil.getInstance().getvalue(data, "ismsg");
						
						MyMessageActivity myMessageActivity = (MyMessageActivity)activity;
						// The cast requires the hosting activity to be MyMessageActivity; index 0
						// here differs from the 1 that the comment fragment passes.
						myMessageActivity.changedian(ismsg, 0);
						
						if (isLoading) {
							List<Post> list = json2List.getList();
							if (list != null && list.size() != 0) {
								for (Post post : list) {
									// 获取条目布局
									View itemView = getActivity()
											.getLayoutInflater().inflate(
													R.layout.bbs_list_item,
													null);
									// 图片
									ImageView bbs_iv_image = getView(itemView,
											R.id.bbs_iv_image);
									ImageLoaderUtil.getInstance()
											.setImagebyurl(post.getPic(),
													bbs_iv_image);
									// 用户头像
									ImageView bbs_iv_pic = getView(itemView,
											R.id.bbs_iv_pic);
									ImageLoaderUtil.getInstance().setImagebyurl(
											post.getUserpic(), bbs_iv_pic);
									// 用户名
									TextView bbs_tv_name = getView(itemView,
											R.id.bbs_tv_name);
									bbs_tv_name.setText(post.getUsername());
									// 标题
									TextView bbs_tv_state = getView(itemView,
											R.id.bbs_tv_state);
									String title = null; 
									// Titles longer than six characters are cut to six plus "...",
									// so "abcdefgh" becomes "abcdef..."; a null title leaves the
									// text null.
									if (post.getTitle() != null) {
										if (post.getTitle()
												.length() > 6) {
											title = post
													.getTitle()
													.substring(
															0, 6)
													+ "...";
										} else {
											title = post.getTitle();
										}
									}
									ViewGroup.LayoutParams layoutParams = bbs_iv_image
											.getLayoutParams();
									int screenSize = AndroidUtil
											.getScreenSize(activity, 1);
									int width = post.getWidth();
									int height = post.getHeight();
									// The image gets half the returned screen size as its width,
									// and its height is scaled to keep the post's aspect ratio.
									// For example, width 800, height 600 and screen size 1080 give
									// a scale of 1600/1080 ≈ 1.481, a height of (int)(600/1.481) =
									// 405 and a width of 540.
									float scale = (width * 2) / 1f / screenSize;
									int h = (int) (height / scale);
									layoutParams.height = h;
									layoutParams.width = screenSize / 2;
									bbs_iv_image
											.setLayoutParams(layoutParams);
									bbs_tv_state.setText(title);

									// 是否有新的信息
									ImageView dianImage = getView(itemView,
											R.id.bbs_iv_dian);
									// The dot is made visible only when the count is non-null and
									// not the string "0".
									if (post.getCount() != null
											&& !"0".equals(post.getCount())) {
										dianImage.setVisibility(View.VISIBLE);
									}
									
									itemView
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													// 跳转
													Intent intent = new Intent(
															activity,
															PostTetailsActivity.class);
													intent.putExtra(
															"id",
															post.getId());
													startActivity(intent);
												}
											});
									// Returning true consumes the long press, so the normal click
									// does not also fire and open the details.
									itemView.setOnLongClickListener(new OnLongClickListener() {
										
										@Override
										public boolean onLongClick(View v) {
											AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
											dialog.setTitle("确认删除吗?");
											dialog.setPositiveButton("确认",new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													delPost(post.getId());
												}
											});
											dialog.setNegativeButton("取消", null);
											dialog.show();
											return true;
										}
									});
									pull.addimage(itemView);
								}
								// pages advances only when the page had posts; an empty page shows
								// a toast and leaves it unchanged.
								pages=pages+1;
							} else {
								activity.toast("暂无数据");
							}
						}
					}

				});
		// The context is set only when loading; every call in this fragment passes true.
		httpSender.setContext(isLoading ? activity : null);
		httpSender.send(uurl.get);
	}
	
	/**
	 * Sends the post id with the user's uid and token, and uses the no-argument send, unlike the
	 * list requests, which pass uurl.get.
	 */
	private void delPost(String id) {
		HashMap<String, String> parames = new HashMap<String, String>();
		parames.put("id", id);
		parames.put("uid", BaseActivity.getbaseuser().getUid());
		parames.put("token", BaseActivity.getbaseuser().getToken());
		HttpSender httpSender = new HttpSender(uurl.delbbs,
				"删除自己的帖子", parames,
				new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						// On success it shows the server's info text, then calls removeAll and
						// reloads from page 1 so the deleted post is not shown.
						toast(info);
						pull.removeAll();
						pages=1;
						GetData(pull,true);
					}
		});
		httpSender.setContext(getActivity());
		httpSender.send();
	}
	
	/**
	 * Unchecked generic cast: the caller's declared type decides the cast, so a mismatch fails
	 * with ClassCastException at the assignment.
	 */
	public <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result reloads the list from page 1, whatever the request and result codes.
		pages = 1;
		pull.removeAll();
		pull.setDefault(1);
		GetData(pull, true);
	}
}
