/*
 * Tests the good details screen reached from the everyday tab's picture: its pictures and like
 * count, comments and replies, and the share and favourite menu. comment() appends text to the
 * input, presses Enter and settles, and comments() returns the list whose last adapter row is the
 * newest comment.
 */
package com.evdevex.richwillful;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evdevex.richwillful.activity.EnshrineActivity;
import com.evdevex.richwillful.activity.GoodDetailsActivity;
import com.evdevex.richwillful.activity.LoginActivity;
import com.evdevex.richwillful.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A good's details and comments, share and favourite. */
public class GoodDetailsTest extends AppTest {

	/** Taps a good's picture on the everyday tab (its newest good, 2 pictures). */
	private GoodDetailsActivity details() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.everyday_iv_pic);
		return follow(GoodDetailsActivity.class);
	}

	private void comment(GoodDetailsActivity details, String text) {
		((EditText) details.findViewById(R.id.post_details_et_content)).append(text);
		details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
	}

	private static ListView comments(GoodDetailsActivity details) {
		return (ListView) details.findViewById(R.id.details_lv_list);
	}

	@Test
	public void goodDetailsShowPicturesLikesAndComments() {
		String mobile = register("123456");
		// Masks the middle of an 11-digit number: 13812345678 becomes 138****5678.
		String name = mobile.substring(0, 3) + "****" + mobile.substring(7);
		MainActivity main = launch(MainActivity.class);
		String hits = text(main, R.id.everyday_tv_hits);
		click(main, R.id.everyday_iv_pic);
		GoodDetailsActivity details = follow(GoodDetailsActivity.class);
		assertEquals(2, ((ViewGroup) details.findViewById(R.id.ll_lvis_content)).getChildCount());
		// The details screen shows the same like count as the tab it came from.
		assertEquals(hits + "人觉得很赞", text(details, R.id.good_details_tv_zan));

		comment(details, "不错的奖品");
		assertEquals("评论成功", toast());
		ListView list = comments(details);
		int last = list.getAdapter().getCount() - 1;
		assertNotNull(find(list, name + ": 不错的奖品"));

		// Clicking the last row with a null view still puts the "@name|" reply prefix in the
		// input.
		list.performItemClick(null, last, last);
		assertEquals("@" + name + "|", text(details, R.id.post_details_et_content));
		comment(details, "谢谢");
		assertNotNull(find(comments(details), name + " 回复 " + name + ": 谢谢"));
		// The input is empty again once the reply is sent.
		assertEquals("", text(details, R.id.post_details_et_content));
	}

	@Test
	public void shareAndFavouriteAGood() {
		register("123456");
		GoodDetailsActivity details = details();
		int toasts = ShadowToast.shownToastCount();
		click(details, R.id.app_add_click);
		tap("QQ");
		settle(() -> "分享成功".equals(toast()));
		assertEquals("分享成功", toast());
		// Counted from before the share, so exactly two new toasts are expected.
		assertEquals(toasts + 2, ShadowToast.shownToastCount()); // the dialog's and its callback's

		click(details, R.id.app_add_click);
		tap("收藏");
		assertEquals("收藏成功", toast());
		EnshrineActivity favourites = launch(EnshrineActivity.class);
		// The favourited good then appears on EnshrineActivity.
		assertNotNull(find(favourites.getWindow().getDecorView(), "RICH抽奖 智能手环"));
	}

	@Test
	public void loggedOutCommentOpensLoginAndEmptyCommentRefused() {
		GoodDetailsActivity details = details();
		comment(details, "hello");
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("登录已失效，请重新登录", toast());
		next(); // the server's 503 opens it again

		register("123456");
		details = details();
		// An empty input is refused with a toast.
		comment(details, "");
		assertEquals("请输入评论", toast());
		comment(details, "第一条");
		int last = comments(details).getAdapter().getCount() - 1;
		comments(details).performItemClick(null, last, last);
		// After clicking a comment the input holds only the reply prefix, which is still refused;
		// the count stays last + 1.
		comment(details, "");
		assertEquals("请输入评论", toast());
		assertEquals(last + 1, comments(details).getAdapter().getCount());
	}
}
