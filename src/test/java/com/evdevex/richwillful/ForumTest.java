/*
 * Drives the forum tab of MainActivity under Robolectric against the test server: tests publish
 * posts through PublishThemeActivity, browse the two-column tile list, pull it to refresh or to
 * load more, and follow taps into PostTetailsActivity. The helpers form a chain: forum() opens the
 * tab and waits for tiles, write() opens the publish screen and keeps its Intent in the write
 * field, and send() hands the publish result back to MainActivity with that same Intent, so
 * write() must run before send(). Waiting for server answers goes through until(), which repeats
 * settle up to five times while its condition is false.
 */
package com.evdevex.richwillful;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdevex.richwillful.activity.ImageActivity;
import com.evdevex.richwillful.activity.LoginActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.activity.PostTetailsActivity;
import com.evdevex.richwillful.activity.PublishThemeActivity;
import com.evdevex.richwillful.view.Pull;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum (MainActivity's third tab): posts, publishing, replies, likes and images. */
public class ForumTest extends AppTest {

	@Test
	public void browseTheForum() throws Exception {
		// A registered user is needed to publish; publishRefusesNoContentNoPictureAndAsksToLogIn
		// shows that a logged-out send opens LoginActivity instead.
		register("111111");
		MainActivity main = forum();
		// Eleven posts, one more than the ten tiles of the first page, so the oldest, 帖1, only
		// shows after loading more.
		for (int i = 1; i <= 11; i++) {
			publish(main, "帖" + i, "第" + i + "帖", 1);
		}
		List<View> tiles = tiles(main);
		// tiles() interleaves the columns, so the ten newest posts split 5 and 5: the newest, 帖11,
		// heads the left column and the next, 帖10, heads the right one.
		assertEquals(10, tiles.size());
		assertEquals(5, column(main, 1).getChildCount());
		assertEquals("帖11", title(column(main, 1).getChildAt(0)));
		assertEquals("帖10", title(column(main, 3).getChildAt(0)));
		ListView top = (ListView) main.findViewById(R.id.bbs_lv_top);
		assertEquals(2, top.getAdapter().getCount());
		assertEquals("置顶：如何参与抽奖", ((TextView) top.getChildAt(0).findViewById(R.id.content)).getText().toString());

		Pull pull = (Pull) main.findViewById(R.id.pull);
		// A negative dy pulls up from the bottom. Eleven tiles interleave as 6 left and 5 right,
		// so index 10 is the sixth left tile: the oldest post.
		drag(pull, -400); // load more
		assertEquals("帖1", title(tiles(main).get(10)));
		drag(pull, 400); // refresh
		// A refresh reloads only the first page, so the count drops back from 11 to 10.
		assertEquals(10, tiles(main).size());

		// Tile 0 is the newest post, so its details title ends with that post's content.
		tiles(main).get(0).performClick();
		assertTrue(text(follow(PostTetailsActivity.class), R.id.post_details_tv_title).endsWith("第11帖"));
		top.performItemClick(top.getChildAt(0), 0, 0);
		assertTrue(text(follow(PostTetailsActivity.class), R.id.post_details_tv_title).endsWith("RP点都可以参与抽奖。"));
	}

	@Test
	public void publishAPost() throws Exception {
		register("111111");
		MainActivity main = forum();
		PublishThemeActivity publish = write(main);
		type(publish, R.id.et_title, "爬山");
		type(publish, R.id.et_content, "山顶风景很好");
		// One 40x60 gallery picture plus one 30x30 camera bitmap gives the two entries in the
		// picture list.
		gallery(publish, 40, 60);
		camera(publish);
		assertEquals(2, ((AdapterView<?>) publish.findViewById(R.id.publish_theme_hlv_pics)).getAdapter().getCount());
		send(main, publish);
		assertEquals("发帖成功", toast());

		View tile = tiles(main).get(0);
		assertEquals("爬山", title(tile));
		// the server read the first picture: the tile is half the screen wide with its shape (40x60)
		ViewGroup.LayoutParams size = tile.findViewById(R.id.bbs_iv_image).getLayoutParams();
		// Half the screen wide, and high in the 60/40 ratio with integer arithmetic: a 480-pixel
		// screen gives a 240 by 360 image view.
		assertEquals(main.getResources().getDisplayMetrics().widthPixels / 2, size.width);
		assertEquals(size.width * 3 / 2, size.height);
		tile.performClick();
		PostTetailsActivity post = follow(PostTetailsActivity.class);
		assertTrue(text(post, R.id.post_details_tv_title).endsWith("山顶风景很好"));
		// Both pictures, the gallery one and the camera one, reach the post's pager.
		assertEquals(2, pager(post).getAdapter().getCount());
	}

	@Test
	public void publishRefusesNoContentNoPictureAndAsksToLogIn() throws Exception {
		// No register call here, so the user stays logged out for the final send.
		MainActivity main = forum();
		PublishThemeActivity publish = write(main);
		type(publish, R.id.et_title, "只有标题");
		gallery(publish, 40, 60);
		// A title and a picture but no content: the content check refuses first.
		tap(publish.findViewById(R.id.app_add_click));
		assertEquals("内容不能为空", toast());
		type(publish, R.id.et_content, "内容");
		AdapterView<?> pics = (AdapterView<?>) publish.findViewById(R.id.publish_theme_hlv_pics);
		// Closing the only picture empties the list, so the next send is refused for the missing
		// picture instead.
		tap(pics.getChildAt(0).findViewById(R.id.item_close));
		assertEquals(0, pics.getAdapter().getCount());
		tap(publish.findViewById(R.id.app_add_click));
		assertEquals("必须要上传图片", toast());
		// Neither refusal led next() to return an Intent.
		assertNull(next());

		gallery(publish, 40, 60);
		// With content and a picture both checks pass, and the logged-out user is sent to
		// LoginActivity while the publish screen stays open.
		click(publish, R.id.app_add_click); // logged out
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void readAndReplyToAPost() throws Exception {
		String mobile = register("111111");
		// Masks the middle digits: for an 11-digit number such as 13812345678, substring(0, 3)
		// plus "****" plus substring(7) gives 138****5678.
		String name = mobile.substring(0, 3) + "****" + mobile.substring(7);
		MainActivity main = forum();
		publish(main, "晒图", "今天的晚霞", 2);
		tiles(main).get(0).performClick();
		PostTetailsActivity post = follow(PostTetailsActivity.class);
		ViewPager pager = pager(post);
		assertEquals(2, pager.getAdapter().getCount());
		((CirclePageIndicator) post.findViewById(R.id.post_details_cpi)).setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(name, text(post, R.id.name));
		// The post's date starts with today's yyyy-MM-dd, since it was published moments ago.
		assertTrue(text(post, R.id.date).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals(name + ":\t今天的晚霞", text(post, R.id.post_details_tv_title));
		assertEquals("0人觉得很赞", text(post, R.id.post_details_tv_zan));
		assertEquals(0, replies(post).getCount());

		// reply() waits for the row count to grow, so the toast and the row are in place
		// afterwards.
		reply(post, "真美");
		assertEquals("回复成功", toast());
		assertEquals(name + ": 真美", row(post, 0));
		ListView list = replies(post);
		// Clicking a reply puts "@name|" in the input; the next reply then targets that person and
		// shows as "A 回复 B: text".
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("@" + name + "|", text(post, R.id.post_details_et_content));
		reply(post, "谢谢");
		assertEquals(name + " 回复 " + name + ": 谢谢", row(post, 1));

		// The last row is the reply "谢谢". Long-pressing it as the post's author opens a confirm
		// dialog, and its positive button deletes the reply; until then waits for the count to
		// fall back to one.
		list.getChildAt(list.getChildCount() - 1).performLongClick(); // the author deletes a reply
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> replies(post).getCount() == 1);
		assertEquals("删除成功", toast());
		assertEquals(name + ": 真美", row(post, 0));
	}

	@Test
	public void onlyThePostsAuthorDeletesReplies() throws Exception {
		register("111111");
		// Pinned row 1 is a post this new user did not write.
		PostTetailsActivity post = pinned(forum(), 1);
		reply(post, "路过");
		ListView list = replies(post);
		list.getChildAt(list.getChildCount() - 1).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog(); // the last one: the request's progress
		// No confirm dialog stays open for a non-author; the latest dialog is the request's
		// progress dialog, already closed.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void likeAPost() throws Exception {
		register("111111");
		PostTetailsActivity post = pinned(forum(), 1);
		// Strips the suffix to read the count: "3人觉得很赞" gives 3.
		int likes = Integer.parseInt(text(post, R.id.post_details_tv_zan).replace("人觉得很赞", ""));
		click(post, R.id.post_details_iv_zan);
		assertEquals("点赞成功", toast());
		assertEquals((likes + 1) + "人觉得很赞", text(post, R.id.post_details_tv_zan));
		ImageView zan = (ImageView) post.findViewById(R.id.post_details_iv_zan);
		assertEquals(R.drawable.zan02, shadowOf(zan.getDrawable()).getCreatedFromResId());
		// A second tap undoes the like: the count returns to its start and the icon to zan01.
		click(post, R.id.post_details_iv_zan);
		assertEquals(likes + "人觉得很赞", text(post, R.id.post_details_tv_zan));
		assertEquals(R.drawable.zan01, shadowOf(zan.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aVisitorReadsAPost() {
		// Never registered, yet the pinned post still opens and shows its content.
		PostTetailsActivity post = pinned(forum(), 0);
		assertTrue(text(post, R.id.post_details_tv_title).endsWith("RP点都可以参与抽奖。"));
	}

	@Test
	public void viewAPostsImagesFromTheTappedOne() throws Exception {
		register("pw1234");
		PostTetailsActivity post = pinned(forum(), 0);
		ViewPager pager = pager(post);
		// The tapped image is on page 1, so ImageActivity gets the list of images and opens on
		// index 1 of 2.
		pager.getChildAt(1).findViewById(R.id.image_iv_image).performClick();
		ImageActivity images = follow(ImageActivity.class);
		assertTrue(images.getIntent().getStringArrayListExtra("images").get(1).endsWith("static/good1.png"));
		ViewPager shown = (ViewPager) images.findViewById(R.id.image_vp_images);
		assertEquals(2, shown.getAdapter().getCount());
		assertEquals(1, shown.getCurrentItem());
	}

	@Test
	public void refreshEndsWhenTheServerCannotBeReached() throws Exception {
		MainActivity main = forum();
		Pull pull = (Pull) main.findViewById(R.id.pull);
		// Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
		// every connection through the proxy below is refused.
		ServerSocket socket = new ServerSocket(0);
		final SocketAddress closed = new InetSocketAddress("127.0.0.1", socket.getLocalPort());
		socket.close();
		ProxySelector network = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // the way to the server is down
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, closed));
			}

			public void connectFailed(URI uri, SocketAddress sa, java.io.IOException e) {
			}
		});
		try {
			// The list is cleared before the reload, and the failed reload leaves it empty while
			// the refresh state still ends.
			drag(pull, 400); // emptied for the reload, which fails
			assertTrue(tiles(main).isEmpty());
			assertFalse(pull.isRefreshing());
		} finally {
			// Restored in finally so a failing assertion cannot leave later tests or the next drag
			// without a network.
			ProxySelector.setDefault(network);
		}
		// With the normal selector back, the same refresh fills the list again.
		drag(pull, 400);
		assertFalse(tiles(main).isEmpty());
	}

	// ---- helpers ----

	private Intent write;

	private MainActivity forum() {
		// setup() runs the activity through its start-up lifecycle before the third tab's button
		// is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.main_rl_ps));
		// Returns only once the server's first page has produced tiles.
		until(() -> !tiles(main).isEmpty());
		return main;
	}

	private PostTetailsActivity pinned(MainActivity main, int row) {
		ListView top = (ListView) main.findViewById(R.id.bbs_lv_top);
		// Passes the row as both position and id.
		top.performItemClick(top.getChildAt(row), row, row);
		return follow(PostTetailsActivity.class);
	}

	private static ViewGroup column(Activity main, int child) {
		// The scroll view's single child holds the tile columns at child indexes 1 (left) and 3
		// (right), as tiles() uses them.
		return (ViewGroup) ((ViewGroup) ((Pull) main.findViewById(R.id.pull)).getRefreshableView().getChildAt(0)).getChildAt(child);
	}

	/** The posts' tiles in the order they were added (left and right column in turn). */
	private static List<View> tiles(Activity main) {
		// Order is L0, R0, L1, R1 and so on; the loop runs over the left column, so any right
		// tiles beyond the left count are left out.
		ViewGroup left = column(main, 1), right = column(main, 3);
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < left.getChildCount(); i++) {
			list.add(left.getChildAt(i));
			if (i < right.getChildCount()) list.add(right.getChildAt(i));
		}
		return list;
	}

	private static String title(View tile) {
		// A tile's title is read from its bbs_tv_state text view.
		return ((TextView) tile.findViewById(R.id.bbs_tv_state)).getText().toString();
	}

	/** A finger scrolls to the list's start (dy > 0) or end (dy < 0), then pulls on by dy. */
	private void drag(Pull pull, int dy) {
		ScrollView list = pull.getRefreshableView();
		// Scrolls to the top for a refresh or to the bottom for load more: content 2000 high in an
		// 800-high view gives a scroll of 1200.
		list.scrollTo(0, dy > 0 ? 0 : list.getChildAt(0).getHeight() - list.getHeight());
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 pixels inside the top edge, or inside the bottom edge when pulling
		// up.
		int y = dy > 0 ? 10 : pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Ten moves of a tenth each: with dy 400, y goes 10, 50, 90 up to 410, using integer
		// division of dy * i.
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, y + dy, 0));
		// The drag only counts as done once the refresh or load has finished.
		until(() -> !pull.isRefreshing());
	}

	/** Waits longer than settle for the server's answers (two cores shared with other builds). */
	private void until(BooleanSupplier done) {
		// At most five settle rounds, stopping early once the condition holds.
		for (int i = 0; i < 5 && !done.getAsBoolean(); i++) {
			settle(done);
		}
	}

	private void tap(View view) {
		view.performClick();
		// Idling the main looper runs the work the click posted before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The forum's write icon opens PublishThemeActivity. */
	private PublishThemeActivity write(Activity main) {
		tap(main.findViewById(R.id.app_add_click));
		write = next();
		return Robolectric.buildActivity(PublishThemeActivity.class, write).setup().get();
	}

	/** 发帖, and the screen's result handed back to the forum. */
	private void send(MainActivity main, PublishThemeActivity publish) {
		// A plain click here; until then waits for the upload to finish the screen.
		publish.findViewById(R.id.app_add_click).performClick();
		until(publish::isFinishing);
		// Hands the publish screen's result code back to the forum with the Intent that started
		// it, standing in for the system's result delivery.
		shadowOf(main).receiveResult(write, shadowOf(publish).getResultCode(), null);
		// The title is read after the screen finishes, then until waits for the newest tile to
		// show it.
		String title = text(publish, R.id.et_title);
		until(() -> !tiles(main).isEmpty() && title(tiles(main).get(0)).equals(title));
	}

	private void publish(MainActivity main, String title, String content, int pictures) throws Exception {
		PublishThemeActivity publish = write(main);
		type(publish, R.id.et_title, title);
		type(publish, R.id.et_content, content);
		// Each picture is a 40x60 gallery image.
		for (int i = 0; i < pictures; i++) {
			gallery(publish, 40, 60);
		}
		send(main, publish);
	}

	/** 添加图片 → the dialog's item → the picker's result handed back. */
	private void pick(PublishThemeActivity publish, int item, Intent result) {
		// Item 0 of the dialog is the camera and item 1 the gallery, as camera() and gallery() use
		// them.
		tap(find(publish.getWindow().getDecorView(), "添加图片"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(publish).receiveResult(next(), Activity.RESULT_OK, result);
	}

	private void camera(PublishThemeActivity publish) {
		// The camera answers with a 30x30 bitmap in the "data" extra.
		pick(publish, 0, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
	}

	private void gallery(PublishThemeActivity publish, int w, int h) throws Exception {
		File png = File.createTempFile("gallery", ".png");
		// Writes a real w by h PNG, so the app and server can read its size; publishAPost checks
		// 40x60 arrives as a 2:3 tile.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		pick(publish, 1, new Intent().setData(Uri.fromFile(png)));
	}

	private static ViewPager pager(Activity post) {
		return (ViewPager) post.findViewById(R.id.post_details_vp_viewpager);
	}

	private static ListView replies(Activity post) {
		return (ListView) post.findViewById(R.id.post_details_lv_list);
	}

	private static String row(Activity post, int i) {
		ListView list = replies(post);
		// Builds the row through the adapter with no convert view, so rows that are not laid out
		// can be read too.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_reply)).getText().toString();
	}

	/** Types the reply and presses Enter. */
	private void reply(PostTetailsActivity post, String content) {
		// Row count before sending; until waits for it to grow.
		int rows = replies(post).getCount();
		((EditText) post.findViewById(R.id.post_details_et_content)).append(content);
		post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		until(() -> replies(post).getCount() > rows);
	}
}
