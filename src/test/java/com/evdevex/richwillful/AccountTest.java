/*
 * Drives the account screens end to end through the AppTest helpers against the backend running in
 * the same JVM. Assertions cover toasts, started intents, finishing screens and the user statics
 * in BaseActivity. Most tests register a fresh mobile first, and several then call restart() so
 * that the flow under test begins logged out. The regist field holds the RegistActivity opened in
 * sendCode, so a test can later hand it activity results.
 */
package com.evdevex.richwillful;

import android.app.Activity;
import android.content.Intent;

import com.evdevex.richwillful.activity.LoginActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.activity.PersonalActivity;
import com.evdevex.richwillful.activity.RegistActivity;
import com.evdevex.richwillful.activity.RegistDetallActivity;
import com.evdevex.richwillful.activity.SettingActivity;
import com.evdevex.richwillful.activity.UpdatePasswordActivity;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.entity.BaseUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, find password, log out, change password. */
public class AccountTest extends AppTest {
	private RegistActivity regist;

	/**
	 * Unlike follow, this only checks and consumes the next started intent; it does not launch the
	 * screen.
	 */
	private Intent started(Class<?> cls) {
		Intent intent = next();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** From LoginActivity's 注册 or 忘记密码 to the SMS code screen. */
	private RegistDetallActivity sendCode(LoginActivity login, String button, String mobile) {
		click(login, button);
		regist = follow(RegistActivity.class);
		type(regist, R.id.regist_et_number, mobile);
		click(regist, "获取验证码");
		// The SMS code travels in the code extra of this intent, which the tests read in order to
		// type the right code.
		Intent sent = started(RegistDetallActivity.class);
		return launch(sent, RegistDetallActivity.class);
	}

	private void commit(RegistDetallActivity details, String code, String pwd, String confirm) {
		type(details, R.id.et_yzm, code);
		type(details, R.id.pwd, pwd);
		type(details, R.id.confimpwd, confirm);
		click(details, R.id.btn_commit);
	}

	/**
	 * Retypes both fields on a LoginActivity that is already open, replacing any earlier text.
	 */
	private void relogin(LoginActivity login, String mobile, String pwd) {
		type(login, R.id.login_et_mobile, mobile);
		type(login, R.id.login_et_pwd, pwd);
		click(login, "登录");
	}

	@Test
	public void logInFromTheLoginOnlyTabSavesTheUserAndReloadsMain() {
		String mobile = register("pw1234");
		restart();
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_rl_personal);
		LoginActivity login = follow(LoginActivity.class);
		relogin(login, mobile, "pw1234");
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		// A successful login finishes the login screen and the old MainActivity, and starts a
		// fresh MainActivity.
		started(MainActivity.class);
		assertTrue(main.isFinishing());

		// After the statics are cleared again, the personal tab starts no login screen and still
		// shows the mobile, so the user was saved outside those statics.
		restart();
		MainActivity again = launch(MainActivity.class);
		click(again, R.id.main_rl_personal);
		assertNull(next());
		assertEquals(mobile, text(again, R.id.personal_tv_mobile));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordWithTheServersInfo() {
		String mobile = register("pw1234");
		restart();
		// login() types an empty mobile. Each relogin reuses the same screen, and none of the
		// three attempts logs in.
		LoginActivity login = login("", "pw1234");
		assertEquals("账号不能为空", toast());
		relogin(login, mobile, "");
		assertEquals("密码不能为空", toast());
		relogin(login, mobile, "pw9999");
		assertEquals("账号或密码错误", toast());
		assertFalse(login.isFinishing());
		assertNull(BaseActivity.getbaseuser());
	}

	@Test
	public void registerFromLoginMakesTheAccountAndOpensTheProfile() {
		LoginActivity login = launch(LoginActivity.class);
		String mobile = newMobile();
		RegistDetallActivity details = sendCode(login, "注册新用户", mobile);
		// The correct code is read from the intent extra, and the two passwords match.
		commit(details, details.getIntent().getStringExtra("code"), "pw1234", "pw1234");
		assertEquals("注册成功", toast());
		Intent profile = started(PersonalActivity.class);
		assertEquals(mobile, text(launch(profile, PersonalActivity.class), R.id.personal_et_mobile));
		// leaving the profile closes the register screens and the login that asked for them
		shadowOf(details).receiveResult(profile, Activity.RESULT_CANCELED, null);
		assertTrue(details.isFinishing());
		// Each result is handed to the screen underneath by hand with receiveResult: result code 2
		// from the details screen to regist, then regist's own result code to login.
		assertEquals(2, shadowOf(details).getResultCode());
		shadowOf(regist).receiveResult(details.getIntent(), 2, null);
		assertTrue(regist.isFinishing());
		shadowOf(login).receiveResult(regist.getIntent(), shadowOf(regist).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerAndFindPasswordRefuseBadMobilesCodesAndPasswords() {
		String taken = register("pw1234");
		restart();
		LoginActivity login = launch(LoginActivity.class);
		click(login, "注册新用户");
		regist = follow(RegistActivity.class);
		// A 10-digit number starting with 2 fails the pattern of 1 followed by ten digits.
		type(regist, R.id.regist_et_number, "2581234567");
		click(regist, "获取验证码");
		assertEquals("请输入正确的手机号码", toast());
		type(regist, R.id.regist_et_number, taken);
		click(regist, "获取验证码");
		assertEquals("该手机号已注册", toast());
		// Neither refusal started a screen.
		assertNull(next());

		// The same screen in forgot-password mode refuses a number that was never registered.
		click(login, "忘记密码");
		RegistActivity find = follow(RegistActivity.class);
		type(find, R.id.regist_et_number, newMobile());
		click(find, "获取验证码");
		assertEquals("该手机号未注册", toast());
		assertNull(next());

		RegistDetallActivity details = sendCode(login, "注册新用户", newMobile());
		String code = details.getIntent().getStringExtra("code");
		// A code with an extra leading character is wrong. A mismatched pair and an empty pair of
		// passwords both give the mismatch toast, and none of the three attempts creates a user.
		commit(details, "x" + code, "pw1234", "pw1234");
		assertEquals("验证码不正确,请重新输入", toast());
		commit(details, code, "pw1234", "pw4321");
		assertEquals("两次密码不一致", toast());
		commit(details, code, "", "");
		assertEquals("两次密码不一致", toast());
		assertNull(next());
		assertNull(BaseActivity.getbaseuser());
	}

	@Test
	public void findPasswordSetsANewOneAndTheOldOneNoLongerLogsIn() {
		String mobile = register("old111");
		restart();
		LoginActivity login = launch(LoginActivity.class);
		RegistDetallActivity details = sendCode(login, "忘记密码", mobile);
		commit(details, details.getIntent().getStringExtra("code"), "new222", "new222");
		assertEquals("密码已重置，请重新登录", toast());
		// The reset finishes the code screen and leaves the first LoginActivity open, so that
		// screen is used to try both the old and the new password.
		assertTrue(details.isFinishing());

		relogin(login, mobile, "old111");
		assertEquals("账号或密码错误", toast());
		relogin(login, mobile, "new222");
		assertEquals("登录成功", toast());
	}

	@Test
	public void logOutDropsTheTokenOnBothSidesAndReturnsToMainLoggedOut() {
		String mobile = register("pw1234");
		restart();
		login(mobile, "pw1234");
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_rl_personal);
		click(main, R.id.personal_ll_setting);
		SettingActivity setting = follow(SettingActivity.class);
		// Keeps the logged-in user so it can be put back after logout, to test the token the
		// server has dropped.
		BaseUser old = BaseActivity.getbaseuser();
		click(setting, "退出登录");
		assertEquals("退出成功", toast());
		assertTrue(setting.isFinishing());
		assertTrue(main.isFinishing());
		assertNull(BaseActivity.getbaseuser());
		MainActivity after = follow(MainActivity.class);
		click(after, R.id.main_rl_personal);
		started(LoginActivity.class);

		// the server no longer takes the old token: a screen still holding it is sent to log in
		BaseActivity.setBaseuser(old);
		PersonalActivity profile = launch(PersonalActivity.class);
		assertEquals("登录已失效，请重新登录", toast());
		started(LoginActivity.class);
		// the profile never loaded: a sex picked and 保存 change and send nothing
		int toasts = ShadowToast.shownToastCount();
		click(profile, R.id.personal_ll_sex);
		// clickOnItem(1) picks the second entry of the latest AlertDialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(profile, "保存");
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void changePasswordSendsYouToLogInAgainWithTheNewOne() {
		String mobile = register("pw1234");
		login(mobile, "pw1234");
		SettingActivity setting = launch(SettingActivity.class);
		click(setting, R.id.setting_ll_updatepassword);
		UpdatePasswordActivity update = follow(UpdatePasswordActivity.class);
		type(update, R.id.updatepassword_et_oldpwd, "pw1234");
		type(update, R.id.updatepassword_et_newpwd, "pw5678");
		type(update, R.id.updatepassword_et_pwd, "pw5678");
		click(update, "确认修改");
		assertEquals("密码修改成功，请重新登录", toast());
		LoginActivity login = follow(LoginActivity.class);
		relogin(login, mobile, "pw1234");
		assertEquals("账号或密码错误", toast());
		relogin(login, mobile, "pw5678");
		assertEquals("登录成功", toast());
	}

	@Test
	public void changePasswordRefusesEmptyFieldsAWrongOldOneAndAMismatch() {
		String mobile = register("pw1234");
		login(mobile, "pw1234");
		UpdatePasswordActivity update = launch(UpdatePasswordActivity.class);
		// Each row holds the old password, the new one, the confirmation and the expected toast:
		// an empty new password, a wrong old password, and a mismatched confirmation.
		String[][] cases = { { "pw1234", "", "pw5678", "密码不能为空" }, { "pw0000", "pw5678", "pw5678", "密码不正确" },
				{ "pw1234", "pw5678", "pw8765", "两次密码不一致" } };
		for (String[] c : cases) {
			type(update, R.id.updatepassword_et_oldpwd, c[0]);
			type(update, R.id.updatepassword_et_newpwd, c[1]);
			type(update, R.id.updatepassword_et_pwd, c[2]);
			click(update, "确认修改");
			assertEquals(c[3], toast());
		}
		// No case started a screen, and the old password still logs in afterwards, so none of the
		// refused attempts changed it.
		assertNull(next());
		login(mobile, "pw1234");
		assertEquals("登录成功", toast());
	}
}
