/*
 * Walks the my-messages screen through three sessions that must run in this order, since each one
 * leaves data the next checks. First a registered user publishes a post with a camera picture,
 * comments on good 2, enters the weekly share lottery for good 6 and replies to the post. Then a
 * second registered user replies to that post and to that comment. Last, the first user logs back
 * in and checks the unread dots and the win notice once the lottery is drawn. It also checks where
 * comment rows lead and that a long press deletes the post.
 */
package com.evdevex.richwillful;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.evdevex.richwillful.activity.GoodDetailsActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.activity.MyMessageActivity;
import com.evdevex.richwillful.activity.PostTetailsActivity;
import com.evdevex.richwillful.activity.PublishThemeActivity;
import com.evdevex.richwillful.activity.SettingActivity;
import com.evdevex.richwillful.dialog.MoreShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My messages: my posts, my comments, system messages and their dots. */
public class MessagesTest extends AppTest {

	/**
	 * Depth-first search in child index order for the first TextView whose text contains the
	 * substring, so earlier siblings win. A view that is not shown returns null at once, which
	 * skips its whole subtree.
	 */
	private static TextView shownTextContaining(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = shownTextContaining(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** The shown row (a clickable view or a list's item) whose text holds the given text. */
	private static View row(Activity activity, String text) {
		View view = shownTextContaining(activity.getWindow().getDecorView(), text);
		// Climbs from the matched text to the nearest ancestor that either has its own click
		// listener or sits directly in an AdapterView. Callers can then use performClick or
		// performItemClick on it. The result is null when no shown text matches.
		while (view != null && !view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private void enter(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.post_details_et_content)).append(text);
		// The comment is sent by the Enter key rather than a button; settle() then lets the reply
		// request finish before the caller goes on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
	}

	private void logout() {
		// Logs out through the settings row and follows the screen it opens, so the next register
		// or login starts logged out.
		click(launch(SettingActivity.class), "退出登录");
		follow(MainActivity.class);
	}

	/**
	 * Takes View visibility constants rather than booleans, for the post-replies dot first and the
	 * comment-replies dot second.
	 */
	private void dots(MyMessageActivity messages, int posts, int comments) {
		assertEquals(posts, messages.findViewById(R.id.iv_message_dot).getVisibility());
		assertEquals(comments, messages.findViewById(R.id.iv_discuss_dot).getVisibility());
	}

	@Test
	public void myMessagesShowMyPostsCommentsAndSystemMessagesWithDotsUntilRead() throws Exception {
		// The tail of a fresh mobile number from index 7 on makes this run's title and comment
		// texts unique, so lookups by text cannot hit data left by earlier runs.
		String mark = newMobile().substring(7), title = "帖" + mark;
		String a = register("pw2020");
		PublishThemeActivity publish = launch(PublishThemeActivity.class);
		click(publish, "添加图片");
		// Entry 0 of the add-picture sheet; the request it starts is answered with an 8x8 bitmap
		// in the "data" extra, the way a camera returns a thumbnail.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(publish).receiveResult(next(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		type(publish, R.id.et_title, title);
		type(publish, R.id.et_content, "内容" + mark);
		click(publish, R.id.app_add_click);
		// Kept so the second user can open the same good's details later.
		Intent good = new Intent(app, GoodDetailsActivity.class).putExtra("good", "2");
		enter(launch(good, GoodDetailsActivity.class), "评" + mark);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_rl_everyweek);
		click(main, "分享抽奖"); // good 6, the newest weekly good
		// Waits for the share dialog before tapping its target, then waits until the page shows it
		// joined the draw.
		settle(() -> ShadowDialog.getLatestDialog() instanceof MoreShareDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.wxpyq).performClick();
		settle(() -> find(main.getWindow().getDecorView(), "已经分享参与") != null);
		// The post is opened from my messages, and the intent it starts is kept as post so the
		// second user can open the same post without finding it again.
		row(launch(MyMessageActivity.class), title).performClick();
		Intent post = next();
		assertEquals(PostTetailsActivity.class.getName(), post.getComponent().getClassName());
		// The author's own reply, which makes this post show up later under the author's comments
		// tab.
		enter(launch(post, PostTetailsActivity.class), "自回" + mark);
		logout();

		// A second user; the returned mobile is not needed.
		register("pw2020");
		enter(launch(post, PostTetailsActivity.class), "回帖" + mark);
		GoodDetailsActivity details = launch(good, GoodDetailsActivity.class);
		View comment = row(details, "评" + mark);
		AdapterView<?> list = (AdapterView<?>) comment.getParent();
		// Clicking the list item of the first user's comment before typing makes the next entry a
		// reply to it, which later appears under that user's comments.
		list.performItemClick(comment, list.getPositionForView(comment), 0);
		enter(details, "回评" + mark);
		logout();

		login(a, "pw2020");
		MyMessageActivity messages = launch(MyMessageActivity.class);
		// On the first visit both dots are shown, for the unread reply to the post and the unread
		// reply to the comment.
		dots(messages, View.VISIBLE, View.VISIBLE);
		assertTrue(ShadowToast.showedToast("没有更多数据了")); // no system message yet
		// A second launch shows both dots cleared, so viewing the screen once marks the replies as
		// read.
		messages = launch(MyMessageActivity.class);
		dots(messages, View.INVISIBLE, View.INVISIBLE);
		BackendServer.endNow("6"); // a, its only entrant, wins
		MyMessageActivity sys = launch(MyMessageActivity.class);
		click(sys, "系统消息");
		View won = row(sys, "中奖");
		String says = ((TextView) won.findViewById(R.id.adapter_system_message_content)).getText().toString();
		// \w+ accepts whatever order number the draw produced, while the period and the good's
		// title are fixed by the backend's weekly good.
		assertTrue(says, says.matches("恭喜您在第2期「每周分享抽奖 充电宝」中奖，订单号\\w+，请到“我的RICH - 领奖”领取奖品。"));
		String time = ((TextView) won.findViewById(R.id.adapter_system_message_time)).getText().toString();
		// The time is parsed at minute precision and must be within 120000 ms, two minutes either
		// side, of now, which absorbs the dropped seconds and the test's running time.
		assertTrue(time, Math.abs(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() - System.currentTimeMillis()) < 120000);
		ImageView pic = (ImageView) won.findViewById(R.id.adapter_system_message_head);
		// The picture loads asynchronously, so the check waits until a drawable is set.
		settle(() -> pic.getDrawable() != null);
		assertEquals(64, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth()); // the good's picture, not the 48-px fallback
		// The tab is switched on the second instance launched above, not on the system-message
		// one.
		click(messages, "我的评论");
		row(messages, title).performClick();
		// The comments-tab row for the post opens the same post id as the intent kept earlier.
		assertEquals(post.getStringExtra("id"), next().getStringExtra("id"));
		row(messages, "RP抽奖 蓝牙耳机").performClick();
		Intent opened = next();
		assertEquals(GoodDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("good"));
		// The second user's reply to the comment is listed too.
		assertNotNull(row(messages, "回评" + mark));

		click(messages, "我的帖子");
		View mine = row(messages, title); // held down to delete: that opens no post
		// Empties the queue of started activities, so the assertNull below proves the long press
		// opened nothing.
		shadowOf(app).clearNextStartedActivities();
		long t = SystemClock.uptimeMillis();
		// A long press by hand: down at (5, 5), the main looper idled 200 ms past the long-press
		// timeout, then up with the same down time.
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
		mine.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
		assertNull(next());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the delete dialog; the toast and the missing row show the post is gone.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(ShadowToast.showedToast("删除成功"));
		assertNull(row(messages, title));
	}
}
