/*
 * AppHost: the host of the app here, standing in for a phone. It starts the backend stand-in
 * (stubs/server) unless -Duurl.server names a running one, then in Robolectric resolves the
 * manifest's launcher intent, runs the real BaseApplication and the activities that the app starts,
 * lets their timers run, and prints each screen it reaches (activity and visible texts).
 * -Dapp.taps=id_or_text,... taps those views in turn once a screen has settled (a user's touches;
 * a text that takes no taps passes them to its tile or list row; "swipe" turns a pager to its next page).
 * The app's preferences are kept in target/app-data between starts, as a phone keeps them.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

	public static void main(String[] args) {
		String server = System.getProperty("uurl.server", "");
		if (server.isEmpty()) {
			server = BackendServer.start(Integer.getInteger("backend.port", 0));
			System.setProperty("uurl.server", server);
		}
		System.out.println("backend: " + server);
		for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(0);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		private static final File KEPT = new File("target/app-data/shared_prefs");

		@Test
		public void start() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			File prefs = new File(app.getDataDir(), "shared_prefs");
			copy(KEPT, prefs);
			LinkedList<String> taps = new LinkedList<String>();
			for (String tap : System.getProperty("app.taps", "").split(",")) {
				if (!tap.trim().isEmpty()) taps.add(tap.trim());
			}
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(app, launcher.activityInfo.name);
			Activity activity = null;
			while (intent != null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(cls, intent).setup().get();
				intent = settle();
				print(activity);
				while (intent == null && !taps.isEmpty()) {
					tap(activity, taps.poll());
					intent = settle();
					if (intent == null) print(activity);
				}
			}
			copy(prefs, KEPT);
		}

		private static void print(Activity activity) {
			List<String> texts = new ArrayList<String>();
			texts(activity.getWindow().getDecorView(), texts);
			System.out.println("== " + activity.getClass().getSimpleName() + " " + texts);
		}

		/** Lets answers from the server and the timers run; returns the next screen started, if any. */
		private Intent settle() throws InterruptedException {
			for (int round = 0; round < 2; round++) {
				for (int i = 0; i < 20; i++) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idle();
				}
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null) return next;
				ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			}
			return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}

		/** Taps the shown view with that id name or text (a row of a list by its text); "swipe" turns a pager to its next page. */
		private void tap(Activity activity, String name) {
			int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
			View view = find(activity.getWindow().getDecorView(), id, name);
			System.out.println("-- " + name + (view == null ? ": not on this screen" : ""));
			if (view instanceof ViewPager) {
				((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1);
			} else if (view != null) { // a text that takes no taps passes them to its tile or list row
				while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
					view = (View) view.getParent();
				}
				if (!view.isClickable() && view.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) view.getParent();
					int position = list.getPositionForView(view);
					list.performItemClick(view, position, list.getItemIdAtPosition(position));
				} else {
					view.performClick();
				}
			}
		}

		private static View find(View view, int id, String name) {
			if (!view.isShown()) return null;
			if ((id != 0 && view.getId() == id) || ("swipe".equals(name) && view instanceof ViewPager)
					|| (view instanceof TextView && name.equals(((TextView) view).getText().toString()))) {
				return view;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View found = find(((ViewGroup) view).getChildAt(i), id, name);
					if (found != null) return found;
				}
			}
			return null;
		}

		private static void texts(View view, List<String> texts) {
			if (!view.isShown()) return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}

		private static void copy(File from, File to) throws Exception {
			File[] files = from.listFiles();
			if (files == null) return;
			to.mkdirs();
			for (File file : files) {
				Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
