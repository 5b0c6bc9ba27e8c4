/*
 * Exercises the practice-question screens reached from three home menus: course lists, chapter
 * lists, question pages in a ViewPager, grading, the question picker, resuming, favouriting and
 * the preference filters. Tests chain the static helpers. pick clicks a row found by its text and
 * follows the activity it starts. questions waits for the pager's adapter and returns the text of
 * every page built so far. page finds the current page by its tag, and submit presses the page's
 * confirm button, then reads the right or wrong mark and the correct answer. next, previous and
 * settle run one second of main-looper time after each move; FavouriteTest reuses several helpers.
 */
package com.branevex.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.AppTestBase;
import com.branevex.frame.FXAccountManager;
import com.branevex.setting.PropertySettingActivity;
import com.branevex.taxnotes.chapter.ChapterListActivity;
import com.branevex.taxnotes.subject.SubjectListActivity;
import com.branevex.utils.ScrollViewForListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fxl.mobile.branevex.com.R;

/**
 * 练习题库、注税练习、注会练习：课程、章节、做题、偏好设置的筛选
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeTest extends AppTestBase {

	@Test
	public void eachEntryListsItsCoursesAndRoutesToChaptersOrQuestions() throws Exception {
		Activity home = loginHome();

		Activity exam = openMenu(home, "练习题库");
		// rows builds each adapter row with getView and joins the trimmed texts in adapter order.
		assertEquals("[税法（一）章节练习, 税法（二）综合练习]", rows(exam, R.id.exam_listview));
		Activity chapters = pick(exam, R.id.exam_listview, "税法（一）章节练习");
		assertTrue(chapters instanceof ChapterListActivity);
		assertEquals("[第一章 增值税, 第二章 营改增, 第三章 消费税]", rows(chapters, R.id.exam_listview));
		screenshot(chapters, "practice_chapters");
		click(chapters, R.id.exam_listview, "第三章 消费税");
		// A course with no chapters only toasts and starts nothing, so click is used here; pick
		// would wait for a started activity.
		assertEquals("该课程暂无章节", ShadowToast.getTextOfLatestToast());
		Activity chapter2 = pick(chapters, R.id.exam_listview, "第二章 营改增");
		// questions returns the text of all pages built so far, so a question on a later page can
		// be found without moving to it.
		assertTrue(questions(chapter2).contains("现代服务业中的鉴证咨询服务适用的增值税税率为（ ）。"));
		assertTrue(texts(chapter2).contains("1/4"));

		Activity tax = openMenu(home, "注税练习");
		assertEquals("[注税·涉税服务实务, 注税·财务与会计]", rows(tax, R.id.taxnotes_listview));
		click(tax, R.id.taxnotes_listview, "注税·财务与会计");
		// This toast comes later than the chapter one above, so it is polled instead of read at
		// once.
		waitUntil(() -> "该课程暂无练习题".equals(ShadowToast.getTextOfLatestToast()));
		Activity taxChapters = pick(tax, R.id.taxnotes_listview, "注税·涉税服务实务");
		assertEquals("[第一章 纳税申报代理, 第二章 发票管理]", rows(taxChapters, R.id.exam_listview));

		Activity cpa = openMenu(home, "注会练习");
		assertEquals("[注会·税法, 注会·经济法]", rows(cpa, R.id.taxnotes_listview));
		Activity cpaQuestions = pick(cpa, R.id.taxnotes_listview, "注会·税法");
		// A 注会 course goes straight to a SubjectListActivity of questions, with no chapter screen
		// between.
		assertTrue(cpaQuestions instanceof SubjectListActivity);
		assertTrue(questions(cpaQuestions).contains("1/6"));
		screenshot(cpaQuestions, "practice_cpa_questions");
	}

	@Test
	public void answersAreGradedPerPageAndThePagesMoveAndResume() throws Exception {
		Activity chapters = pick(openMenu(loginHome(), "练习题库"), R.id.exam_listview, "税法（一）章节练习");
		Activity subject = pick(chapters, R.id.exam_listview, "第一章 增值税");
		String first = questions(subject);
		assertTrue(first, first.contains("单选题\n1/6\n我国现行增值税的基本税率是（ ）。\nA.\n13%\nB.\n17%\nC.\n11%\nD.\n6%"));
		// The text would start with 返回 twice if the title bar were drawn twice.
		assertFalse("the screen has one title bar", texts(subject).startsWith("返回\n返回"));

		// B is chosen, then the page is left and revisited before submitting, so the choice must
		// survive the move; 对 B means marked right with B as the correct answer.
		page(subject).findViewById(R.id.select_b).performClick();
		next(subject);
		previous(subject);
		assertEquals("对 B", submit(subject));
		screenshot(subject, "practice_single_right");
		next(subject);
		// On question 2, C is chosen and graded wrong against the correct answer A.
		page(subject).findViewById(R.id.select_c).performClick();
		assertEquals("错 A", submit(subject));

		// two multiple-choice pages: tick the first, look at the second and tick it, come back
		next(subject);
		assertTrue(texts(page(subject)).startsWith("多选题\n3/6\n下列项目中，属于营改增试点范围的有（ ）。\nA\n交通运输业"));
		// Option rows 0, 1 and 2 are A, B and C.
		tick(subject, 0, 1, 2);
		next(subject);
		// A and B ticked on question 4 must not change question 3's ticks; question 4 is later
		// submitted as they are and graded wrong against ABD.
		tick(subject, 0, 1);
		previous(subject);
		assertEquals("对 ABC", submit(subject));
		// Scrolling down brings the mark and answer into the screenshot.
		page(subject).scrollTo(0, 1000);
		screenshot(subject, "practice_multiple_right");
		next(subject);
		assertEquals("错 ABD", submit(subject));

		next(subject);
		assertTrue(texts(page(subject)).startsWith("判断题\n5/6\n小规模纳税人可以抵扣进项税额。\nA.\n正确\nB.\n错误"));
		page(subject).findViewById(R.id.select_a).performClick();
		// Choosing A, 正确, on a true-false question whose answer is B is graded wrong.
		assertEquals("错 B", submit(subject));
		screenshot(subject, "practice_judge_wrong");
		next(subject);
		page(subject).findViewById(R.id.select_a).performClick();
		assertEquals("对 A", submit(subject));

		// the 第N题 picker, then leave at question 2 and come back
		ViewGroup bar = (ViewGroup) subject.findViewById(R.id.title_right2).getParent();
		// title_right2 is found through its parent bar; clicking it opens the picker with one 第N题
		// row per question, six here.
		bar.findViewById(R.id.title_right2).performClick();
		ListView picker = (ListView) subject.findViewById(R.id.subject_listview);
		assertEquals("第1题", texts(picker.getAdapter().getView(0, null, picker)).trim());
		assertEquals(6, picker.getAdapter().getCount());
		settle();
		screenshot(subject, "practice_picker");
		// Picker index 1 jumps to question 2 and hides the picker panel.
		picker.performItemClick(null, 1, 1);
		settle();
		assertEquals(View.GONE, subject.findViewById(R.id.rl_select_subject).getVisibility());
		assertTrue(texts(page(subject)).startsWith("单选题\n2/6\n小规模纳税人增值税征收率为（ ）。"));
		// Back at question 2 finishes the screen; the reopened chapter then offers to resume at
		// question 2, and the positive button jumps there.
		subject.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(subject.isFinishing());

		Activity again = pick(chapters, R.id.exam_listview, "第一章 增值税");
		questions(again);
		AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您上次做到2题!", shadowOf(resume).getMessage().toString());
		resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		screenshot(again, "practice_resume");
		assertTrue(texts(page(again)).startsWith("单选题\n2/6\n小规模纳税人增值税征收率为（ ）。"));
	}

	@Test
	public void aQuestionWithNoPageShiftsNoOtherPageAndTwoOptionsAreASingleChoice() throws Exception {
		Activity chapters = pick(openMenu(loginHome(), "注税练习"), R.id.taxnotes_listview, "注税·涉税服务实务");
		Activity subject = pick(chapters, R.id.exam_listview, "第二章 发票管理");
		// questions waits for the pager before the picker rows are read.
		questions(subject);
		// its second question, a single choice with three options, gets no page and no picker row
		assertEquals("[第1题, 第2题, 第3题, 第4题]", rows(subject, R.id.subject_listview));
		((ListView) subject.findViewById(R.id.subject_listview)).performItemClick(null, 1, 1);
		settle();
		// The counter still counts five questions while the picker lists four, so picker index 1
		// shows 2/5.
		assertTrue(texts(page(subject)).startsWith("多选题\n2/5\n增值税一般纳税人可以开具的发票有（ ）。"));
		ScrollViewForListView options = (ScrollViewForListView) page(subject).findViewById(R.id.listview);
		// Setting the same adapter again rebuilds the option rows, so getChildCount counts all
		// three.
		options.setAdapter(options.getAdapter());
		assertEquals(3, options.getChildCount());
		tick(subject, 0, 1, 2);
		assertEquals("对 ABC", submit(subject));

		next(subject);
		next(subject);
		// Two moves from 2/5 reach 4/5, a question with only two options that shows A and B select
		// buttons like a single choice.
		assertTrue(texts(page(subject)).startsWith("单选题\n4/5\n增值税专用发票由（ ）监制。\nA.\n国家税务总局\nB.\n地方财政部门"));
		page(subject).findViewById(R.id.select_a).performClick();
		assertEquals("对 A", submit(subject));
		screenshot(subject, "practice_two_options");
		subject.findViewById(R.id.title_right_addFavourite).performClick();
		// The favourite is saved in the background, so FXAccountManager.isFavourite is polled for
		// this question's id.
		waitUntil(() -> FXAccountManager.isFavourite("S3015"));
	}

	@Test
	public void filtersShowOnlyMultipleChoiceOrOnlyQuestionsNotYetDone() throws Exception {
		Activity exam = openMenu(loginHome(), "练习题库");
		waitUntil(() -> ((ListView) exam.findViewById(R.id.exam_listview)).getAdapter() != null);
		// The filter is confirmed on the course list screen before a course is picked, so the next
		// question list shows only multiple choice.
		Activity setting = filter(exam, R.id.ll_select_multipletitle);
		Activity multiple = pick(exam, R.id.exam_listview, "税法（二）综合练习");
		String shown = questions(multiple);
		assertTrue(shown, shown.contains("多选题\n1/2\n小型微利企业应同时符合的条件有（ ）。"));
		assertTrue(shown, shown.contains("多选题\n2/2\n企业所得税税前扣除项目包括（ ）。"));
		assertFalse(shown, shown.contains("单选题"));
		screenshot(multiple, "practice_filter_multiple");
		multiple.finish();

		// Pressing confirm finished the setting screen.
		assertTrue(setting.isFinishing());
		filter(exam, R.id.ll_select_all);
		Activity all = pick(exam, R.id.exam_listview, "税法（二）综合练习");
		// With every question shown there are five; answering question 1 with C and question 2
		// with A marks both as done for the not-done filter.
		assertTrue(questions(all).contains("1/5"));
		page(all).findViewById(R.id.select_c).performClick();
		submit(all);
		next(all);
		tick(all, 0);
		submit(all);
		all.finish();

		filter(exam, R.id.ll_select_nes);
		Activity notDone = pick(exam, R.id.exam_listview, "税法（二）综合练习");
		shown = questions(notDone);
		// Only three questions remain, and the two just answered are gone.
		assertTrue(shown, shown.contains("多选题\n1/3\n企业所得税税前扣除项目包括（ ）。"));
		assertFalse(shown, shown.contains("企业所得税的基本税率为"));
		assertFalse(shown, shown.contains("小型微利企业"));
		screenshot(notDone, "practice_filter_not_done");
	}

	/** 偏好设置：点一项后按确定 */
	private static Activity filter(Activity from, int row) throws Exception {
		// title_right opens PropertySettingActivity, checked below.
		from.findViewById(R.id.title_right).performClick();
		Activity setting = follow(from);
		assertTrue(setting instanceof PropertySettingActivity);
		setting.findViewById(row).performClick();
		if (row == R.id.ll_select_multipletitle) {
			screenshot(setting, "practice_setting");
		}
		setting.findViewById(R.id.btn_submit).performClick();
		return setting;
	}

	public static String rows(Activity activity, int listId) throws Exception {
		ListView list = (ListView) activity.findViewById(listId);
		// The adapter is set only after the data arrives, so it is polled.
		waitUntil(() -> list.getAdapter() != null);
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for each index, so rows off
			// screen are read too.
			res.append(i == 0 ? "" : ", ").append(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return "[" + res + "]";
	}

	private static void click(Activity activity, int listId, String row) throws Exception {
		ListView list = (ListView) activity.findViewById(listId);
		waitUntil(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Clicks the first row whose text contains the given string, and fails with
			// AssertionError if none does.
			if (texts(list.getAdapter().getView(i, null, list)).contains(row)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** 点一行，等它打开下一个界面 */
	public static Activity pick(Activity activity, int listId, String row) throws Exception {
		click(activity, listId, row);
		// peekNextStartedActivity is polled without taking the Intent, so follow can still take
		// it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return follow(activity);
	}

	/** 等题目到了，返回所有已建页面的文字 */
	public static String questions(Activity subject) throws Exception {
		ViewPager pager = (ViewPager) subject.findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter() != null);
		// settle lets the pager build its first pages before their text is read.
		settle();
		return texts(pager);
	}

	public static View page(Activity subject) {
		ViewPager pager = (ViewPager) subject.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each page view's tag is its item index as an Integer; the page whose tag equals
			// getCurrentItem is current, and equals also handles a null tag.
			if (Integer.valueOf(pager.getCurrentItem()).equals(pager.getChildAt(i).getTag())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	private static void tick(Activity subject, int... rows) {
		ViewGroup options = (ViewGroup) page(subject).findViewById(R.id.listview);
		for (int row : rows) {
			// Clicking an option row's cb_select toggles that option.
			options.getChildAt(row).findViewById(R.id.cb_select).performClick();
		}
	}

	/** 按确定，等答题记录送出，返回"对/错 正确答案" */
	private static String submit(Activity subject) throws Exception {
		View page = page(subject);
		page.findViewById(R.id.btn_submit).performClick();
		// The latest dialog is the one submit opened; it closes once the answer record has been
		// sent.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		View mark = page.findViewById(R.id.tv_istrue);
		assertEquals(View.VISIBLE, mark.getVisibility());
		// The mark's background is compared by constant state with the right and wrong drawables,
		// and exactly one must match.
		boolean right = mark.getBackground().getConstantState() == subject.getDrawable(R.drawable.btn_tubiao_dui).getConstantState();
		boolean wrong = mark.getBackground().getConstantState() == subject.getDrawable(R.drawable.btn_tubiao_cuo).getConstantState();
		assertTrue(right != wrong);
		return (right ? "对 " : "错 ") + ((TextView) page.findViewById(R.id.tv_answer_true)).getText();
	}

	public static void next(Activity subject) {
		// btn_up moves to the next question.
		subject.findViewById(R.id.btn_up).performClick();
		settle();
	}

	private static void previous(Activity subject) {
		// btn_down moves to the previous question.
		subject.findViewById(R.id.btn_down).performClick();
		settle();
	}

	public static void settle() {
		// Advancing the main looper by one second runs tasks posted with delays up to that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
