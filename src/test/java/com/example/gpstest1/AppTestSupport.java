/*
 * Brings up CenterServer and SettingsServer, points the app's preferences and the JVM HTTP proxy
 * properties at them, grants permissions and creates MainActivity; stop undoes all of this. The
 * other helpers act on MainActivity's views. waitFor is how callers wait for network replies: it
 * alternates idling the main looper with short real sleeps until a condition holds or WAIT_MS
 * pass.
 */
package com.example.gpstest1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.CenterServer;
import standin.SettingsServer;

/**
 * Shared steps of the job tests: start the stand-in center and settings server on free loopback
 * ports, point the app at them, start MainActivity, log in through the panel and wait.
 */
public class AppTestSupport {

	/** A condition polled while the main looper idles. */
	public interface Condition {
		boolean holds();
	}

	/**
	 * With 20 ms sleeps this allows about 1000 polls at most, fewer when idling itself takes time.
	 */
	public static final long WAIT_MS = 20000;

	public CenterServer center;
	public SettingsServer settings;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	/** Starts both stand-ins, sets the center address and the HTTP proxy, and starts MainActivity. */
	public static AppTestSupport start() throws IOException {
		return start(null);
	}

	/** The same, with the settings server reading another data file (null: the default). */
	public static AppTestSupport start(String settingsData) throws IOException {
		AppTestSupport s = new AppTestSupport();
		// Port 0 lets each server choose a port; getPort reports the one in use.
		s.center = CenterServer.start(0, null);
		s.settings = SettingsServer.start(0, settingsData);
		// 设置服务器经由代理访问 (Constant 中的地址不变)
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.settings.getPort()));
		// Preferences, proxy and permissions are set before buildActivity, so MainActivity already
		// sees them when setup creates and resumes it.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setPreferences("centerip", "127.0.0.1");
		app.setPreferences("centerport", String.valueOf(s.center.getPort()));
		// 用户已允许定位和相机
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
		s.controller = Robolectric.buildActivity(MainActivity.class).setup();
		s.activity = s.controller.get();
		return s;
	}

	/** Closes MainActivity and both stand-ins. */
	public void stop() {
		if (controller != null) {
			// Lifecycle order, so MainActivity's teardown runs while both servers are still up.
			controller.pause().stop().destroy();
		}
		if (center != null) {
			center.stop();
		}
		if (settings != null) {
			settings.stop();
		}
		// Cleared so the proxy does not leak into later tests in the same JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Types name and password into the login panel and taps 登录. */
	public void login(String name, String password) {
		((EditText) activity.findViewById(R.id.login_name)).setText(name);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		idle();
	}

	/** Logs in and waits until the tab bar shows. */
	public boolean loginAndWaitForTabs(String name, String password) {
		login(name, password);
		return waitFor(new Condition() {
			@Override
			public boolean holds() {
				return tabsShown();
			}
		});
	}

	public boolean tabsShown() {
		// isShown needs the tab and all its ancestors visible and attached, while loginPanelShown
		// checks only the panel's own visibility.
		return activity.findViewById(R.id.tab_home).isShown();
	}

	public boolean loginPanelShown() {
		return activity.findViewById(R.id.login_panel).getVisibility() == View.VISIBLE;
	}

	/** Taps a view of MainActivity (a tab, a row) and idles. */
	public void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds or WAIT_MS pass. */
	public static boolean waitFor(Condition condition) {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (true) {
			// Idles first, so a condition already met once pending main-looper work has run
			// returns at once.
			idle();
			if (condition.holds()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// A real sleep lets the server threads and socket replies progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
