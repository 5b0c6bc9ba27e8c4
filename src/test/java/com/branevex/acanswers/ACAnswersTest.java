/*
 * Drives the forum and question discussion screens against the stub backend, from login to what
 * each screen shows. Each test opens screens through the helpers in AppTestBase and the private
 * ones at the end: openForum expands a forum group and opens a sub-forum, openRow scrolls to a row
 * and opens it, toBottom loads further pages, page reads a post's WebView, and backTo imitates
 * returning to a screen. Messages the app shows are read from ShadowToast and ShadowAlertDialog,
 * and each main step saves a screenshot.
 */
package com.branevex.acanswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.branevex.AppTestBase;
import com.branevex.acanswers.bbscontent.BBSContentResponse.BBSContentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fxl.mobile.branevex.com.R;

/**
 * The stub backend's data fixes the counts checked below: the 增值税 forum has 12 threads, shown 10
 * per page, and the thread 营改增后运输发票如何抵扣？ has 12 posts before any reply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ACAnswersTest extends AppTestBase {

	@Test
	public void forumsShowSubForumsAndAForumShowsItsThreadsPageByPage() throws Exception {
		Activity forums = openMenu(loginHome(), "交流答疑");
		// 站务公告 is the last group, so once it shows, the whole forum list has loaded.
		waitUntil(() -> texts(forums).contains("站务公告"));
		Activity threads = openForum(forums, "税务答疑", "增值税");
		screenshot(forums, "bbs_forums");
		String shown = texts(forums);
		// openForum has expanded 税务答疑, so its sub-forums appear between it and the next group.
		assertTrue(shown, shown.contains("税务答疑\n增值税\n企业所得税\n课程讨论\n站务公告"));

		ListView list = (ListView) threads.findViewById(R.id.bbslist_listview);
		assertEquals(10, list.getCount());
		assertTrue(texts(threads), texts(threads).contains("帖子列表\n加计抵减政策理解\nteacher\n2015-06-12 09:00:00\n农产品收购发票抵扣"));
		// Scrolling to the end loads the second page: 10 + 2 = 12 threads.
		toBottom(list, 12);
		screenshot(threads, "bbs_threads_more");
		assertTrue(texts(threads), texts(threads).contains("营改增后运输发票如何抵扣？\ntest01\n2015-06-01 09:00:00"));
	}

	@Test
	public void aThreadShowsItsPostsAndAReplyShowsInItAfterwards() throws Exception {
		Activity threads = openForum(openMenu(loginHome(), "交流答疑"), "税务答疑", "增值税");
		ListView list = (ListView) threads.findViewById(R.id.bbslist_listview);
		// The thread is on the second page, so the list is scrolled before searching for it.
		toBottom(list, 12);
		Activity thread = openRow(threads, list, "营改增后运输发票如何抵扣？");
		ListView posts = (ListView) thread.findViewById(R.id.bbscontent_listview);
		waitUntil(() -> posts.getCount() == 10);
		screenshot(thread, "bbs_thread");
		// The header shows the title, the author, the reply button and the date, in that order.
		assertTrue(texts(thread), texts(thread).startsWith("返回\n帖子详情\n营改增后运输发票如何抵扣？\n发帖人：\ntest01\n回复帖子\n2015-06-01 09:00:00"));
		assertTrue(page(posts, 0).contains("请问老师，这个问题应该怎样处理？"));

		thread.findViewById(R.id.title_right).performClick();
		Activity reply = follow(thread);
		((EditText) reply.findViewById(R.id.content_et)).setText("运输发票要先认证再抵扣。");
		screenshot(reply, "bbs_reply");
		reply.findViewById(R.id.title_right).performClick();
		waitUntil(reply::isFinishing);
		assertEquals("回复成功.", ShadowToast.getTextOfLatestToast());

		// Kept so a reload can be detected by object identity: after a reload, position 0 holds a
		// new object.
		Object shown = posts.getItemAtPosition(0);
		// Going back is imitated with pause and resume; the test expects resume to reload the
		// first page of posts.
		backTo(thread);
		waitUntil(() -> posts.getItemAtPosition(0) != shown); // 第一页重新载入了
		// The 12 posts plus the new reply make 13, and the reply is the last one, at position 12.
		toBottom(posts, 13);
		screenshot(thread, "bbs_thread_replied");
		assertTrue(texts(thread), texts(thread).contains("发帖人：\ntest01\n回复帖子\n"));
		assertTrue(page(posts, 12), page(posts, 12).contains("运输发票要先认证再抵扣。"));
	}

	@Test
	public void aNewThreadShowsInItsForumUnderItsTitle() throws Exception {
		Activity threads = openForum(openMenu(loginHome(), "交流答疑"), "税务答疑", "增值税");
		threads.findViewById(R.id.title_right).performClick();
		Activity write = follow(threads);
		((EditText) write.findViewById(R.id.title_et)).setText("专票丢失怎么办？");
		((EditText) write.findViewById(R.id.content_et)).setText("丢失的专票还能抵扣吗？");
		screenshot(write, "bbs_new_thread");
		assertTrue(texts(write), texts(write).contains("发表新帖\n标题：\n专票丢失怎么办？\n内容：\n丢失的专票还能抵扣吗？"));
		write.findViewById(R.id.title_right).performClick();
		waitUntil(write::isFinishing);
		// The toast text is the app's success message after the stub accepts the new thread.
		assertEquals("贴子发表成功.", ShadowToast.getTextOfLatestToast());

		backTo(threads);
		ListView list = (ListView) threads.findViewById(R.id.bbslist_listview);
		waitUntil(() -> texts(threads).contains("专票丢失怎么办？"));
		screenshot(threads, "bbs_new_thread_listed");
		// The new thread, by test01, is listed directly after 加计抵减政策理解.
		assertTrue(texts(threads), texts(threads).contains("加计抵减政策理解\nteacher\n2015-06-12 09:00:00\n专票丢失怎么办？\ntest01\n"));
		Activity thread = openRow(threads, list, "专票丢失怎么办？");
		ListView posts = (ListView) thread.findViewById(R.id.bbscontent_listview);
		// A new thread has only its opening post.
		waitUntil(() -> posts.getCount() == 1);
		assertTrue(page(posts, 0), page(posts, 0).contains("丢失的专票还能抵扣吗？"));
	}

	@Test
	public void askingAndAnsweringAboutAQuestionShowInItsDiscussion() throws Exception {
		Activity questions = openQuestions();
		questions.findViewById(R.id.btn_up).performClick(); // 第2题，还没有人提问
		questions.findViewById(R.id.title_answers).performClick();
		Activity ask = follow(questions);
		// The ask screen shows the current question's text with its type in front.
		assertTrue(texts(ask), texts(ask).contains("单选题:小规模纳税人增值税征收率为（ ）。"));
		((EditText) ask.findViewById(R.id.title_et)).setText("征收率和税率有什么不同？");
		screenshot(ask, "bbs_ask");
		ask.findViewById(R.id.title_right).performClick();
		waitUntil(ask::isFinishing);
		assertEquals("贴子发表成功.", ShadowToast.getTextOfLatestToast());

		questions.findViewById(R.id.title_show_bbs).performClick();
		Activity discussion = follow(questions);
		ListView posts = (ListView) discussion.findViewById(R.id.bbscontent_listview);
		waitUntil(() -> posts.getCount() == 1);
		// The first post is the question with the prefix 我的提问：.
		assertTrue(texts(discussion), texts(discussion).startsWith("返回\n提问详情\n我的提问：征收率和税率有什么不同？\n发帖人：\ntest01\n"));
		assertTrue(page(posts, 0), page(posts, 0).contains("小规模纳税人增值税征收率为"));

		discussion.findViewById(R.id.title_right).performClick();
		Activity answer = follow(discussion);
		assertTrue(texts(answer), texts(answer).contains("我的解答\n我的提问：征收率和税率有什么不同？\n我的解答："));
		((EditText) answer.findViewById(R.id.title_et)).setText("征收率用于小规模纳税人。");
		answer.findViewById(R.id.title_right).performClick();
		waitUntil(answer::isFinishing);

		backTo(discussion);
		// The question plus the answer gives two posts.
		waitUntil(() -> posts.getCount() == 2);
		screenshot(discussion, "bbs_discussion");
		// An answer is stored with the prefix 我的解答： in its title.
		assertEquals("我的解答：征收率用于小规模纳税人。", ((BBSContentData) posts.getItemAtPosition(1)).title);
		assertTrue(texts(discussion), texts(discussion).contains("发帖人：\ntest01\n"));
		assertTrue(page(posts, 1), page(posts, 1).contains("我的解答：征收率用于小规模纳税人。"));

		// The discussion is closed so that the second question can be asked from the question
		// screen again.
		discussion.finish();
		questions.findViewById(R.id.title_answers).performClick();
		Activity second = follow(questions);
		((EditText) second.findViewById(R.id.title_et)).setText("征收率会调整吗？");
		second.findViewById(R.id.title_right).performClick();
		waitUntil(second::isFinishing);
		questions.findViewById(R.id.title_show_bbs).performClick();
		ListView all = (ListView) follow(questions).findViewById(R.id.bbscontent_listview);
		// Two questions and one answer give 3 posts, and the second question comes third.
		waitUntil(() -> all.getCount() == 3);
		assertTrue(page(all, 2), page(all, 2).contains("我的提问：征收率会调整吗？"));
	}

	@Test
	public void anEmptyFieldShowsTheScreensMessageAndSendsNothing() throws Exception {
		Activity threads = openForum(openMenu(loginHome(), "交流答疑"), "税务答疑", "增值税");
		threads.findViewById(R.id.title_right).performClick();
		Activity write = follow(threads);
		// The title is checked before the content, so an empty form reports the missing title
		// first.
		assertRefused(write, "请填写帖子标题");
		((EditText) write.findViewById(R.id.title_et)).setText("只有标题");
		assertRefused(write, "请填写内容后再发送");

		ListView list = (ListView) threads.findViewById(R.id.bbslist_listview);
		Activity thread = openRow(threads, list, "加计抵减政策理解");
		thread.findViewById(R.id.title_right).performClick();
		Activity reply = follow(thread);
		((EditText) reply.findViewById(R.id.content_et)).setText("   ");
		assertRefused(reply, "请填写内容后再发送");

		Activity questions = openQuestions();
		questions.findViewById(R.id.title_answers).performClick();
		assertRefused(follow(questions), "请填写您的解答或提问");
	}

	/** 点标题栏右边的发送：界面弹出自己的提示，不关闭，也没有后台的回答(提示框没有被换掉) */
	private static void assertRefused(Activity screen, String message) throws Exception {
		// Clears earlier toasts so that a success toast from a previous step does not count.
		ShadowToast.reset();
		screen.findViewById(R.id.title_right).performClick();
		// Gives any request that was wrongly sent time to come back; it would show up as a toast.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(screen.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** 在论坛列表里展开group，点它的子版块child，返回载入了帖子的帖子列表 */
	private static Activity openForum(Activity forums, String group, String child) throws Exception {
		waitUntil(() -> texts(forums).contains(group));
		// The ExpandableListView is the first child of content_layout and has no id of its own.
		ExpandableListView tree = (ExpandableListView) ((ViewGroup) forums.findViewById(R.id.content_layout)).getChildAt(0);
		// Clicking a group row expands it, so its children become rows that the next step can
		// find.
		clickRow(tree, group);
		waitUntil(() -> texts(forums).contains(child));
		clickRow(tree, child);
		Activity threads = follow(forums);
		ListView list = (ListView) threads.findViewById(R.id.bbslist_listview);
		waitUntil(() -> list.getCount() > 0);
		return threads;
	}

	private static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				// Only rows that are laid out are searched. getPositionForView converts the child
				// index into the adapter position, which differs once the list has scrolled.
				list.performItemClick(row, list.getPositionForView(row), 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static Activity openRow(Activity screen, ListView list, String text) throws Exception {
		for (int i = 0; i < list.getCount(); i++) {
			// Moves the list one row at a time so that a row below the visible part becomes a
			// laid-out child that clickRow can find.
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < list.getChildCount(); c++) {
				if (texts(list.getChildAt(c)).contains(text)) {
					clickRow(list, text);
					return follow(screen);
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** 滑到列表底部，等更多的一页载入，直到有count行 */
	private static void toBottom(ListView list, int count) throws Exception {
		// Selecting the last row is what makes the screen request the next page.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getCount() == count);
		// Selects the new last row so that it is laid out and its text can be read.
		list.setSelection(count - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 帖子行里网页显示的内容 */
	private static String page(ListView posts, int position) {
		posts.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Child index = adapter position minus the first visible position; for example, position
		// 12 with the first visible at 10 is child 2.
		View row = posts.getChildAt(position - posts.getFirstVisiblePosition());
		// Reads the HTML that was last passed to loadDataWithBaseURL, because a Robolectric
		// WebView renders nothing.
		return shadowOf((WebView) row.findViewById(R.id.content_tv)).getLastLoadDataWithBaseURL().data;
	}

	/** 上面的界面关了，回到screen：它像在系统里一样先暂停再继续 */
	private static void backTo(Activity screen) {
		// Calls only onPause and then onResume on the screen, without stopping it, as when a
		// screen placed over it closes.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(screen);
		instrumentation.callActivityOnResume(screen);
	}

	/** 练习题库 → 第一门课 → 第一章：题目页 */
	private static Activity openQuestions() throws Exception {
		Activity home = loginHome();
		Activity exam = openMenu(home, "练习题库");
		ListView courses = (ListView) exam.findViewById(R.id.exam_listview);
		// Waits for both the adapter and at least one laid-out row, because the courses arrive
		// from a background request.
		waitUntil(() -> courses.getAdapter() != null && courses.getChildCount() > 0);
		clickRow(courses, "税法（一）章节练习");
		// peekNextStartedActivity leaves the intent in the queue, so follow can still take it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity chapters = follow(exam);
		ListView chapterList = (ListView) chapters.findViewById(R.id.exam_listview);
		waitUntil(() -> chapterList.getAdapter() != null && chapterList.getChildCount() > 0);
		clickRow(chapterList, "第一章 增值税");
		Activity questions = follow(chapters);
		// Waits for the text of the first question, which shows that the questions have loaded.
		waitUntil(() -> texts(questions).contains("我国现行增值税的基本税率"));
		return questions;
	}
}
