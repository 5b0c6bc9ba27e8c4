/*
 * Follows one unread notice from the notices list into its detail and back. The row must lose its
 * bold title, and the unread count on the home menu must fall to 2.
 */
package com.branevex.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fxl.mobile.branevex.com.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTest extends AppTestBase {

	@Test
	public void readingAnUnreadNoticeShowsItAndLowersTheCount() throws Exception {
		Activity home = loginHome();
		Activity list = openMenu(home, "通知提示");
		ListView listView = (ListView) list.findViewById(R.id.message_listview);
		waitUntil(() -> listView.getChildCount() > 0);
		screenshot(list, "notices");
		String shown = texts(list);
		assertTrue(shown, shown.contains("课程视频更新\n2015-06-12 14:00\n答疑坊上线\n2015-06-10 11:00\n新增练习题库"));
		// A bold title marks an unread notice. Row 0 is unread and row 2 is read.
		assertTrue(bold(listView, 0));   // 未读
		assertFalse(bold(listView, 2));  // 已读

		listView.performItemClick(listView.getChildAt(0), 0, 0);
		Activity notice = follow(list);
		screenshot(notice, "notice");
		shown = texts(notice);
		assertTrue(shown, shown.contains("增值税实务课程视频更新至第三章\n内容：\n增值税实务课程已更新至第三章，可在课程中心在线观看或下载。"));

		notice.finish();
		// Finishing the detail must refresh the list so row 0 loses its bold title.
		waitUntil(() -> !bold(listView, 0));
		screenshot(list, "notices-after");
		list.finish();
		// Resuming home by hand lets it refresh the count shown next to 通知提示.
		new Instrumentation().callActivityOnResume(home);   // 回到首页
		waitUntil(() -> texts(home).contains("通知提示\n2\n"));
		screenshot(home, "home-count");
	}

	private static boolean bold(ListView listView, int row) {
		TextView title = (TextView) listView.getChildAt(row).findViewById(R.id.title_tv);
		// This compares references with DEFAULT_BOLD, so any other bold typeface counts as not
		// bold.
		return title.getTypeface() == Typeface.DEFAULT_BOLD;
	}
}
