/*
 * Base class for the Robolectric app tests. A static block calls BackendServer.start(0) once per
 * test JVM and passes the returned string to the app as the uurl.server property. resetApp clears
 * the app's static state before every test. The helpers launch screens, find views by text, type
 * and click, and after each action settle() lets the main looper run the callbacks that background
 * requests post. register() and login() chain these helpers through the real screens to reach a
 * registered or logged-in state.
 */
package com.evdevex.richwillful;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.evdevex.richwillful.activity.LoginActivity;
import com.evdevex.richwillful.activity.PersonalActivity;
import com.evdevex.richwillful.activity.RegistActivity;
import com.evdevex.richwillful.activity.RegistDetallActivity;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.utils.ActUtil;
import com.evdevex.richwillful.utils._SaveData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as it joins itself, against the backend stand-in started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		System.setProperty("uurl.server", BackendServer.start(0));
	}
	/**
	 * Seeded from the clock so mobiles differ between runs, and each newMobile adds 1. With seed
	 * 1234567 the first mobile is 13001234568.
	 */
	private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 10000000));

	protected Application app;

	@Before
	public void resetApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the app keeps these in statics across its activities; a test starts as a fresh process
		restart();
		// Nulling these statics lets getIntance build sp anew against this test's Application.
		setStatic(ActUtil.class, "mActivityStack", null);
		setStatic(_SaveData.class, "sp", null);
		_SaveData.getIntance(app);
		BackendServer.reset();
	}

	/** The app as a new start finds it: it keeps the user's uid/token in statics until logout. */
	protected static void restart() {
		BaseActivity.setUser(null);
		BaseActivity.setBaseuser(null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(app, cls), cls);
	}

	protected <T extends Activity> T launch(Intent intent, Class<T> cls) {
		// setup() takes the activity through create, start and resume; settle then lets its first
		// requests answer.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Lets the server's answers reach the main thread. */
	protected void settle() {
		settle(() -> false);
	}

	/**
	 * Polls up to 25 times, each time sleeping 40 ms and then idling the main looper, so it waits
	 * at most about one second. The sleep gives worker threads time to post their results, and
	 * idle runs those posts. With done always false, as settle() passes it, the full second is
	 * always used.
	 */
	protected void settle(BooleanSupplier done) {
		for (int i = 0; i < 25 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected Intent next() {
		// Each call removes the next started intent, so a test reads intents in the order they
		// were started; null means no more were started.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The screen the app started last, opened with the intent the app built. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent intent = next();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return launch(intent, cls);
	}

	/**
	 * Only the latest toast is returned, so a test checks it right after the action that shows it.
	 */
	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Clicks the shown view whose text is given. */
	protected void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view says " + text, view);
		view.performClick();
		settle();
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** Taps the button of this text on the dialog shown last, once it shows. */
	protected void tap(String text) {
		// Waits until a dialog showing the text appears, because a dialog may open only after a
		// server answer.
		settle(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("dialog has no " + text, v);
		v.performClick();
		settle();
	}

	protected static View find(View view, String text) {
		// Views that are not shown are skipped along with their children, so a hidden view with
		// the same text is never clicked. The search is depth-first and returns the first match.
		if (!view.isShown()) return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	protected static String newMobile() {
		// Mobiles are 1 followed by ten digits, so they pass StringUtil.ismobile.
		return String.valueOf(13000000000L + MOBILES.incrementAndGet());
	}

	/** Registers a new user through 注册 and its SMS code; the user is then logged in. */
	protected String register(String pwd) {
		String mobile = newMobile();
		// Opens RegistActivity directly with the isregist extra instead of going through
		// LoginActivity.
		Intent intent = new Intent(app, RegistActivity.class).putExtra("isregist", true);
		RegistActivity regist = launch(intent, RegistActivity.class);
		type(regist, R.id.regist_et_number, mobile);
		click(regist, "获取验证码");
		Intent detail = next();
		RegistDetallActivity details = launch(detail, RegistDetallActivity.class);
		type(details, R.id.et_yzm, detail.getStringExtra("code"));
		type(details, R.id.pwd, pwd);
		type(details, R.id.confimpwd, pwd);
		click(details, R.id.btn_commit);
		// Reaching PersonalActivity marks a successful registration. The intent is consumed, but
		// the screen is not launched.
		assertEquals(PersonalActivity.class.getName(), next().getComponent().getClassName());
		return mobile;
	}

	/** Logs in through LoginActivity. */
	protected LoginActivity login(String mobile, String pwd) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_et_mobile, mobile);
		type(login, R.id.login_et_pwd, pwd);
		click(login, "登录");
		return login;
	}
}
