/*
 * Robolectric tests for the settings screen reached from the home button. Choosing a font size
 * must change text sizes on the home screen, the notice list and a practice question. The wifi
 * switch decides whether a chapter starts playing over mobile data. Feedback refuses blank text in
 * a dialog and otherwise starts a mail chooser. The helpers open settings, leave a screen and
 * resume home by hand, toggle the switch through its Gallery, and find views by exact text.
 */
package com.branevex.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.AppTestBase;
import com.branevex.frame.commons.view.FXSlipView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fxl.mobile.branevex.com.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest extends AppTestBase {

	@Test
	public void chosenFontSizeIsUsedByTheMenuAListAndAQuestion() throws Exception {
		Activity home = loginHome();
		// The three arrays are read together by index: button, its pressed background, and the
		// expected size in sp. The loop ends on the middle size, which is why the question screen
		// after it is checked at 20 sp.
		int[] buttons = { R.id.tv_big, R.id.tv_small, R.id.tv_mid };
		int[] chosen = { R.drawable.bg_typeface_da_pressed, R.drawable.bg_typeface_xiao_pressed, R.drawable.bg_typeface_zhong_pressed };
		int[] sizes = { 25, 15, 20 };
		for (int i = 0; i < buttons.length; i++) {
			Activity settings = openSettings(home);
			settings.findViewById(buttons[i]).performClick();
			// The drawable's source resource shows that the clicked button now has its pressed
			// background.
			assertEquals(chosen[i], shadowOf(settings.findViewById(buttons[i]).getBackground()).getCreatedFromResId());
			// Runs main-looper tasks scheduled up to 100 ms ahead before the screenshot.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			screenshot(settings, "settings-font-" + sizes[i]);
			leave(settings, home);
			// getTextSize is in pixels, so the expected sp is converted with the display metrics.
			// The 0.01 tolerance absorbs float rounding.
			assertEquals(sp(home, sizes[i]), ((TextView) home.findViewById(R.id.username_tv)).getTextSize(), 0.01);
			screenshot(home, "home-font-" + sizes[i]);

			// The notice screen is opened again on each pass, so its rows are built after the size
			// change.
			Activity notices = openMenu(home, "通知提示");
			ListView list = (ListView) notices.findViewById(R.id.message_listview);
			waitUntil(() -> list.getChildCount() > 0);
			assertEquals(sp(home, sizes[i]), ((TextView) list.getChildAt(0).findViewById(R.id.title_tv)).getTextSize(), 0.01);
			screenshot(notices, "notices-font-" + sizes[i]);
			leave(notices, home);
		}

		Activity exam = openMenu(home, "练习题库");
		ListView courses = (ListView) exam.findViewById(R.id.exam_listview);
		waitUntil(() -> courses.getChildCount() > 1);
		courses.performItemClick(courses.getChildAt(1), 1, 1);   // 税法（二）: one chapter, straight to its questions
		// peek leaves the queued intent in place, so follow can still take it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity question = follow(exam);
		waitUntil(() -> find(question.getWindow().getDecorView(), "企业所得税的基本税率为（ ）。") != null);
		screenshot(question, "question-font-20");
		// The question text and its option, checked next, must both use the last size chosen.
		assertEquals(sp(home, 20), find(question.getWindow().getDecorView(), "企业所得税的基本税率为（ ）。").getTextSize(), 0.01);
		assertEquals(sp(home, 20), find(question.getWindow().getDecorView(), "25%").getTextSize(), 0.01);
	}

	@Test
	public void wifiSwitchDecidesWhetherAChapterPlaysOnMobileData() throws Exception {
		// The whole test runs on a mobile connection, which makes the wifi setting decide
		// playback.
		network(ConnectivityManager.TYPE_MOBILE);
		Activity home = loginHome();

		Activity settings = openSettings(home);
		// The switch starts false. Reopening settings after tap and leave shows that the new value
		// survives re-creating the screen.
		assertFalse(slip(settings).getRememberStatus());
		tap(settings);
		leave(settings, home);
		settings = openSettings(home);
		assertTrue(slip(settings).getRememberStatus());
		screenshot(settings, "settings-wifi-on");
		leave(settings, home);

		Activity chapters = openChapters(home);
		ListView list = (ListView) chapters.findViewById(R.id.course_listview);
		// With the status true, the second chapter starts a view intent for its http address even
		// on mobile data.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://video.example/files/c1-2.mp4", play.getDataString());

		settings = openSettings(home);
		tap(settings);
		assertFalse(slip(settings).getRememberStatus());
		leave(settings, home);
		// Reuses the list of the chapter screen opened earlier, without reopening it, after the
		// switch is turned back off.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Runs posted work first, so a start that happened later would still be caught by the null
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Instead of starting a player, the app shows a toast that playback is set to wifi only.
		assertEquals("当前不是WiFi网络，已设置仅在WiFi下播放", ShadowToast.getTextOfLatestToast());
		screenshot(chapters, "chapters-mobile-off");
	}

	@Test
	public void feedbackSendsAMailAndRefusesAnEmptyText() throws Exception {
		Activity home = loginHome();
		Activity settings = openSettings(home);
		settings.findViewById(R.id.rlFeedback).performClick();
		Activity feedback = follow(settings);
		View send = feedback.findViewById(R.id.title_right);

		((EditText) feedback.findViewById(R.id.content_et)).setText("  ");
		send.performClick();
		assertEquals("请填写反馈内容后再发送.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Dismissed so the dialog does not stay open for the second send.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((EditText) feedback.findViewById(R.id.content_et)).setText("视频无法播放");
		screenshot(feedback, "feedback");
		send.performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail itself is the intent wrapped in the chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "feedback@portal.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "support@portal.example" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is the typed text with a tag in front that includes the logged-in user code.
		assertEquals("#来自示例单位移动学习Android端用户test01#视频无法播放", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static Activity openSettings(Activity home) throws Exception {
		home.findViewById(R.id.btn_setting).performClick();
		return follow(home);
	}

	/** 点标题栏的返回，回到首页 */
	private static void leave(Activity screen, Activity home) {
		screen.findViewById(R.id.title_left).performClick();
		// Finishing the screen does not by itself resume home under Robolectric, so home is
		// resumed directly. The font checks on home run right after this.
		new Instrumentation().callActivityOnResume(home);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity openChapters(Activity home) throws Exception {
		Activity courses = openMenu(home, "学习课程");
		ListView list = (ListView) courses.findViewById(R.id.course_listview);
		// The course list and the chapter list use the same view id on their own screens.
		waitUntil(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity chapters = follow(courses);
		ListView chapterList = (ListView) chapters.findViewById(R.id.course_listview);
		// Waits for at least two chapter rows, because the test clicks child 1.
		waitUntil(() -> chapterList.getChildCount() > 1);
		return chapters;
	}

	private static FXSlipView slip(Activity settings) {
		return (FXSlipView) settings.findViewById(R.id.wifiOr3G);
	}

	/** 点开关上显示的那一项 */
	private static void tap(Activity settings) {
		Gallery gallery = (Gallery) settings.findViewById(R.id.gallery_on_off);
		// The selected position is passed as both position and id. The click toggles whichever
		// item the Gallery shows, and idle() then runs the posted handling.
		int shown = gallery.getSelectedItemPosition();
		gallery.performItemClick(gallery.getSelectedView(), shown, shown);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static float sp(Activity activity, int size) {
		// Converts sp to pixels with the screen's metrics. For example, at a scaled density of 2,
		// 20 sp gives 40 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
	}

	/**
	 * Depth-first search that checks a view before its children. It returns the first TextView
	 * whose whole text equals the given string, or null, which callers poll with waitUntil.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
