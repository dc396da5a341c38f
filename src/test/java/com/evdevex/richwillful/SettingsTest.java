/*
 * Covers the settings screen, JPush notices, the about screen and the update download, the guide
 * and the agreement, and the complaint form. Settings rows must open their screens, and two push
 * switches must be saved for each user. Cache clearing takes effect at the next launch. Push
 * messages are typed by an "N##" prefix and are shown or dropped by the matching switch. One
 * shared 8x8 bitmap serves as both camera and gallery picture.
 */
package com.evdevex.richwillful;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.evdevex.richwillful.activity.AboutMeActivity;
import com.evdevex.richwillful.activity.GuidanceActivity;
import com.evdevex.richwillful.activity.GuideDetailsActivity;
import com.evdevex.richwillful.activity.ImageActivity;
import com.evdevex.richwillful.activity.LauncherActivity;
import com.evdevex.richwillful.activity.OfferActivity;
import com.evdevex.richwillful.activity.RegistActivity;
import com.evdevex.richwillful.activity.SettingActivity;
import com.evdevex.richwillful.activity.UpdatePasswordActivity;
import com.evdevex.richwillful.activity.WelcomeActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about and update, guide and agreement, complaint, push. */
public class SettingsTest extends AppTest {

	/**
	 * Shared by the camera result and the gallery file.
	 */
	private static final Bitmap PICTURE = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

	private boolean checked(Activity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	@Test
	public void settingsRowsOpenTheirScreensSwitchesAreSavedPerUserAndCacheGoesAtNextStart() throws Exception {
		register("pw2222");
		SettingActivity settings = launch(SettingActivity.class);
		// Rows and screens are paired by index.
		int[] rows = {R.id.setting_ll_aboutme, R.id.setting_ll_guidance, R.id.setting_ll_offer,
				R.id.setting_ll_updatepassword, R.id.setting_ll_xieyi};
		Class<?>[] screens = {AboutMeActivity.class, GuidanceActivity.class, OfferActivity.class,
				UpdatePasswordActivity.class, GuideDetailsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(settings, rows[i]);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		// Only puch10 is turned off; after a new launch puch is still on, so each switch is saved
		// on its own.
		click(settings, R.id.setting_sb_puch10);
		settings = launch(SettingActivity.class);
		assertTrue(checked(settings, R.id.setting_sb_puch));
		assertFalse(checked(settings, R.id.setting_sb_puch10));
		// After logging out, a newly registered user sees puch10 on again, so the switches are
		// kept for each user.
		click(settings, "退出登录");
		register("pw2222");
		settings = launch(SettingActivity.class);
		assertTrue(checked(settings, R.id.setting_sb_puch10));

		// The cache directory is named after the package under the SD path, with one file in it.
		File cache = new File(FileUtil.getSdPath(), app.getPackageName());
		cache.mkdirs();
		new File(cache, "pic.jpg").createNewFile();
		// Clearing toasts at once but leaves the directory in place.
		click(settings, R.id.setting_ll_cleanchech);
		assertEquals("已清空缓存", toast());
		assertTrue(cache.exists());
		Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// A launcher start of LauncherActivity removes the directory.
		Robolectric.buildActivity(LauncherActivity.class, start).setup();
		assertFalse(cache.exists());
	}

	/** Sends JPush's broadcast; answers the text of the notification it posted, or null. */
	private String push(String message) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Counting before and after tells whether this broadcast posted anything.
		int before = shadowOf(manager).size();
		// The category and package address the broadcast to the app's own receiver only.
		app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		settle();
		if (shadowOf(manager).size() == before) return null;
		// Exactly one notice is allowed per message.
		assertEquals(before + 1, shadowOf(manager).size());
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
			// A notice matches when its text equals the message or the part after "##".
			if (message.endsWith("##" + text) || message.equals(text)) return text;
		}
		// "?" means a notice was posted with no matching text, which fails any equality check.
		return "?";
	}

	@Test
	public void pushNotifiesUnlessThatTypesSwitchIsOffForTheLoggedInUser() {
		register("pw2828");
		SettingActivity settings = launch(SettingActivity.class);
		// Turning puch off drops type 1 but still shows type 0; flipping both switches swaps this,
		// so puch governs type 1 and puch10 governs type 0.
		click(settings, R.id.setting_sb_puch);
		assertNull(push("1##开奖结果已公布"));
		assertEquals("十分钟后开奖", push("0##十分钟后开奖"));
		click(settings, R.id.setting_sb_puch);
		click(settings, R.id.setting_sb_puch10);
		assertEquals("开奖结果公布啦", push("1##开奖结果公布啦"));
		assertNull(push("0##还有十分钟开奖"));
		assertEquals("抽奖开始了", push("抽奖开始了")); // no type: shown as it is, under the 开奖 switch
	}

	@Test
	public void aboutShowsBothVersionsDownloadsTheUpdateAndShowsTheIntroAgain() throws Exception {
		AboutMeActivity about = launch(AboutMeActivity.class);
		// Shows the current version and the latest one the server reports.
		assertEquals("当前版本1.0", text(about, R.id.tv_app_version));
		assertEquals("最新版本2.0", text(about, R.id.aboutme_tv_version));
		assertEquals("service@richwillful.example", text(about, R.id.tv_about__email));
		click(about, R.id.aboutme_rl_update);
		// Bounds the wait at ten settle rounds.
		for (int i = 0; i < 10 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			settle(() -> shadowOf(app).peekNextStartedActivity() != null); // the download runs on its own thread
		}
		Intent install = next();
		// The install intent views the downloaded file under the package's SD directory with the
		// APK MIME type.
		File apk = new File(FileUtil.getSdPath() + "/" + app.getPackageName() + "/my.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download must match the stub server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/backend/static/richwillful-2.0.apk").toPath()),
				Files.readAllBytes(apk.toPath()));

		// Shows the intro pages again; the third page, index 2, holds 立即体验, which closes the intro
		// and starts nothing.
		click(about, R.id.tab03_changepass);
		WelcomeActivity intro = follow(WelcomeActivity.class);
		ViewPager pager = (ViewPager) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
		pager.setCurrentItem(2);
		settle();
		click(intro, "立即体验");
		assertTrue(intro.isFinishing());
		assertNull(next());
	}

	@Test
	public void guideListComesFromTheServerAndPagesOpenInTheWebView() throws Exception {
		// The registration variant of the screen links to the agreement, which loads uurl.xieyi in
		// its web view.
		RegistActivity regist = launch(new Intent(app, RegistActivity.class).putExtra("isregist", true), RegistActivity.class);
		click(regist, R.id.read);
		GuideDetailsActivity agreement = follow(GuideDetailsActivity.class);
		assertEquals("免责协议", text(agreement, R.id.app_title));
		assertEquals(uurl.xieyi, shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

		register("pw2626");
		GuidanceActivity guide = launch(GuidanceActivity.class);
		ListView list = (ListView) guide.findViewById(R.id.activity_guidance_list);
		// The server's guide list has three entries.
		assertEquals(3, list.getAdapter().getCount());
		View row = find(list, "中奖后如何领奖");
		list.performItemClick(row, list.getPositionForView(row), 0);
		GuideDetailsActivity page = follow(GuideDetailsActivity.class);
		assertEquals("中奖后如何领奖", text(page, R.id.app_title));
		// Guide pages load from uurl.server.
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url.startsWith(uurl.server));
		// The page is fetched for real from the stub server to check its heading.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("<h3>中奖后如何领奖</h3>"));
	}

	/** Picks an entry of the add-picture action sheet. */
	private Intent sheet(OfferActivity offer, String entry) {
		// Opens the add-picture sheet, taps the entry by its text and returns the intent that
		// entry started.
		click(offer, R.id.offer_iv_addimage);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry).performClick();
		return next();
	}

	@Test
	public void complaintTakesPicturesShowsAndRemovesThemAndIsSentWithThem() throws Exception {
		register("pw2727");
		// Mounted external storage is needed for the pictures to be kept.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OfferActivity offer = launch(OfferActivity.class);
		// The camera entry is answered with the shared bitmap.
		shadowOf(offer).receiveResult(sheet(offer, "拍照"), Activity.RESULT_OK, new Intent().putExtra("data", PICTURE));
		// The gallery picture is a real JPEG file that the content URI resolves to.
		File photo = File.createTempFile("gallery", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			PICTURE.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri uri = Uri.parse("content://com.android.gallery3d.provider/picasa/item/27");
		// The cursor answers the file's path for any column, so the app turns the gallery URI into
		// the temp file.
		shadowOf(offer.getContentResolver()).setCursor(uri, new BaseCursor() {
			public int getColumnIndexOrThrow(String column) { return 0; }
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return photo.getPath(); }
		});
		Intent gallery = sheet(offer, "从手机相册选择");
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(offer).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
		ViewGroup pictures = (ViewGroup) offer.findViewById(R.id.offer_hlv_images);
		// Both pictures are shown.
		assertEquals(2, pictures.getChildCount());

		// Tapping the second picture opens the viewer at item 1 of 2.
		pictures.getChildAt(1).performClick();
		ImageActivity image = follow(ImageActivity.class);
		ViewPager pager = (ViewPager) image.findViewById(R.id.image_vp_images);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The close button on the first picture removes it, leaving one.
		pictures.getChildAt(0).findViewById(R.id.item_close).performClick();
		settle();
		assertEquals(1, pictures.getChildCount());

		// A unique content text.
		type(offer, R.id.offer_et_content, "投诉" + newMobile());
		click(offer, "提交");
		assertEquals("内容不能为空", toast()); // no name
		assertFalse(offer.isFinishing());
		type(offer, R.id.offer_et_username, "张三");
		// The request body is printed to standard out, so it is captured during the submit; the
		// finally block restores the stream even if the click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			click(offer, "提交");
		} finally {
			System.setOut(out);
		}
		assertEquals("提交成功，感谢您的反馈", toast());
		assertTrue(offer.isFinishing());
		// (?s) lets .* span lines; the body must carry the content and exactly one uploaded
		// picture path.
		assertTrue(log.toString("UTF-8"), log.toString("UTF-8").matches("(?s).*\"content\":\"投诉\\d+\",\"pic\":\\[\"static/up\\d+\\.jpg\"\\].*"));
	}
}
