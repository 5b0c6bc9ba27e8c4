/*
 * Tests the course screens: the user's course list, each course's chapter list, playing a chapter
 * and downloading one. The public static helpers openCourse, row and download are shared by the
 * tests. openCourse opens the menu, clicks a course and waits for chapter rows. download finds a
 * row's button by using its position as the view id, then waits for the finished label. Network
 * type and the Wi-Fi/3G setting change between clicks, and the played URL is read from the next
 * started activity's Intent.
 */
package com.branevex.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.branevex.AppTestBase;
import com.branevex.download.DownLoadConfig;
import com.branevex.frame.FXAccountManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import fxl.mobile.branevex.com.R;

/**
 * Native graphics mode lets screenshot render the screens as real images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseTest extends AppTestBase {

	/**
	 * 学习课程里点第index门课, 返回显示了章节的界面
	 */
	public static Activity openCourse(Activity home, int index) throws Exception {
		Activity courses = openMenu(home, "学习课程");
		ListView list = (ListView) courses.findViewById(R.id.course_listview);
		// Course rows arrive asynchronously, and the click needs the child at index to exist, so
		// index must be a visible row.
		waitUntil(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(index), index, index);
		Activity chapters = follow(courses);
		// The chapter screen reuses the course_listview id, so the same wait works for its rows.
		ListView rows = (ListView) chapters.findViewById(R.id.course_listview);
		waitUntil(() -> rows.getChildCount() > 0);
		return chapters;
	}

	public static View row(Activity chapters, int position) {
		// Returns null until the list has laid out that row; the tests wait on this.
		return ((ListView) chapters.findViewById(R.id.course_listview)).getChildAt(position);
	}

	/**
	 * 点一行的下载按钮(它的id被改成了行号), 等到这一行显示已下载
	 */
	public static void download(Activity chapters, int position) throws Exception {
		// The lookup by position is made inside the row's own view, so it finds that row's button
		// and not another row's.
		row(chapters, position).findViewById(position).performClick();
		waitUntil(() -> row(chapters, position).findViewById(R.id.finish_tv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void courseListShowsTheUsersCoursesEachWithItsOwnChapters() throws Exception {
		Activity courses = openMenu(loginHome(), "学习课程");
		ListView list = (ListView) courses.findViewById(R.id.course_listview);
		waitUntil(() -> list.getChildCount() > 0);
		screenshot(courses, "courses");
		String shown = texts(courses);
		assertTrue(shown, shown.contains("增值税实务") && shown.contains("企业所得税汇算清缴"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity second = follow(courses);
		// row(second, 0) stays null until the chapter list has laid out its first row.
		waitUntil(() -> row(second, 0) != null);
		screenshot(second, "course-chapters");
		shown = texts(second);
		assertTrue(shown, shown.contains("第一讲 收入确认") && shown.contains("第四讲 申报表填报"));
		// The second course's chapters are named 第…讲 and the first's 第…章, so these absence checks
		// show each course lists only its own chapters.
		assertFalse(shown, shown.contains("第一章"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity first = follow(courses);
		waitUntil(() -> row(first, 0) != null);
		shown = texts(first);
		assertTrue(shown, shown.contains("第一章 增值税概述") && shown.contains("第三章 进项税额"));
		assertFalse(shown, shown.contains("第一讲"));
	}

	@Test
	public void chapterPlaysOnWifiOrOnMobileDataWhenTheSwitchAllows() throws Exception {
		Activity chapters = openCourse(loginHome(), 1);
		ListView list = (ListView) chapters.findViewById(R.id.course_listview);

		network(ConnectivityManager.TYPE_WIFI);
		// On Wi-Fi a chapter click starts an ACTION_VIEW Intent for its video; row 1 plays
		// c2-2.mp4.
		list.performItemClick(row(chapters, 1), 1, 1);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://video.example/files/c2-2.mp4", play.getDataString());

		network(ConnectivityManager.TYPE_MOBILE);
		list.performItemClick(row(chapters, 1), 1, 1);
		// On mobile data with the switch off nothing is started, and only a toast is shown.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("当前不是WiFi网络，已设置仅在WiFi下播放", ShadowToast.getTextOfLatestToast());

		FXAccountManager.setWifiOf3G("wifi3G"); // 设置里的Wi-Fi/3G开关打开时存的值
		list.performItemClick(row(chapters, 2), 2, 2);
		play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://video.example/files/c2-3.mp4", play.getDataString());

		// With no connection at all, the switch no longer matters and a different toast appears.
		network(-1);
		list.performItemClick(row(chapters, 2), 2, 2);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("当前没有网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadSavesTheWholeVideoAndTheRowStaysFinished() throws Exception {
		Activity home = loginHome();
		Activity chapters = openCourse(home, 1);
		// 手机网络下没打开Wi-Fi/3G开关：只提示，不下载
		network(ConnectivityManager.TYPE_MOBILE);
		// Row 3's download button has id 3.
		row(chapters, 3).findViewById(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The button stays visible, so the click on mobile data did not start a download.
		assertEquals(View.VISIBLE, row(chapters, 3).findViewById(3).getVisibility());
		network(ConnectivityManager.TYPE_WIFI);
		download(chapters, 3);
		screenshot(chapters, "course-downloaded");
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		byte[] served = Files.readAllBytes(server.dataDir().resolve("files/c2-4.mp4"));
		// The chapter video is saved under DOWN_VIDEO_PATH as the chapter title plus .mp4.
		assertArrayEquals(served, Files.readAllBytes(new File(DownLoadConfig.DOWN_VIDEO_PATH, "第四讲 申报表填报.mp4").toPath()));

		// Opening the course again builds new chapter views: row 3 shows finished with its button
		// gone, while row 2, never downloaded, keeps its button.
		Activity again = openCourse(home, 1);
		assertEquals(View.VISIBLE, row(again, 3).findViewById(R.id.finish_tv).getVisibility());
		assertEquals(View.GONE, row(again, 3).findViewById(3).getVisibility());
		assertEquals(View.GONE, row(again, 2).findViewById(R.id.finish_tv).getVisibility());
		assertEquals(View.VISIBLE, row(again, 2).findViewById(2).getVisibility());
	}
}
