/*
 * Shows one goods item and its comments, and lets the user post a comment or a reply. onCreate
 * requests the item details first; that success handler loads the icon to build the share dialog,
 * adds the description images and only then requests the comment list. Tapping a comment fills the
 * input with a reply prefix and sets sub and subname. A text watcher clears the reply when that
 * prefix is edited. dispatchKeyEvent posts on Enter with the prefix stripped, then reloads the
 * list.
 */
package com.evdevex.richwillful.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.CommentAdapter;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.dialog.ShareCallBack;
import com.evdevex.richwillful.dialog.ShareDialog;
import com.evdevex.richwillful.entity.Comment;
import com.evdevex.richwillful.entity.Detail;
import com.evdevex.richwillful.entity.GoodComment;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.utils.AndroidUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;
import com.evdevex.richwillful.view.ListViewInScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 商品描述
 */
public class GoodDetailsActivity extends BaseActivity {
	/**
	 * Goods id taken from the "good" intent extra; used by the detail, comment-list and
	 * comment-post requests.
	 */
	private String gid;
	private CommentAdapter adapter;
	/**
	 * Read from the "isHaveUid" extra; when true, the detail request also carries the current
	 * user's uid.
	 */
	private boolean isHaveUid;//已经登录
	private ListViewInScrollView details_lv_list;//评论列表
	private EditText post_details_et_content;
	private String subname="";
	/**
	 * Id of the comment being replied to, or "0" for a plain comment; passed into GoodComment when
	 * posting.
	 */
	private String sub="0";
	/**
	 * Stays null until the goods icon has finished or failed loading, so the share button only
	 * shows a toast before then.
	 */
	private ShareDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though the page holds an
		// input box.
		this.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.activity_good_details);
		initTitleIcon("", 1,1);
		
		if (getIntent().getBooleanExtra("ishuifu", false)) {
			
			findViewById(R.id.linearlayout1).setFocusableInTouchMode(false);
			System.out.println("回复");
		}

		gid = getIntent().getStringExtra("good");// 商品id
		isHaveUid = getIntent().getBooleanExtra("isHaveUid", false);

		details_lv_list = (ListViewInScrollView) findViewById(R.id.details_lv_list);
		post_details_et_content = (EditText) findViewById(R.id.post_details_et_content);
		
		final TextView good_details_tv_zan = (TextView) findViewById(R.id.good_details_tv_zan);

		// 获取商品详情

		String url=uurl.detailandroid + "?gid="
				+ gid
				+ (isHaveUid ? "&uid=" + getCurrentUser().getUid() : "");
		
		HttpSender sender = new HttpSender(
				url, "获取商品详情",
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data,String name, String info, int status) {
						
						Detail detail = gsonUtil.getInstance().json2Bean(data, Detail.class);
						
						// The share dialog is built with the icon bitmap on success, or with a
						// null bitmap on failure, so it exists either way once loading ends.
						ImageLoader.getInstance().loadImage(detail.getIcon(), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								shareDialog(detail,null);
								
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								
								shareDialog(detail,arg2);
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								
							}
						});
						addImageView(detail.getPic());

						good_details_tv_zan.setText(detail.getHits()+"人觉得很赞");
						
						

						// The comment list is requested only from inside the detail success
						// handler, so it always follows a successful detail load.
						HttpSender sender = new HttpSender(
								uurl.commentlist + "?gid="
										+ gid, "获取评论",
								new MyOnHttpResListener() {

									@Override
									public void doSuccess(String data,String name, String info, int status) {
										

										JsonDataList<Comment> jsonDataList = (JsonDataList<Comment>) gsonUtil
												.getInstance().json2List(data,
														new TypeToken<JsonDataList<Comment>>() {
														}.getType());
										List<Comment> list = jsonDataList.getList();


										 adapter = new CommentAdapter(
												self, list);
										details_lv_list.setAdapter(adapter);
										// Tapping a row turns the input into a reply to that
										// comment, using the adapter's current list for the
										// position.
										details_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(AdapterView<?> arg0,
													View arg1, int arg2, long arg3) {
												Comment comment = adapter.getList().get(arg2);
												
												post_details_et_content.setText("@" + comment.getUname() + "|");
												// subname and sub are assigned after setText, so any
												// reset the text watcher runs during setText cannot
												// overwrite the new reply target.
												subname = "@" + comment.getUname() + "|";
												sub=comment.getId();
												// Moves the cursor past the prefix so typing
												// continues after it.
												post_details_et_content.setSelection(post_details_et_content.getText().length());
												
											}
										});

										

									}
								});
						sender.setContext(self);
						sender.send(uurl.get);

					}
				});
		sender.setContext(self);
		sender.send(uurl.get);
		
		
		// Opens the share dialog once it exists; before the icon load ends the user is told it is
		// still initialising.
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (dialog!=null) {
					dialog.show();
				}else {
					toast("正在初始化");
				}
				
			}
		});

		// 删除回复前缀时取消回复
		post_details_et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				System.out.println("变化" + s + start + before + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				

				// With "@Tom|hi" the '|' sits at index 4: an edit starting at 4 hits the '|', and
				// one starting at 2 falls inside the prefix, so both drop the reply. An edit at
				// start 0 or after the '|' keeps it. With no '|', indexOf gives -1 and only the
				// first test can fire.
				if (s.length() > start && s.charAt(start) == '|'||(start != 0 && start < s.toString().indexOf("|"))) {

					System.out.println("取消");
					post_details_et_content.setText("");
					sub = "0";
					subname = "";
				}

			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// 回车发送评论
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// On an Enter key-down the trimmed input is posted as a comment; every other key event
			// goes to the default handling.
			String content = post_details_et_content.getText().toString()
					.trim();
			System.out.println(content + "---" + subname + "---" + sub);
			StringBuffer sb = new StringBuffer(content);
			if (sb.length() > 0) {
				// Example: content "@Tom|nice" with subname "@Tom|" (5 chars) leaves "nice". With
				// an empty subname nothing is removed.
				sb.delete(0, subname.length());
			}

			content = sb.toString();
			// If only the prefix was entered, content is now empty, so the user is asked for a
			// comment and nothing is sent.
			if (content.length() != 0) {
				GoodComment goodComment = new GoodComment(getBaseuser(), gid,
						content, sub);
				HttpSender sender = new HttpSender(
						uurl.comment,
						"商品评论", goodComment, new MyOnHttpResListener() {

							@Override
							public void doSuccess(String data,String name, String info, int status) {
								toast(info);
								post_details_et_content.setText("");

								// After a successful post the list is fetched again and a new
								// adapter is set, so the new comment appears.
								HttpSender sender = new HttpSender(
										uurl.commentlist + "?gid="
												+ gid, "获取评论",
										new MyOnHttpResListener() {

											@Override
											public void doSuccess(String data,String name, String info, int status) {
												JsonDataList<Comment> jsonDataList = (JsonDataList<Comment>) gsonUtil
														.getInstance()
														.json2List(
																data,
																new TypeToken<JsonDataList<Comment>>() {
																}.getType());
												List<Comment> list = jsonDataList
														.getList();

												adapter = new CommentAdapter(
														self,
														list);
												details_lv_list
														.setAdapter(adapter);
												// Clears the reply target only after the refreshed
												// list arrives.
												sub = "0";
												subname = "";

												
											}
										});
								
								sender.setContext(self);
								sender.send(uurl.get);

								

							}
						});
				sender.setContext(self);
				sender.send(uurl.post);
			} else {
				toast("请输入评论");
			}

		} else {
			return super.dispatchKeyEvent(event);
		}
		return false;
	}

	/**
	 * 添加图片
	 * 
	 * @param list
	 */
	private void addImageView(List<String> list) {

		LinearLayout ll_add = (LinearLayout) findViewById(R.id.ll_lvis_content);

		// A null list counts as empty, so no image views are added.
		int size = list == null ? 0 : list.size();
		for (int i = 0; i < size; i++) {

			View child = LayoutInflater.from(this).inflate(
					R.layout.detailspic_list_item, null);
			ImageView detailspic_iv_image = (ImageView) child
					.findViewById(R.id.detailspic_iv_image);

			ImageLoader.getInstance().displayImage(list.get(i),
					detailspic_iv_image, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							Log.i("info","---onLoadingComplete-----" + arg2.getHeight()
									+ "===" + arg2.getWidth());

							((ImageView) arg1).setImageBitmap(arg2);

							int screenwidth = AndroidUtil.getScreenSize(GoodDetailsActivity.this, 1);

							// Scales the view to screen width while keeping the bitmap's aspect
							// ratio. Example: a 600-wide, 400-high bitmap on a 1080 width gives
							// 400*1080/600 = 720. Integer division drops any fraction.
							arg1.getLayoutParams().height = (arg2.getHeight()
									* screenwidth / arg2.getWidth());
							arg1.getLayoutParams().width = screenwidth;

							Log.i("info","---onLoading000-----"
									+ (arg2.getHeight() * screenwidth / arg2.getWidth())
									+ "===" + screenwidth);
							Log.i("info","---onLoading1111-----" + arg1.getLayoutParams().height
									+ "===" + arg1.getLayoutParams().width);

						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});

			// Each row is added at once; its final size is only set later, when its bitmap
			// arrives.
			ll_add.addView(child);

		}
		
	}
	
	

	//分享
	private void shareDialog(final Detail detail,Bitmap bitmap) {
		
		// Each call replaces the dialog field. Of the callbacks, only completion reacts, with a
		// success toast.
		dialog = new ShareDialog(self,detail.getGname(), bitmap, detail.getIcon(),detail.getGid(), new ShareCallBack() {
			
			@Override
			public void onError() {
				
			}
			
			@Override
			public void onComplete() {
				toast("分享成功");
				
			}
			
			@Override
			public void onCancel() {
			
			}
		});
	}
	
	
}
