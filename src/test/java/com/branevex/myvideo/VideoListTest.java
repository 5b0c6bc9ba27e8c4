/*
 * Robolectric UI tests for the screen that lists downloaded videos. Both tests log in, download
 * the first two chapters of the second course, and open the screen from the home menu. The first
 * test checks that both files are listed and that tapping one starts a view intent for the local
 * mp4 file. The second deletes one file in edit mode and checks that its chapter can be downloaded
 * again.
 */
package com.branevex.myvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.branevex.AppTestBase;
import com.branevex.course.CourseTest;
import com.branevex.download.DownLoadConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import fxl.mobile.branevex.com.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoListTest extends AppTestBase {

	/**
	 * 从首页下载第二门课的前两章, 再打开我的视频
	 */
	private Activity downloadTwoAndOpenMyVideos(Activity home) throws Exception {
		// Course index 1 is the second course. Chapters 0 and 1 are downloaded one after the
		// other, so both files exist before the list screen is built.
		Activity chapters = CourseTest.openCourse(home, 1);
		CourseTest.download(chapters, 0);
		CourseTest.download(chapters, 1);
		// The menu is opened from the home activity, not from the chapter screen, so the list is
		// created after both downloads.
		return openMenu(home, "我的视频");
	}

	/**
	 * Finds a row by comparing the title with each adapter item using equals, so items must be
	 * plain file-name strings. An absent title throws instead of returning a position, so the test
	 * fails before clicking a wrong row.
	 */
	private static int rowOf(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void myVideosListsTheDownloadsAndOpensOneInAPlayer() throws Exception {
		Activity videos = downloadTwoAndOpenMyVideos(loginHome());
		screenshot(videos, "myvideos");
		String shown = texts(videos);
		assertTrue(shown, shown.contains("第一讲 收入确认.mp4") && shown.contains("第二讲 扣除项目.mp4"));

		ListView list = (ListView) videos.findViewById(R.id.myvideo_listview);
		int row = rowOf(list, "第二讲 扣除项目.mp4");
		// The adapter position is also used as the child index. This matches only while the first
		// row is the first child laid out.
		list.performItemClick(list.getChildAt(row), row, row);
		// Takes the next intent Robolectric recorded as started on the application and removes it
		// from that queue.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		// The player must get the absolute path of the file in the download directory, not a
		// remote address.
		assertEquals(new File(DownLoadConfig.DOWN_VIDEO_PATH, "第二讲 扣除项目.mp4").getAbsolutePath(), play.getData().getPath());
	}

	@Test
	public void editModeDeletesOneVideoAndItsChapterCanBeDownloadedAgain() throws Exception {
		Activity home = loginHome();
		Activity videos = downloadTwoAndOpenMyVideos(home);
		ListView list = (ListView) videos.findViewById(R.id.myvideo_listview);
		videos.findViewById(R.id.title_right).performClick();
		// Waits because the edit-mode change may not reach the rows at once. Checking row 0 is
		// enough, since every row gets the same delete button.
		waitUntil(() -> list.getChildAt(0).findViewById(R.id.img_btn_delete).getVisibility() == View.VISIBLE);
		list.getChildAt(rowOf(list, "第二讲 扣除项目.mp4")).findViewById(R.id.img_btn_delete).performClick();
		// Deleting needs the positive button of the confirmation dialog. Without this click the
		// list would keep both rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getChildCount() == 1);
		screenshot(videos, "myvideos-deleted");
		String shown = texts(videos);
		assertTrue(shown, shown.contains("第一讲 收入确认.mp4"));
		assertFalse(shown, shown.contains("第二讲"));
		// The file must be gone from disk, not only from the list.
		assertFalse(new File(DownLoadConfig.DOWN_VIDEO_PATH, "第二讲 扣除项目.mp4").exists());

		// Reopening the course shows the first chapter still finished and the second chapter's
		// view with id 1 visible again, so its download can be started once more.
		Activity chapters = CourseTest.openCourse(home, 1);
		assertEquals(View.VISIBLE, CourseTest.row(chapters, 0).findViewById(R.id.finish_tv).getVisibility());
		assertEquals(View.VISIBLE, CourseTest.row(chapters, 1).findViewById(1).getVisibility());
		CourseTest.download(chapters, 1);
		assertTrue(new File(DownLoadConfig.DOWN_VIDEO_PATH, "第二讲 扣除项目.mp4").exists());
	}
}
