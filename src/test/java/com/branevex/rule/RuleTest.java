/*
 * Robolectric tests for the rules screen opened from the home menu. Its two tabs, switched by
 * ll_rule and ll_entry, share one ListView and load more rows when it is scrolled to the end. A
 * row opens a detail screen whose HTML body goes into a WebView. The title-bar button opens a
 * search for the current tab, which refuses an empty keyword and shows either matches or a
 * no-result view. The expected counts assume a first page of ten rows.
 */
package com.branevex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.branevex.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import fxl.mobile.branevex.com.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RuleTest extends AppTestBase {

	/** 滚到列表最后一行，让列表在底部要下一页 */
	private static void scrollToEnd(ListView list) {
		// Callers wait for rows before calling this, so the last index is at least 0. idle() runs
		// the main-looper work the scroll posts before the caller starts waiting for the next
		// page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String row(ListView list, int i) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
		// off screen, such as index 12, can still be read. As the assertions show, each text in
		// the result ends with a newline.
		return texts(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void eachTabPagesToTheEndAndTabsSwitchLists() throws Exception {
		Activity rules = openMenu(loginHome(), "政策法规");
		ListView list = (ListView) rules.findViewById(R.id.rule_listview);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// The first page holds exactly ten rules.
		assertEquals(10, list.getAdapter().getCount());
		// 最新的在前
		assertTrue(row(list, 0).contains("关于全面推开营业税改征增值税试点的通知\n财税〔2016〕36号\n2016-03-23"));
		scrollToEnd(list);
		// Scrolling to the end adds a second page of three rows, giving 13 in all.
		waitUntil(() -> list.getAdapter().getCount() == 13);
		assertTrue(row(list, 12).contains("税收征收管理法实施细则"));
		screenshot(rules, "rule-list-end");

		rules.findViewById(R.id.ll_entry).performClick();
		// The entries tab reuses the same list, so the count falls back to ten when its first page
		// replaces the rules.
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals("税收优惠\n", row(list, 0));
		scrollToEnd(list);
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("增值税\n", row(list, 11));
		screenshot(rules, "rule-entries-end");

		rules.findViewById(R.id.ll_rule).performClick();
		// Checked without waiting. Switching back must show the 13 rules already loaded, not
		// restart at one page.
		assertEquals(13, list.getAdapter().getCount());
		assertTrue(row(list, 0).contains("关于全面推开营业税改征增值税试点的通知"));
	}

	@Test
	public void aRowOpensItsOwnRuleOrEntry() throws Exception {
		Activity rules = openMenu(loginHome(), "政策法规");
		ListView list = (ListView) rules.findViewById(R.id.rule_listview);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// 第9行：增值税一般纳税人资格认定管理办法
		list.performItemClick(null, 8, 8);
		Activity rule = follow(rules);
		waitUntil(() -> texts(rule).contains("增值税一般纳税人资格认定管理办法"));
		screenshot(rule, "rule-detail");
		// The header fields must appear in this exact order, each followed by its value.
		assertTrue(texts(rule), texts(rule).contains("法规详情\n增值税一般纳税人资格认定管理办法\n分类：\n增值税\n管理\n"
				+ "发文字号：\n国家税务总局令第22号\n发文日期：\n2010-02-10\n失效日期：\n2015-04-01\n执行日期：\n2010-03-20\n"));
		assertTrue(content(rule).contains("<p>第一条 为规范增值税管理"));

		rules.findViewById(R.id.ll_entry).performClick();
		// The count stays above zero across the tab switch, so the item type is what shows that
		// entry data has arrived.
		waitUntil(() -> list.getAdapter().getItem(0) instanceof EntryNewResponse.EntryNewData);
		list.performItemClick(null, 1, 1);
		Activity entry = follow(rules);
		waitUntil(() -> texts(entry).contains("纳税申报"));
		screenshot(entry, "entry-detail");
		// Compares the whole screen text, including the back button label, so any extra visible
		// text fails the test.
		assertEquals("返回\n词条详情\n纳税申报\n分类：\n征管\n申报\n", texts(entry));
		assertTrue(content(entry).contains("<b>纳税申报</b>"));
	}

	private static String content(Activity detail) {
		// Reads the data string of the last loadDataWithBaseURL call that Robolectric's WebView
		// shadow recorded.
		return shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void searchShowsOnlyMatchesForRulesAndEntries() throws Exception {
		Activity rules = openMenu(loginHome(), "政策法规");
		ListView list = (ListView) rules.findViewById(R.id.rule_listview);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		rules.findViewById(R.id.title_right).performClick();
		Activity search = follow(rules);
		assertTrue(texts(search).contains("法规搜索"));
		ListView found = (ListView) search.findViewById(R.id.rule_search_listview);

		search.findViewById(R.id.btn_search).performClick();
		// An empty keyword only shows a toast. The result list then still has no adapter, which
		// the next wait relies on.
		assertEquals("请输入关键字后再搜索", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.et_search)).setText("小型微利");
		search.findViewById(R.id.btn_search).performClick();
		// The result list gets its adapter only after the first search returns.
		waitUntil(() -> found.getAdapter() != null);
		screenshot(search, "rule-search");
		assertEquals(2, found.getAdapter().getCount());
		assertTrue(row(found, 0).contains("关于进一步扩大小型微利企业减半征收企业所得税范围的通知"));
		assertTrue(row(found, 1).contains("关于小型微利企业所得税优惠政策的通知"));

		((EditText) search.findViewById(R.id.et_search)).setText("房产税");
		search.findViewById(R.id.btn_search).performClick();
		// This keyword has no matches, so the no-result view becomes visible and the list is
		// hidden.
		View none = search.findViewById(R.id.tv_not_content);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		screenshot(search, "rule-search-none");
		assertEquals(View.GONE, found.getVisibility());
		assertTrue(texts(search).contains("没有找到相关内容"));

		rules.findViewById(R.id.ll_entry).performClick();
		// The search screen follows the current tab: after switching to entries, the same button
		// opens the entry search.
		rules.findViewById(R.id.title_right).performClick();
		Activity entries = follow(rules);
		assertTrue(texts(entries).contains("词条搜索"));
		ListView foundEntries = (ListView) entries.findViewById(R.id.rule_search_listview);
		((EditText) entries.findViewById(R.id.et_search)).setText("所得");
		entries.findViewById(R.id.btn_search).performClick();
		waitUntil(() -> foundEntries.getAdapter() != null);
		screenshot(entries, "entry-search");
		assertEquals(3, foundEntries.getAdapter().getCount());
		assertEquals("小型微利企业\n", row(foundEntries, 0));
		assertEquals("应纳税所得额\n", row(foundEntries, 1));
		assertEquals("企业所得税\n", row(foundEntries, 2));
		// Checked on the new entry-search activity, which has found rows, so no no-result text may
		// show.
		assertFalse(texts(entries).contains("没有找到相关内容"));
	}
}
