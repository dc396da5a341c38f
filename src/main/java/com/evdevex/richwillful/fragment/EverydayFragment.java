/*
 * Shows one daily lottery good: it fills the page from a Good, counts down to the draw, and sends
 * the lottery, like and share requests. The Good comes from the constructor or, after recreation,
 * from the "good" argument. onCreateView must run before updatebutton, since it binds the button.
 * The countdown sets the button's life: the button gets a click handler only while time remains,
 * and when the timer finishes it posts a notification and disables the button. The picture load
 * stores shareBitmap, which the share dialog later uses as its cover, so the cover is null until
 * the picture has loaded.
 */
package com.evdevex.richwillful.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.activity.GoodDetailsActivity;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.BaseV4Fragment;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.dialog.MoreShareDialog;
import com.evdevex.richwillful.dialog.ShareCallBack;
import com.evdevex.richwillful.entity.BBSzan;
import com.evdevex.richwillful.entity.Good;
import com.evdevex.richwillful.entity.MyId;
import com.evdevex.richwillful.entity.Startlottery;
import com.evdevex.richwillful.utils.AndroidUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class EverydayFragment extends BaseV4Fragment {
	/**
	 * The good shown on the page; it is set by the constructor or read back from the arguments in
	 * onCreateView, and every click handler uses it.
	 */
	private Good good;
	private Button everyday_btn_click;
	/**
	 * The loaded picture, handed to the share dialog as its default cover; it stays null until the
	 * image loader reports completion.
	 */
	private Bitmap shareBitmap;
	/**
	 * Created only when time remains, so it may stay null; onDestroyView cancels it.
	 */
	private CountDownTimer countDownTimer;

	public EverydayFragment() {
		super();
	}

	public EverydayFragment(Good good) {
		super();
		this.good = good;
		// kept in the arguments too, for the empty constructor that the system recreates it with
		Bundle args = new Bundle();
		args.putSerializable("good", good);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_everyday, container,
				false);
		// Good is null after recreation through the empty constructor, so the good saved in the
		// arguments is read instead.
		if (good == null) {
			good = (Good) getArguments().getSerializable("good");
		}

		ImageView everyday_iv_pic = (ImageView) view
				.findViewById(R.id.everyday_iv_pic);

		TextView everyday_tv_bn = (TextView) view
				.findViewById(R.id.everyday_tv_bn);
		TextView everyday_tv_name = (TextView) view
				.findViewById(R.id.everyday_tv_name);
		final TextView everyday_tv_endtime = (TextView) view
				.findViewById(R.id.everyday_tv_endtime);
		final ImageView everyday_iv_zan = (ImageView) view
				.findViewById(R.id.everyday_iv_zan);
		final TextView everyday_tv_hits = (TextView) view
				.findViewById(R.id.everyday_tv_hits);
		everyday_btn_click = (Button) view
				.findViewById(R.id.everyday_btn_click);
		TextView everyday_tv_count = (TextView) view
				.findViewById(R.id.everyday_tv_count);
		everyday_tv_count.setText(good.getCounts());

		everyday_iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the details page with only the good's id as the "good" extra.
				Intent intent = new Intent();
				intent.putExtra("good", good.getGid());
				intent.setClass(getActivity(), GoodDetailsActivity.class);
				startActivity(intent);
			}
		});
		// Empty times become "0" so that Long.parseLong does not throw; with both empty the
		// remaining time is 0 and the page shows as ended.
		if (TextUtils.isEmpty(good.getEnd_time())) {
			good.setEnd_time("0");
		}
		if (TextUtils.isEmpty(good.getTime())) {
			good.setTime("0");
		}
		// Both times are in seconds, so the difference is scaled to milliseconds: an end of 1000
		// and a time of 940 give 60000 ms, a one-minute countdown.
		long remainingMillis = (Long.parseLong(good.getEnd_time()) - Long
				.parseLong(good.getTime())) * 1000;

		// 1分享抽奖，2 RICH抽奖，其他RP抽奖
		if ("2".equals(good.getType_id())) {
			everyday_btn_click.setBackgroundResource(R.drawable.btn01);
			everyday_btn_click.setText("RICH抽奖");
		} else if ("1".equals(good.getType_id())) {
			everyday_btn_click.setBackgroundResource(R.drawable.btn02);
			everyday_btn_click.setText("分享抽奖");
		} else {
			everyday_btn_click.setBackgroundResource(R.drawable.btn01);
			everyday_btn_click.setText("RP抽奖");
		}
		// 0未抽奖，1已抽奖
		if ("1".equals(good.getIscj())) {
			everyday_btn_click.setBackgroundResource(R.drawable.btn03);
			everyday_btn_click.setEnabled(false);
			everyday_btn_click.setText("已经抽过");
		}

		// The click handler is attached only in this branch, so the button of an ended lottery has
		// none.
		if (remainingMillis > 0) {

			// Ticks every second until remainingMillis has passed.
			countDownTimer = new CountDownTimer(remainingMillis, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Splits the remaining time into hours, minutes and seconds: 3725000 ms gives
					// 1 hour, (3725000 % 3600000) / 1000 / 60 = 2 minutes and 3725 % 60 = 5
					// seconds.
					long hour = (millisUntilFinished / 1000) / 3600;
					long minute = (millisUntilFinished % (3600 * 1000)) / 1000 / 60;
					long second = millisUntilFinished / 1000 % 60;
					everyday_tv_endtime.setText(hour + "小时" + minute + "分"
							+ second + "秒");

				}

				@Override
				public void onFinish() {
					// When time runs out, a system notification says the draw has happened, and
					// the button is disabled.
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							activity).setSmallIcon(R.drawable.logo)
							.setContentTitle(good.getName() + "已经开奖了")
							.setContentText("快去查看吧");
					Notification notification = builder.getNotification();
					NotificationManager manager = (NotificationManager) activity
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// FLAG_AUTO_CANCEL removes the notification when it is tapped; DEFAULT_ALL
					// adds the default sound, vibration and lights.
					notification.when = System.currentTimeMillis();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_ALL;
					// The notification's hash code serves as its id.
					manager.notify(notification.hashCode(), notification);
					everyday_btn_click.setText("活动结束");
					everyday_btn_click.setBackgroundResource(R.drawable.btn02);
					everyday_btn_click.setEnabled(false);
					everyday_tv_endtime.setText("已经结束");

				}
			};
			countDownTimer.start();

			everyday_btn_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing happens when the user is not logged in.
					if (BaseActivity.islogin()) {
						// Type "1" opens the share dialog; the share request is sent only after a
						// completed share, inside shareDialog.
						if ("1".equals(good.getType_id())) {
							// 分享抽奖
							shareDialog(good, shareBitmap);

						} else if ("2".equals(good.getType_id())) {
							// 开始抽奖
							Startlottery baseuser = new Startlottery(
									BaseActivity.getBaseuser(), good.getGid());
							// Type "2" posts to the startlottery address; on success the toast
							// shows the server's message and the button is disabled so it cannot
							// be pressed again.
							HttpSender sender = new HttpSender(
									uurl.startlottery,
									"开始抽奖", baseuser,
									new MyOnHttpResListener() {

										@Override
										public void doSuccess(String json,
												String name, String msg,
												int status) {
											activity.toast(msg);
											everyday_btn_click
													.setBackgroundResource(R.drawable.btn03);
											everyday_btn_click.setEnabled(false);

										}
									});
							sender.setContext(getActivity());
							sender.send(uurl.get);
						} else {
							// 开始RP抽奖
							Startlottery baseuser = new Startlottery(
									BaseActivity.getBaseuser(), good.getGid());
							// Any other type posts the same request to the startrp address and
							// handles success the same way.
							HttpSender sender = new HttpSender(
									uurl.startrp,
									"开始抽奖", baseuser,
									new MyOnHttpResListener() {

										@Override
										public void doSuccess(String json,
												String name, String msg,
												int status) {
											activity.toast(msg);
											everyday_btn_click
													.setBackgroundResource(R.drawable.btn03);
											
											everyday_btn_click.setEnabled(false);

										}
									});
							sender.setContext(getActivity());
							sender.send(uurl.get);
						}

					}

				}
			});

		} else {
			// Reached when the end time is not after the current time, including when both times
			// were empty.
			everyday_btn_click.setText("活动结束");
			everyday_tv_endtime.setText("已经结束");
		}
		ImageLoader.getInstance().displayImage(good.getPic(), everyday_iv_pic,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// 动态调整imageview的大小
						int screenWidthPixels = AndroidUtil.getScreenSize(
								getActivity(), 1) - 20;
						// Once the bitmap arrives, the picture's height is set from
						// AndroidUtil.getScreenSize minus 20, and the same bitmap becomes the
						// share cover.
						view.getLayoutParams().height = screenWidthPixels;
						shareBitmap = loadedImage;

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		everyday_tv_name.setText(good.getName());
		everyday_tv_bn.setText(good.getBn());
		everyday_tv_hits.setText(good.getHits());

		// Liking needs a login; the reply's message picks the icon, and its hits value replaces
		// the shown count.
		everyday_iv_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaseActivity.islogin()) {
					BBSzan baseuser = new BBSzan(BaseActivity.getBaseuser(),
							good.getGid(), "1");
					HttpSender sender = new HttpSender(
							uurl.bbszan, "商品赞",
							baseuser, new MyOnHttpResListener() {

								@Override
								public void doSuccess(String json, String name,
										String msg, int status) {
									activity.toast(msg);
									// Only the exact success message shows the liked icon; any
									// other message resets it to the unliked one.
									if ("点赞成功".equals(msg)) {
										everyday_iv_zan
												.setImageResource(R.drawable.zan02);
									} else {
										everyday_iv_zan
												.setImageResource(R.drawable.zan01);
									}
									String hits = gsonUtil.getInstance()
											.getvalue(json, "hits");
									everyday_tv_hits.setText(hits);

								}
							});
					sender.setContext(getActivity());
					sender.send(uurl.get);
				}
			}

		});
		// A good that is already liked starts with the liked icon.
		if ("1".equals(good.getIsrec())) {
			everyday_iv_zan.setImageResource(R.drawable.zan02);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// the page is gone: its countdown stops; a page shown again starts a new one
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Called after a successful share; it changes the button's background and label but not its
	 * enabled state.
	 */
	public void updatebutton() {
		everyday_btn_click.setBackgroundResource(R.drawable.btn03);
		everyday_btn_click.setText("已经分享参与");

	}

	/**
	 * Applies one text size and one color to the characters from start up to, but not including,
	 * end of the view's current text; the range must lie within the text, or setSpan throws
	 * IndexOutOfBoundsException.
	 */
	public void setTextViewSpan(TextView tv, int size, int start,
			int end, int color) {
		Spannable mSpan = new SpannableString(tv.getText());
		mSpan.setSpan(new AbsoluteSizeSpan(size), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mSpan.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(mSpan);
	}

	/**
	 * Opens the share dialog for the good. A completed share sends the share request with the user
	 * and the good's id, and its success marks the button through updatebutton; errors and cancels
	 * do nothing.
	 */
	private void shareDialog(final Good good, Bitmap defaultCover) {
		MoreShareDialog dialog = new MoreShareDialog(activity, good.getName(),
				defaultCover, good.getPic(), good.getGid(), new ShareCallBack() {

					@Override
					public void onError() {

					}

					@Override
					public void onComplete() {
						MyId baseuser = new MyId(BaseActivity.getBaseuser(),
								null, good.getGid());
						HttpSender sender = new HttpSender(
								uurl.share,
								"分享抽奖", baseuser, new MyOnHttpResListener() {

									@Override
									public void doSuccess(String json,
											String name, String msg, int status) {
										updatebutton();

									}
								});
						sender.setContext(activity);
						sender.send(uurl.get);

					}

					@Override
					public void onCancel() {

					}
				});
		// The dialog shares the introduce address.
		dialog.shareUrl = uurl.introduce;
		dialog.setShareTtitle("睿趣送今天的奖品不错哦！大家快来参与吧!");
		dialog.show();
	}

}
