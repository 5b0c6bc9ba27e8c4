/*
 * Covers the 我的文件 screen, which lists downloaded documents and opens each one as plain text. It
 * also covers downloading a news article's attachments, deleting a file in edit mode, and the
 * static terms, about and guide pages. Files are placed directly in the download folder: .doc and
 * .xls come from fixtures, while .docx, .xlsx and .pptx are built as minimal zip packages. The
 * delete test downloads two attachments, removes one, and checks that its attachment row offers a
 * download again while the other still shows finished.
 */
package com.branevex.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.AppTestBase;
import com.branevex.download.DownLoadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import fxl.mobile.branevex.com.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFileTest extends AppTestBase {

	/** 下载的文件所在的目录，清空后返回 */
	private static File emptyFolder() throws Exception {
		File dir = new File(DownLoadConfig.DOWN_FILE_DOC_PATH);
		dir.mkdirs();
		// Each entry directly in the folder is deleted, so a test starts with only the files it
		// adds.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		return dir;
	}

	/** docx/xlsx/pptx 是zip：依次给出条目名和内容 */
	private static void zip(File file, String... entries) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// Entries come in name, content pairs. An odd count would index past the end.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are compared as file-name strings. A missing name fails the test at
			// once.
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String open(Activity files, String name) throws Exception {
		ListView list = (ListView) files.findViewById(R.id.myfile_listview);
		int i = rowOf(list, name);
		// A null view is passed, with the row index as both position and id.
		list.performItemClick(null, i, i);
		Activity detail = follow(files);
		// The screenshot is named by extension, so each kind gets its own image.
		screenshot(detail, "myfile-" + name.substring(name.lastIndexOf('.') + 1));
		return ((TextView) detail.findViewById(R.id.content_tv)).getText().toString();
	}

	@Test
	public void eachKindOfFileIsListedAndOpensToItsOwnText() throws Exception {
		Activity home = loginHome();
		File dir = emptyFolder();
		Files.copy(new File("src/test/files/myfile/notice.doc").toPath(), new File(dir, "申报须知.doc").toPath());
		Files.copy(new File("src/test/files/myfile/rates.xls").toPath(), new File(dir, "税率表.xls").toPath());
		String w = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"";
		// The second paragraph is split into two runs. The expected text joins runs with nothing
		// between them and ends each paragraph with a newline.
		zip(new File(dir, "培训通知.docx"), "word/document.xml", "<w:document " + w + "><w:body>"
				+ "<w:p><w:r><w:t>营改增培训通知</w:t></w:r></w:p>"
				+ "<w:p><w:r><w:t>周五下午</w:t></w:r><w:r><w:t>在三楼会议室。</w:t></w:r></w:p></w:body></w:document>");
		String s = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"";
		// Cells marked t="s" hold indexes into the shared strings (0 月份, 1 户数, 2 一月). B2 has no
		// type, so its 120 is shown as is, and cells are tab-separated.
		zip(new File(dir, "申报统计.xlsx"),
				"xl/sharedStrings.xml", "<sst " + s + "><si><t>月份</t></si><si><t>户数</t></si><si><t>一月</t></si></sst>",
				"xl/worksheets/sheet1.xml", "<worksheet " + s + "><sheetData>"
						+ "<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\" t=\"s\"><v>1</v></c></row>"
						+ "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>2</v></c><c r=\"B2\"><v>120</v></c></row></sheetData></worksheet>");
		String a = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"";
		// Two slides must come out as their texts separated by a blank line, that is "\n\n".
		zip(new File(dir, "政策解读.pptx"),
				"ppt/slides/slide1.xml", "<p:sld xmlns:p=\"p\" " + a + "><a:p><a:r><a:t>营改增政策解读</a:t></a:r></a:p></p:sld>",
				"ppt/slides/slide2.xml", "<p:sld xmlns:p=\"p\" " + a + "><a:p><a:r><a:t>试点范围</a:t></a:r></a:p></p:sld>");
		Files.write(new File(dir, "备忘.txt").toPath(), "纯文本".getBytes(StandardCharsets.UTF_8));

		Activity files = openMenu(home, "我的文件");
		screenshot(files, "myfile-list");
		String shown = texts(files);
		for (String name : Arrays.asList("申报须知.doc", "税率表.xls", "培训通知.docx", "申报统计.xlsx", "政策解读.pptx", "备忘.txt")) {
			assertTrue(shown, shown.contains(name + "\n"));
		}
		String doc = open(files, "申报须知.doc");
		assertTrue(doc, doc.contains("小规模纳税人申报须知") && doc.contains("按季度申报增值税。"));
		assertEquals("税目\t税率\n交通运输\t11\n现代服务\t6\n", open(files, "税率表.xls"));
		assertEquals("营改增培训通知\n周五下午在三楼会议室。\n", open(files, "培训通知.docx"));
		assertEquals("月份\t户数\n一月\t120\n", open(files, "申报统计.xlsx"));
		assertEquals("营改增政策解读\n\n试点范围\n", open(files, "政策解读.pptx"));
		// A .txt file opens to empty content in this viewer.
		assertEquals("", open(files, "备忘.txt"));
	}

	/** 营改增第一篇文章的附件界面(它有两个附件)，从首页进去 */
	private static Activity attachments(Activity home) throws Exception {
		Activity tax = openMenu(home, "营改增");
		ListView news = (ListView) tax.findViewById(R.id.tax_listview);
		// The news list loads asynchronously, so the wait covers both a missing adapter and an
		// empty one.
		waitUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
		news.performItemClick(null, 0, 0);
		Activity detail = follow(tax);
		// The attachment button appears only after the article has loaded.
		waitUntil(() -> detail.findViewById(R.id.title_right).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.title_right).performClick();
		return follow(detail);
	}

	private static View row(ListView list, int i) {
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible one.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** 下载按钮的id被适配器换成了行号，按它的说明找 */
	private static View downloadButton(View row) {
		ArrayList<View> found = new ArrayList<View>();
		// The adapter changes the button's id, so it is found by content description using the
		// download string.
		row.findViewsWithText(found, row.getContext().getString(R.string.download), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	private static void download(Activity attach, int i) throws Exception {
		ListView list = (ListView) attach.findViewById(R.id.attachment_listview);
		downloadButton(row(list, i)).performClick();
		// A visible finish_tv marks that row's download as complete.
		waitUntil(() -> row(list, i).findViewById(R.id.finish_tv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void editModeDeletesAFileWhoseAttachmentCanBeDownloadedAgain() throws Exception {
		Activity home = loginHome();
		File dir = emptyFolder();
		Activity attach = attachments(home);
		download(attach, 0);
		download(attach, 1);
		// The saved name carries the extension twice, .docx.docx.
		File docx = new File(dir, "营改增试点实施办法.docx.docx");
		assertTrue(docx.exists());

		Activity files = openMenu(home, "我的文件");
		ListView list = (ListView) files.findViewById(R.id.myfile_listview);
		assertEquals(2, list.getAdapter().getCount());
		// This button switches the list into edit mode, and idling lets the delete buttons appear
		// before one is clicked.
		files.findViewById(R.id.title_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		row(list, rowOf(list, docx.getName())).findViewById(R.id.img_btn_delete).performClick();
		// Deletion waits for confirmation in a dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(files, "myfile-deleted");
		assertFalse(docx.exists());
		assertEquals(Arrays.asList("应税服务税率表.xls.xls"), Arrays.asList(dir.list()));
		// After the deletion the screen text must be just the back button, the title and the one
		// remaining file.
		assertEquals("返回\n我的文件\n应税服务税率表.xls.xls\n", texts(files));

		Activity again = attachments(home);
		ListView rows = (ListView) again.findViewById(R.id.attachment_listview);
		screenshot(again, "myfile-attachments-again");
		// The deleted file's attachment must offer a download again, while the kept one still
		// shows finished.
		assertEquals(View.VISIBLE, downloadButton(row(rows, 0)).getVisibility());
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.finish_tv).getVisibility());
		download(again, 0);
		// The new download must match the stub file's full length.
		assertEquals(new File("stubs/data/files/vat-reform-guide.docx").length(), docx.length());
	}

	@Test
	public void termsAboutAndOperatingGuideShowTheirDocuments() throws Exception {
		Activity home = loginHome();
		Activity terms = openMenu(home, "使用条款");
		screenshot(terms, "doc-terms");
		assertTrue(texts(terms), texts(terms).contains("一、本应用仅供注册用户学习使用") && texts(terms).contains("五、使用本应用即表示您同意以上条款。"));
		Activity about = openMenu(home, "关于我们");
		screenshot(about, "doc-about");
		assertTrue(texts(about), texts(about).contains("税务移动学习是为税务干部和财税从业人员提供的移动学习平台。"));
		home.findViewById(R.id.btn_setting).performClick();
		Activity setting = follow(home);
		// The operating guide is reached through settings, not the side menu.
		setting.findViewById(R.id.rlOperating).performClick();
		Activity guide = follow(setting);
		screenshot(guide, "doc-operating");
		assertTrue(texts(guide), texts(guide).contains("一、登录：输入用户名和密码后点击登录") && texts(guide).contains("五、设置："));
	}
}
