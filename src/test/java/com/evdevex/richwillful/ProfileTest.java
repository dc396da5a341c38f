/*
 * Exercises the personal-centre tab of MainActivity and the profile screen it opens. Each row is
 * checked to open its screen, and a nickname edited by a logged-in user or by a just-registered
 * user is checked to come back to the tab through the activity result. A reply from a second user
 * to the author's post is checked to turn on the personal-centre info dot. A full profile edit is
 * saved and then read back by a new launch. One test sets the location.city system property, and
 * forgetCity clears it after every test so it cannot reach later ones.
 */
package com.evdevex.richwillful;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.evdevex.bbs.wheel.WheelView;
import com.evdevex.richwillful.activity.EnshrineActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.activity.MyLotteryActivity;
import com.evdevex.richwillful.activity.MyMessageActivity;
import com.evdevex.richwillful.activity.PersonalActivity;
import com.evdevex.richwillful.activity.PostTetailsActivity;
import com.evdevex.richwillful.activity.PublishThemeActivity;
import com.evdevex.richwillful.activity.SettingActivity;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.entity.Editinfo;
import com.evdevex.richwillful.entity.User;
import com.evdevex.richwillful.utils.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre and the profile it edits. */
public class ProfileTest extends AppTest {

	@After
	public void forgetCity() {
		System.clearProperty("location.city");
	}

	private MainActivity personalTab() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_rl_personal);
		return main;
	}

	/**
	 * Compares drawable resources rather than pixels: the resource id the ImageView's drawable was
	 * created from.
	 */
	private static int shownIcon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Hands the camera's small picture to the screen that asked for it. */
	private void takePhoto(Activity activity) {
		// Entry 0 of the picture sheet must start ACTION_IMAGE_CAPTURE; it is answered with an 8x6
		// bitmap in the "data" extra, the camera's thumbnail form.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, photo);
	}

	@Test
	public void personalCentreShowsTheUserOpensEachRowAndTheEditedProfileOnReturn() {
		String mobile = register("pw1234");
		login(mobile, "pw1234");
		MainActivity main = personalTab();
		assertEquals(mobile, text(main, R.id.personal_tv_mobile));
		// Rows and screens are paired by index.
		int[] rows = { R.id.personal_ll_mylottery, R.id.personal_ll_myenshrine, R.id.personal_ll_mymessage,
				R.id.personal_ll_setting };
		Class<?>[] screens = { MyLotteryActivity.class, EnshrineActivity.class, MyMessageActivity.class,
				SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}

		editNickname(main, "阿福");
		// The mobile is still shown after the nickname edit.
		assertEquals(mobile, text(main, R.id.personal_tv_mobile));
	}

	@Test
	public void aJustRegisteredUserEditsTheNicknameFromThePersonalCentre() {
		register("pw1234"); // logged in, with no saved "username"
		editNickname(personalTab(), "小福");
	}

	/** 我的 → profile → new nickname → 保存, and the result handed back to 我的. */
	private void editNickname(MainActivity main, String nickname) {
		click(main, R.id.personal_ll_personal);
		// The edit intent is kept so the profile's result can be handed back under it, and the tab
		// then shows the new nickname.
		Intent edit = next();
		PersonalActivity profile = launch(edit, PersonalActivity.class);
		type(profile, R.id.personal_et_nickname, nickname);
		click(profile, "保存");
		assertEquals("修改成功", toast());
		shadowOf(main).receiveResult(edit, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		assertEquals(nickname, text(main, R.id.personal_tv_nickname));
	}

	@Test
	public void personalCentreDotShowsOthersRepliesToMyPost() {
		register("pw1234");
		PublishThemeActivity publish = launch(PublishThemeActivity.class);
		// The author is kept to act as the author again later without logging in.
		User author = publish.getCurrentUser();
		click(publish, "添加图片");
		takePhoto(publish);
		// nanoTime mod 100000 makes the title unique enough to find this post's tile by text.
		String title = "t" + System.nanoTime() % 100000;
		type(publish, R.id.et_title, title);
		type(publish, R.id.et_content, "有人吗");
		click(publish, R.id.app_add_click);
		assertEquals("发帖成功", toast());
		MainActivity own = personalTab();
		// With no reply yet, the author's info dot is hidden.
		assertEquals(View.GONE, own.findViewById(R.id.tv_person_info).getVisibility());

		BaseActivity.setBaseuser(null); // as logging out leaves it
		// A second user, who will reply.
		register("pw1234");
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_rl_ps);
		View tile = find(main.getWindow().getDecorView(), title);
		// Climbs from the title text to the tile that handles the click.
		while (!tile.hasOnClickListeners()) {
			tile = (View) tile.getParent();
		}
		tile.performClick();
		PostTetailsActivity post = follow(PostTetailsActivity.class);
		// The reply is sent with the Enter key, then settled until its toast shows.
		type(post, R.id.post_details_et_content, "有");
		post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
		assertEquals("回复成功", toast());

		// Becomes the author again, with the base user cleared so the tab loads anew.
		BaseActivity.setUser(author);
		BaseActivity.setBaseuser(null);
		MainActivity back = personalTab();
		// The reply turns the info dot on, while the RICH dot stays gone.
		assertEquals(View.VISIBLE, back.findViewById(R.id.tv_person_info).getVisibility());
		assertEquals(View.GONE, back.findViewById(R.id.tv_person_rich).getVisibility());
	}

	@Test
	public void editProfileStoresNicknameAddressCitySexAgeAndHead() {
		// The location button should fill in this city.
		System.setProperty("location.city", "杭州市");
		register("pw1234");
		PersonalActivity profile = launch(PersonalActivity.class);
		type(profile, R.id.personal_et_nickname, "小明");
		type(profile, R.id.personal_et_address, "西湖路1号");
		click(profile, R.id.iv_location);
		// The location dialog's negative button is the one that fills the city here; idling the
		// main looper lets the result reach the field.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州市", text(profile, R.id.personal_et_city));
		click(profile, R.id.personal_ll_sex);
		// Item 1 of the sex sheet, which is later shown with the man icon.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(profile, R.id.ll_person_year);
		// The wheel index is birth year minus 1970, so if the current year is Y, index Y - 30 -
		// 1970 picks birth year Y - 30 and the age field reads 30.
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(DateUtil.getCuurYear() - 30 - 1970);
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals("30", text(profile, R.id.personal_et_year));
		click(profile, R.id.personal_ll_head);
		takePhoto(profile);
		click(profile, "保存");
		assertEquals("修改成功", toast());
		// The saved Editinfo carries the uploaded head picture's static/up path.
		Editinfo saved = (Editinfo) shadowOf(profile).getResultIntent().getSerializableExtra("editinfo");
		assertTrue(saved.getPic().contains("static/up"));

		// A new launch reads the saved profile back.
		PersonalActivity reload = launch(PersonalActivity.class);
		assertEquals("小明", text(reload, R.id.personal_et_nickname));
		assertEquals("西湖路1号", text(reload, R.id.personal_et_address));
		assertEquals("杭州市", text(reload, R.id.personal_et_city));
		assertEquals("30", text(reload, R.id.personal_et_year));
		assertEquals(R.drawable.man, shownIcon(reload, R.id.personal_et_sex));
	}
}
