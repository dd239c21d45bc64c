/*
 * Starts the app through AppTestSupport and writes screenshots of the main window to PNG files:
 * the login screen always, and the home screen only when a user name is given and login succeeds;
 * the app is stopped in finally even if saving fails.
 */
package com.example.gpstest1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in center and settings server, runs MainActivity
 * under Robolectric pointed at them and saves the screen as target/start-login.png; with
 * -Dstart.user=NAME -Dstart.password=PW it also logs in and saves target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport app = AppTestSupport.start();
		try {
			save(app.activity, "target/start-login.png");
			String user = System.getProperty("start.user", "");
			// An empty user skips login; a failed login skips the second screenshot without
			// failing the run.
			if (user.length() > 0 && app.loginAndWaitForTabs(user, System.getProperty("start.password", ""))) {
				save(app.activity, "target/start-home.png");
			}
		} finally {
			app.stop();
		}
	}

	private static void save(MainActivity activity, String path) throws Exception {
		// Idling first lets pending layout and messages run before the window is drawn.
		AppTestSupport.idle();
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; the class's NATIVE graphics mode is
		// what makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: " + file.getAbsolutePath());
	}
}
