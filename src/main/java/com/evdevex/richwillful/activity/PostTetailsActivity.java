/*
 * Shows one forum post with its picture pager, author, like count and replies, and lets a
 * logged-in user like it, reply to the post or to one reply, delete replies on their own post and
 * share it. updateUI requests the post detail, and only when that succeeds does it request the
 * reply list and attach the list listeners, so reply clicks and deletes exist only after both
 * responses arrive. The fields sub and subname hold the current reply target. A list tap sets
 * them, the text watcher clears them when the "@name|" prefix is edited, and dispatchKeyEvent
 * reads them when Enter sends a reply. isMyPost, set from the detail response, decides whether
 * long-press deletion is offered.
 */
package com.evdevex.richwillful.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.ListreplyAdapter;
import com.evdevex.richwillful.adapter.MyPagerAdapter;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.dialog.ShareCallBack;
import com.evdevex.richwillful.dialog.ShareDialog;
import com.evdevex.richwillful.entity.BBSzan;
import com.evdevex.richwillful.entity.GoodDetails;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.entity.Listreply;
import com.evdevex.richwillful.entity.MyId;
import com.evdevex.richwillful.entity.Reply;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.ImageLoaderUtil;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PostTetailsActivity extends BaseActivity {

	private CirclePageIndicator post_details_cpi;
	private EditText post_details_et_content;
	private TextView post_details_tv_zan, post_details_tv_title;
	private ViewPager post_details_vp_viewpager;
	private ListView post_details_lv_list;
	private ListreplyAdapter adapter;
	private ImageView head, post_details_iv_zan;
	private TextView name, date;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * HTML template whose literal word "content" is swapped for the escaped nickname when the
	 * title line is built.
	 */
	private String format = "<font >content</font>";
	/**
	 * Post id taken from the intent extra "id"; it is sent with the like, detail, reply-list and
	 * reply requests.
	 */
	private String id;
	/**
	 * True only when a user is logged in and their uid equals the post author's uid; it stays
	 * false until the detail request succeeds.
	 */
	private boolean isMyPost;
	/**
	 * Id of the reply being answered; "0" means a new reply goes to the post itself.
	 */
	private String sub = "0";
	private String subname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_tetails);
		initTitleIcon("", R.drawable.back, 0);
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		id = getIntent().getStringExtra("id");
		post_details_cpi = (CirclePageIndicator) findViewById(R.id.post_details_cpi);
		post_details_et_content = (EditText) findViewById(R.id.post_details_et_content);
		post_details_tv_zan = (TextView) findViewById(R.id.post_details_tv_zan);
		post_details_vp_viewpager = (ViewPager) findViewById(R.id.post_details_vp_viewpager);
		post_details_tv_title = (TextView) findViewById(R.id.post_details_tv_title);
		post_details_lv_list = (ListView) findViewById(R.id.post_details_lv_list);
		post_details_iv_zan = (ImageView) findViewById(R.id.post_details_iv_zan);
		head = (ImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		date = (TextView) findViewById(R.id.date);
		post_details_iv_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Only logged-in users send the like request; otherwise the tap does nothing here.
				if (islogin()) {

					BBSzan bBSzan = new BBSzan(getbaseuser(), id, "0");
					HttpSender sender = new HttpSender(uurl.bbszan, "论坛点赞", bBSzan, new MyOnHttpResListener() {
						@Override
						public void doSuccess(String result, String name, String msg, int code) {
							toast(msg);
							ImageView imageView = (ImageView) v;
							// The server message picks the icon: "点赞成功" shows zan02, and any other
							// message shows zan01. The count shown next to it is read from the
							// response's "hits" field.
							if ("点赞成功".equals(msg)) {
								imageView.setImageResource(R.drawable.zan02);
							} else {
								imageView.setImageResource(R.drawable.zan01);
							}
							String num = gsonUtil.getInstance().getvalue(result, "hits");
							post_details_tv_zan.setText(num + "人觉得很赞");
						}
					});
					sender.setContext(self);
					sender.send(uurl.get);
				}
			}
		});
		updateUI();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		MyId myId = new MyId(getbaseuser(), id, null);
		HttpSender sender = new HttpSender(uurl.bbsdetail, "帖子详情", myId, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String result, String requestName, String msg, int code) {

				final GoodDetails details = gsonUtil.getInstance().json2Bean(result, GoodDetails.class);
				// Compares the author uid with the current user's uid; with no current user the
				// post is never treated as the user's own.
				isMyPost = getCurrentUser() != null && details.getUid().equals(getCurrentUser().getUid());
				post_details_tv_zan.setText(details.getHits() + "人觉得很赞");
				post_details_vp_viewpager.setAdapter(new MyPagerAdapter(self, details.getDetailpic()));
				post_details_cpi.setViewPager(post_details_vp_viewpager);
				ImageLoaderUtil.getInstance().setImageRound(details.getPic(), head, 10);
				System.out.println(details.getPic());
				name.setText(details.getNickname());
				// createtime is in seconds; append "000" to get milliseconds
				date.setText(simpleDateFormat.format(Long.parseLong(details.getCreatetime() + "000")));
				post_details_cpi.setFillColor(Color.parseColor("#F5F5F5"));
				// Both the nickname and the content are HTML-escaped, so only the font template is
				// parsed as markup. For example, the nickname "a<b" is shown as literal text,
				// followed by ":\t" and the content.
				post_details_tv_title.setText(Html.fromHtml(format.replace("content", TextUtils.htmlEncode(details.getNickname())) + ":\t" + TextUtils.htmlEncode(String.valueOf(details.getContent()))));
				// An isrec of "1" marks the post as already liked, so the filled icon is shown;
				// for any other value the icon is left as it is.
				if (details.getIsrec().equals("1")) {
					post_details_iv_zan.setImageResource(R.drawable.zan02);
				}
				// The share button gets its listener only after details load, so the dialog always
				// has a details object. If the image load fails, the dialog opens with no bitmap;
				// if it completes, the loaded bitmap is passed.
				add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageLoader.getInstance().loadImage("", new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								shareDialog(details, null);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								shareDialog(details, loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}
				});
				// The reply list is fetched only after the detail succeeds, passing the post id as
				// the "id" query parameter.
				HttpSender sender = new HttpSender(uurl.listreply + "?id=" + id, "帖子回复", new MyOnHttpResListener() {

					@Override
					public void doSuccess(String result, String name, String msg, int code) {
						JsonDataList<Listreply> list = (JsonDataList<Listreply>) gsonUtil.getInstance().json2List(result, new TypeToken<JsonDataList<Listreply>>() {
						}.getType());
						adapter = new ListreplyAdapter(self, list.getList());
						post_details_lv_list.setAdapter(adapter);
						// Tapping a reply fills the box with "@uname|", moves the cursor to the
						// end and records that reply's id in sub, so the next sent text answers
						// that reply.
						post_details_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Listreply listreply = adapter.getList().get(position);
								post_details_et_content.setText("@"+listreply.getUname()+"|");
								subname = "@"+listreply.getUname()+"|";
								sub = listreply.getId();
								post_details_et_content.setSelection( post_details_et_content.getText().length());
							}
						});
						post_details_lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								Listreply ly = (Listreply) parent.getAdapter().getItem(position);
								confirmDeleteReply(ly.getId(), ly.getPid(), position);
								// The long press counts as consumed only for the post owner;
								// confirmDeleteReply itself shows nothing for anyone else.
								return isMyPost;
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
		post_details_et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				System.out.println("变化" + s + start + before + count);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// editing the "@name|" reply prefix cancels the reply target
				if ((((s.length()) > start) && s.charAt(start) == '|')||(start!=0&&start<s.toString().indexOf("|"))) {
					System.out.println("取消");
					// Example: with the text "@tom|hi", deleting the '|' at index 4 matches the
					// first test, and editing at index 2 matches the second because 2 < 4. Either
					// way the box is emptied and the reply target goes back to the post. An edit
					// at index 0 never matches the second test.
					post_details_et_content.setText("");
					sub = "0";
					subname="";
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * Shows a confirm dialog only for the post owner. On confirm it sends both ids with the user's
	 * uid and token, and on success removes the row at the long-pressed position, which relies on
	 * the list not changing in between.
	 */
	private void confirmDeleteReply(final String id, final String pid, final int postion) {
		if (isMyPost) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("确认删除吗?");
			dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", pid);
					map.put("pid", id);
					map.put("uid", getbaseuser().getUid());
					map.put("token", getbaseuser().getToken());
					HttpSender sender = new HttpSender(uurl.delreply, "删除帖子回复", map, new MyOnHttpResListener() {

						@Override
						public void doSuccess(String result, String name, String msg, int code) {
							toast(msg);
							adapter.getList().remove(postion);
							adapter.notifyDataSetChanged();
						}
					});
					sender.setContext(null);
					sender.send();
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		}
	}

	/**
	 * 回复帖子
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter key-down sends a reply and is not passed to super, so the edit box never receives
		// it; other keys and Enter key-up go through normally.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			String content = post_details_et_content.getText().toString().trim();
			// Cuts the reply prefix: with subname "@tom|" and the text "@tom|hello", 5 characters
			// go and "hello" is sent. Without a target, nothing is removed.
			StringBuffer sb=new StringBuffer(content);
			if (sb.length()>0) {
			sb.delete(0, subname.length());
			}
			
			// If only the prefix remains, for example a bare "@tom|", nothing is sent.
			if (!TextUtils.isEmpty(sb)) {
				Reply reply = new Reply(getBaseuser(), id, sub,sb.toString());
				HttpSender sender = new HttpSender(uurl.reply, "发表", reply, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String result, String name, String msg, int code) {
						toast("回复成功");
						post_details_et_content.setText("");
						// After a reply is posted, the box is cleared and the whole reply list is
						// fetched again. The existing adapter is refilled, and the list scrolls to
						// the last reply. The reply target resets only when this refetch succeeds.
						HttpSender sender = new HttpSender(uurl.listreply + "?id=" + id, "帖子回复", new MyOnHttpResListener() {

							@Override
							public void doSuccess(String result, String name, String msg, int code) {
								JsonDataList<Listreply> list = (JsonDataList<Listreply>) gsonUtil.getInstance().json2List(result, new TypeToken<JsonDataList<Listreply>>() {
								}.getType());
								ArrayList<Listreply> mlist = (ArrayList<Listreply>) list.getList();
								adapter.setMlist(mlist);
								post_details_lv_list.setAdapter(adapter);
								post_details_lv_list.setSelection(mlist.size() - 1);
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
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Passes the post title, the bitmap (which may be null) and the first detail picture, or null
	 * when there are none; only a completed share shows a toast.
	 */
	private void shareDialog(final GoodDetails detail, Bitmap bitmap) {
		ShareDialog dialog = new ShareDialog(self, detail.getTitle(), bitmap, detail.getDetailpic().isEmpty() ? null : detail.getDetailpic().get(0), null, new ShareCallBack() {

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
		dialog.show();
	}

}
