/*
 * Drives the question feedback screens (ReturnAdvActivity, SubmitActivity, ReplyActivity) against
 * the center started by AppTestSupport. Each test logs in and opens the list through openList,
 * which builds the started activity by hand and waits for its spinner to hide; titles then reads
 * question titles from the adapter, and waitForRows waits for a row count. Extra questions are put
 * straight into the center with HomeGridTest.centerCommand, and paging, search, pull-to-refresh,
 * submitting and replying are checked by their effect on the list. One test holds the center's
 * monitor to race a pull against the first page.
 */
package com.example.gpstest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.Question;
import com.example.bean.ReplyMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The question list, submit a question, read and send replies (My tab → 意见反馈). */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	/**
	 * A fresh app per test, stopped in tearDown.
	 */
	private AppTestSupport app;

	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void bcadminPagesSearchesAndRefreshesAllQuestions() throws Exception {
		for (int i = 1; i <= 20; i++) {// 另一客户端: user2 再提 20 个问题
			HomeGridTest.centerCommand(app.center.getPort(), "60", "", "", "", "", "", "", "", "", "", "问题" + i,
					"内容" + i, "user2");
		}
		final Activity list = openList("bcadmin", "123456");
		assertEquals(View.GONE, list.findViewById(R.id.hiddentext).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.questionList);
		List<String> all = titles(lv);
		// With 20 questions added, the first page holds exactly 20 and begins with the newest,
		// 问题20.
		assertEquals(20, all.size());// 第一页, 新的在前
		assertEquals("问题20", all.get(0));

		// 滑到底: 再取一页
		scrollToEnd(lv);
		// Advancing the main looper clock 1.5 s lets a delayed load-more step run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(waitForRows(lv, 23));
		// The second page adds the three questions already in the center data, after the 20 new
		// ones, so rows 20 to 22 are checked.
		assertEquals(Arrays.asList("里程统计不准", "如何设置围栏", "地图不刷新"), titles(lv).subList(20, 23));

		// 搜索
		EditText search = (EditText) list.findViewById(R.id.searchedittext);
		search.setText("围栏");
		// IME_ACTION_DONE starts the search as the keyboard's done key would.
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(waitForRows(lv, 1));
		assertEquals("如何设置围栏", titles(lv).get(0));

		// 清空搜索框, 再下拉: 重新取第一页, 含刚提的问题
		search.setText("");
		HomeGridTest.centerCommand(app.center.getPort(), "60", "", "", "", "", "", "", "", "", "", "新问题", "新内容",
				"user1");
		View pull = list.findViewById(R.id.question_pull_refresh);
		HomeGridTest.pullDown(pull);
		assertEquals("正在刷新...", HomeGridTest.headerText(pull));
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				List<String> t = titles((ListView) list.findViewById(R.id.questionList));
				// After the refresh only one page of 20 is shown again, headed by the question
				// just added, so the paged rows were dropped.
				return t.size() == 20 && t.get(0).equals("新问题");
			}
		}));
		// The header returns to its idle text once the refresh has finished.
		assertEquals("下拉刷新", HomeGridTest.headerText(pull));
	}

	@Test
	public void pullWhileTheFirstPageLoadsListsEachQuestionOnce() throws Exception {
		assertTrue(app.loginAndWaitForTabs("user1", "111111"));
		app.tap(R.id.tab_my);
		app.tap(R.id.returnAdv_rel);
		final Activity list;
		// The activity is created and pulled inside the block, so the first-page request and the
		// refresh request are both sent before the center can answer either.
		synchronized (app.center) {// 中心暂不应答: 第一页未到时下拉
			list = Robolectric
					.buildActivity(ReturnAdvActivity.class, shadowOf(app.activity).getNextStartedActivity())
					.setup().get();
			HomeGridTest.pullDown(list.findViewById(R.id.question_pull_refresh));
		}
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return list.findViewById(R.id.re_loadPro).getVisibility() == View.GONE;
			}
		}));
		// Idling for a full second after the spinner hides, with short sleeps, gives a late
		// duplicate answer time to reach the list.
		long end = System.currentTimeMillis() + 1000;// 等可能迟到的第二个应答
		while (System.currentTimeMillis() < end) {
			AppTestSupport.idle();
			Thread.sleep(20);
		}
		// A page answered twice must still list 地图不刷新 once only.
		assertEquals(Arrays.asList("地图不刷新"), titles((ListView) list.findViewById(R.id.questionList)));
		assertEquals("下拉刷新", HomeGridTest.headerText(list.findViewById(R.id.question_pull_refresh)));
	}

	@Test
	public void submittedQuestionAppearsInTheOwnList() {
		Activity list = openList("user1", "111111");
		ListView lv = (ListView) list.findViewById(R.id.questionList);
		assertEquals(Arrays.asList("地图不刷新"), titles(lv));// 只有自己的问题

		list.findViewById(R.id.hiddentext).performClick();
		Activity submit = Robolectric.buildActivity(SubmitActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		((EditText) submit.findViewById(R.id.adv_tv)).setText("轨迹回放卡顿");
		submit.findViewById(R.id.submitAdv).performClick();
		// Only the title was set, so this submit is refused with the toast and nothing is sent.
		assertEquals("标题或问题详述不能为空！", AppTestSupport.latestToast());

		((EditText) submit.findViewById(R.id.adv_content)).setText("回放一天的轨迹时很慢。");
		submit.findViewById(R.id.submitAdv).performClick();
		// The list picks up the new question, newest first, while SubmitActivity is still open.
		assertTrue(waitForRows(lv, 2));
		assertEquals(Arrays.asList("轨迹回放卡顿", "地图不刷新"), titles(lv));
		// Advancing the clock one second lets SubmitActivity's delayed finish run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(submit.isFinishing());
	}

	@Test
	public void repliesAreShownAndAReplyIsAdded() {
		Activity list = openList("user1", "111111");
		ListView lv = (ListView) list.findViewById(R.id.questionList);
		// Row 0 is user1's only question; the click starts ReplyActivity, read below from the next
		// started intent.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		final Activity reply = Robolectric
				.buildActivity(ReplyActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("地图不刷新", ((TextView) reply.findViewById(R.id.ask_title)).getText().toString());
		final ListView answers = (ListView) reply.findViewById(R.id.answerList);
		// The center already holds two replies to this question.
		assertTrue(waitForRows(answers, 2));

		reply.findViewById(R.id.sendreply).performClick();
		assertEquals("发送内容为空，无法发送", AppTestSupport.latestToast());

		EditText box = (EditText) reply.findViewById(R.id.answerEdit);
		box.setText("已处理");
		reply.findViewById(R.id.sendreply).performClick();
		assertTrue(waitForRows(answers, 3));
		// The adapter item is the ReplyMessage itself, so the new reply's content and sender are
		// read directly.
		ReplyMessage last = (ReplyMessage) answers.getItemAtPosition(2);
		assertEquals("已处理", last.getReplyContent());
		assertEquals("user1", last.getName());
		// Sending also empties the input box.
		assertEquals("", box.getText().toString());
	}

	// ---------------- 步骤 ----------------

	private Activity listActivity;

	/** 登录, 我的 → 意见反馈, 等第一页到达 */
	private Activity openList(String name, String paw) {
		assertTrue(app.loginAndWaitForTabs(name, paw));
		app.tap(R.id.tab_my);
		app.tap(R.id.returnAdv_rel);
		// The list is built from the intent MainActivity started, so it receives whatever extras
		// the tap put there.
		listActivity = Robolectric
				.buildActivity(ReturnAdvActivity.class, shadowOf(app.activity).getNextStartedActivity()).setup()
				.get();
		assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// The spinner hides once the first page has been answered.
				return listActivity.findViewById(R.id.re_loadPro).getVisibility() == View.GONE;
			}
		}));
		return listActivity;
	}

	/** 列表中问题的标题 */
	private static List<String> titles(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			// Only Question items count, so footer rows never add a title.
			if (o instanceof Question) {
				l.add(((Question) o).getTitle());
			}
		}
		return l;
	}

	/** 等到列表有 n 行 (不算加载更多的尾部) */
	private static boolean waitForRows(final ListView lv, final int n) {
		return AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// The adapter is null until the first page arrives; the load-more footer is part
				// of getCount, so footers are subtracted.
				return lv.getAdapter() != null && lv.getCount() - lv.getFooterViewsCount() == n;
			}
		});
	}

	/** 手指慢慢向上拖动列表, 直到最后一行露出, 松开 */
	private static void scrollToEnd(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// The finger starts in the middle, 10 px above the list's bottom edge.
		int x = lv.getWidth() / 2, y = lv.getHeight() - 10;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Each step moves the finger 200 px further up, one second later, stopping once the last
		// item is visible or after 40 steps; idling between lets the list lay out new rows.
		for (int i = 1; i <= 40 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
			AppTestSupport.idle();
		}
		// UP lands at y − 8000, the furthest point a 40th MOVE can reach (40 × 200), after all
		// moves in time.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 42000, MotionEvent.ACTION_UP, x, y - 8000, 0));
		AppTestSupport.idle();
	}
}
