/*
 * Tests saving practice questions as favourites, plus the 我的收藏 list, detail and edit-delete
 * screens, reusing PracticeTest helpers to open a course's questions and read list rows. save
 * clicks the favourite button and waits for a new toast, whose text it returns. stored and
 * saveOnStandIn call the test server's MobileSubject endpoint directly over HTTP for user test01.
 * stored reads the saved question ids in server order; saveOnStandIn saves one without the UI.
 * Tests use them to set up favourites and check what the app stored.
 */
package com.branevex.favourite;

import static com.branevex.exam.PracticeTest.next;
import static com.branevex.exam.PracticeTest.page;
import static com.branevex.exam.PracticeTest.pick;
import static com.branevex.exam.PracticeTest.questions;
import static com.branevex.exam.PracticeTest.rows;
import static com.branevex.exam.PracticeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.branevex.AppTestBase;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fxl.mobile.branevex.com.R;

/**
 * 我的收藏：做题时收藏，列表，详情，编辑删除
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouriteTest extends AppTestBase {

	@Test
	public void questionsAreSavedOnceEach() throws Exception {
		Activity subject = pick(openMenu(loginHome(), "练习题库"), R.id.exam_listview, "税法（二）综合练习");
		questions(subject);
		// The first question of the course is saved.
		assertEquals("收藏成功", save(subject));
		screenshot(subject, "favourite_saved");
		next(subject);
		next(subject);
		next(subject);
		// Three moves from question 1 reach 4/5.
		assertTrue(texts(page(subject)).startsWith("判断题\n4/5\n企业发生的税收滞纳金可以在企业所得税前扣除。"));
		assertEquals("收藏成功", save(subject));
		// Saving the same question again gives a different toast and adds nothing, so two ids
		// remain.
		assertEquals("该题目已收藏,无需再收藏.", save(subject));
		// Ids come back in the order they were saved.
		assertEquals("[S2001, S2004]", stored().toString());
	}

	@Test
	public void theListOpensEachQuestionWithItsOptionsAndAnswer() throws Exception {
		saveOnStandIn("S2001");
		saveOnStandIn("S2004");
		// Three favourites are stored before the list opens, and it shows them in that order.
		saveOnStandIn("S6014");
		Activity favourites = openMenu(loginHome(), "我的收藏");
		assertEquals("[企业所得税的基本税率为（ ）。, 企业发生的税收滞纳金可以在企业所得税前扣除。, 下列各项中，属于有限责任公司股东会职权的有（ ）。]",
				rows(favourites, R.id.favourite_listview));
		screenshot(favourites, "favourite_list");

		Activity single = open(favourites, 0);
		// The expected text ends each shown item with a newline, from the back button through the
		// correct answer.
		assertEquals("返回\n试题收藏\n单选题\n企业所得税的基本税率为（ ）。\nA\n15%\nB\n20%\nC\n25%\nD\n33%\n正确答案：\nC\n", texts(single));
		screenshot(single, "favourite_detail_single");
		Activity judge = open(favourites, 1);
		assertEquals("返回\n试题收藏\n判断题\n企业发生的税收滞纳金可以在企业所得税前扣除。\nA\n正确\nB\n错误\n正确答案：\nB\n", texts(judge));
		screenshot(judge, "favourite_detail_judge");
		// The multiple-choice detail shows five options and a four-letter answer.
		Activity multiple = open(favourites, 2);
		assertEquals("返回\n试题收藏\n多选题\n下列各项中，属于有限责任公司股东会职权的有（ ）。\nA\n选举和更换非由职工代表担任的董事\nB\n审议批准公司的利润分配方案\n"
				+ "C\n对公司增加或者减少注册资本作出决议\nD\n决定公司的经营计划和投资方案\nE\n修改公司章程\n正确答案：\nABCE\n", texts(multiple));
		screenshot(multiple, "favourite_detail_multiple");
	}

	@Test
	public void editModeDeletesOneThatCanThenBeSavedAgain() throws Exception {
		saveOnStandIn("S2004");
		Activity home = loginHome();
		Activity subject = pick(openMenu(home, "练习题库"), R.id.exam_listview, "税法（二）综合练习");
		questions(subject);
		// S2001 is saved after S2004, so it comes second in the list.
		assertEquals("收藏成功", save(subject));

		Activity favourites = openMenu(home, "我的收藏");
		assertEquals("[企业发生的税收滞纳金可以在企业所得税前扣除。, 企业所得税的基本税率为（ ）。]", rows(favourites, R.id.favourite_listview));
		// title_right switches the list into edit mode, showing each row's delete button.
		favourites.findViewById(R.id.title_right).performClick();
		settle();
		ListView list = (ListView) favourites.findViewById(R.id.favourite_listview);
		View delete = list.getChildAt(1).findViewById(R.id.img_btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		screenshot(favourites, "favourite_edit");
		delete.performClick();
		// Deleting asks for confirmation; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("[企业发生的税收滞纳金可以在企业所得税前扣除。]", rows(favourites, R.id.favourite_listview));
		screenshot(favourites, "favourite_deleted");
		// The delete reaches the server in the background, so stored is polled until one id is
		// left.
		waitUntil(() -> stored().size() == 1);
		assertEquals("[S2004]", stored().toString());

		assertEquals("收藏成功", save(subject));
		// The deleted question can be saved again and now comes after S2004.
		assertEquals("[S2004, S2001]", stored().toString());
	}

	/** 点当前题的收藏，返回提示 */
	private static String save(Activity subject) throws Exception {
		// Counting toasts before the click lets the wait notice a new toast even when its text
		// repeats the last one.
		int shown = ShadowToast.shownToastCount();
		subject.findViewById(R.id.title_right_addFavourite).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Activity open(Activity favourites, int row) throws Exception {
		ListView list = (ListView) favourites.findViewById(R.id.favourite_listview);
		// A null row view is enough for the item click that opens the detail screen.
		list.performItemClick(null, row, row);
		return follow(favourites);
	}

	/** 替身里test01的收藏 */
	private List<String> stored() throws Exception {
		String body = get("methodname=gomysubjectlist&username=test01&agentcode=10001");
		List<String> sids = new ArrayList<String>();
		// Collects each "SID":"…" value in the order it appears in the body.
		Matcher m = Pattern.compile("\"SID\":\"(\\w+)\"").matcher(body);
		while (m.find()) {
			sids.add(m.group(1));
		}
		return sids;
	}

	private void saveOnStandIn(String sid) throws Exception {
		// The server's reply must contain success.
		assertTrue(get("methodname=favoritesubject&loginname=test01&agentcode=10001&sid=" + sid).contains("success"));
	}

	private String get(String query) throws Exception {
		// try-with-resources closes the stream, and the body is decoded as UTF-8.
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/MobileSubject?" + query).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
