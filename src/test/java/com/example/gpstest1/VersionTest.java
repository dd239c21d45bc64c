/*
 * Robolectric tests of version handling. The first starts the app twice against the centre server:
 * once with its default data, whose version equals the app's, and once with a copy in which
 * VER_NUMBER is 2. Each time it waits until the version check has stored lastVersion in the
 * preferences, then checks whether the update dialog shows. The second test opens About from the
 * My tab and reads the version at the end of its message.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.CenterServer;

/** The update prompt at start; About from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	/**
	 * Holds the edited copy of the server data; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AppTestSupport app;

	/**
	 * Stops whichever app the test started last; the first test stops its first app itself before
	 * it starts the second.
	 */
	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void updatePromptOnlyWhenTheServersVersionIsNewer() throws Exception {
		// 设置服务器的版本与应用相同 (1): 不提示
		app = AppTestSupport.start();
		// The check stores lastVersion before comparing, so once it is set the dialog decision has
		// been made.
		waitForVersionCheck();
		assertEquals("1", lastVersion());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		app.stop();

		// 数据中的版本改为 2: 启动时提示下载
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(CenterServer.DEFAULT_DATA)),
				StandardCharsets.UTF_8));
		// Only the version in the copied data changes; the rest of the server data stays as it
		// was.
		data.getJSONObject("version").put("VER_NUMBER", "2");
		File file = tmp.newFile("data.json");
		Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		((MyApplication) RuntimeEnvironment.getApplication()).setPreferences("lastVersion", "");
		// lastVersion was cleared just above, so waitForVersionCheck waits for the new answer
		// instead of returning at once on the stored "1".
		app = AppTestSupport.start(file.getAbsolutePath());
		waitForVersionCheck();
		assertEquals("2", lastVersion());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void aboutShowsTheAppsVersion() throws Exception {
		app = AppTestSupport.start();
		assertTrue(app.loginAndWaitForTabs("admin", "123456"));
		app.tap(R.id.tab_my);
		app.tap(R.id.aboutus);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.endsWith("版本: 1.0"));
	}

	private static String lastVersion() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getStringPreferences("lastVersion");
	}

	/** Update 收到版本后先存 lastVersion 再比较 */
	private static void waitForVersionCheck() {
		// Null and "" both mean the check has not answered yet.
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				String v = lastVersion();
				return v != null && v.length() > 0;
			}
		}));
	}
}
