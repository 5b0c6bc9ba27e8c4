/*
 * Pages through each of three news menus to the end of its list, opens rows, then pulls to
 * refresh. The pages the app requests are checked by parsing its Branevex log tag. All three tests
 * run pagesToEndAndOpensArticles with a menu title and a catid. It first loses the network while
 * the next page loads, then restores it and scrolls to the bottom until all 23 rows are in.
 * opensItsArticle matches a row's title against the detail screen's title and WebView body, and
 * pagesAsked turns the logged request URLs into page numbers in request order.
 */
package com.branevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.AppTestBase;
import com.branevex.frame.commons.BaseListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import fxl.mobile.branevex.com.R;

/**
 * 小微优惠、营改增、路线教育：翻页到底、下拉刷新、打开一行的文章
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsListTest extends AppTestBase {

	@Test
	public void xiaoWeiPagesToItsEndAndOpensItsArticles() throws Exception {
		pagesToEndAndOpensArticles("小微优惠", "3020");
	}

	@Test
	public void taxPagesToItsEndAndOpensItsArticles() throws Exception {
		pagesToEndAndOpensArticles("营改增", "2959");
	}

	@Test
	public void lineEducationPagesToItsEndAndOpensItsArticles() throws Exception {
		pagesToEndAndOpensArticles("路线教育", "2961");
	}

	private void pagesToEndAndOpensArticles(String menu, String catid) throws Exception {
		Activity list = openMenu(loginHome(), menu);
		ListView lv = ((BaseListActivity) list).getListView();
		// The first page holds 10 rows.
		waitUntil(() -> lv.getCount() == 10);
		screenshot(list, "news-" + catid + "-page1");
		String first = firstTitle(lv);
		// 没有网络时下一页没加载到，有网后再滑到底部要的还是这一页
		network(-1);
		lv.setSelection(lv.getCount() - 1);
		// 第一页的进度框也是AlertDialog，要等的是出错提示
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		network(ConnectivityManager.TYPE_WIFI);
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// 滑到底部加载下一页，直到全部23条
		for (int n : new int[] {20, 23, 23}) {
			lv.setSelection(lv.getCount() - 1);
			waitUntil(() -> lv.getCount() == n);
		}
		// The short sleep and idle let any late load finish, so the count and page log are checked
		// once things have settled.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(list, "news-" + catid + "-end");
		assertEquals(23, lv.getCount());
		// The offline attempt leaves no page in the log, so the pages asked are exactly 1, 2 and
		// 3.
		assertEquals("[1, 2, 3]", pagesAsked(catid).toString());

		// Row 12 is off the first screen, which exercises the first-visible offset in
		// opensItsArticle.
		opensItsArticle(list, lv, 12, catid);
		opensItsArticle(list, lv, 0, catid);

		// 在顶部下拉刷新
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		waitUntil(() -> lv.getCount() == 10);
		// Refresh asks for page 1 again and cuts the list back to 10 rows that start with the same
		// title.
		assertEquals("[1, 2, 3, 1]", pagesAsked(catid).toString());
		assertEquals(first, firstTitle(lv));
	}

	private static String firstTitle(ListView lv) {
		return ((TextView) lv.getChildAt(0).findViewById(R.id.title_tv)).getText().toString();
	}

	/**
	 * 点第position行，打开的文章是这一行的标题和正文
	 */
	private static void opensItsArticle(Activity list, ListView lv, int position, String catid) throws Exception {
		lv.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Child indexes are relative to the first visible row.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		String title = ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
		Activity detail = follow(list);
		TextView shownTitle = (TextView) detail.findViewById(R.id.news_detail_title);
		waitUntil(() -> shownTitle.getText().length() > 0);
		screenshot(detail, "news-" + catid + "-row" + position);
		assertEquals(title, shownTitle.getText().toString());
		WebView body = (WebView) detail.findViewById(R.id.news_detail_content);
		// The body is loaded with loadDataWithBaseURL, and its text must name the row's title
		// after 主要内容：.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("主要内容：" + title + "。"));
		detail.finish();
	}

	/**
	 * 列表向后台要过的页码，按次序
	 */
	private static List<Integer> pagesAsked(String catid) {
		List<Integer> pages = new ArrayList<>();
		// The catid is followed directly by &page=, so a catid that only starts with these digits
		// does not match; $ takes the page number at the end of the message.
		Pattern asked = Pattern.compile("mergeurl= .*action=news_list&catid=" + catid + "&page=(\\d+)$");
		// Only messages under the Branevex tag are read, in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Branevex")) {
			Matcher m = asked.matcher(item.msg);
			if (m.find()) {
				pages.add(Integer.valueOf(m.group(1)));
			}
		}
		return pages;
	}
}
