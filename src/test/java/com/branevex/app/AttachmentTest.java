/*
 * Drives the article attachment screens under Robolectric: each test opens an article from a home
 * menu with openArticle, opens its attachment list with openAttachments, and clicks row buttons
 * reached through row, which reads each row's AttachmentAdapter.ViewHolder tag. The network type
 * is switched with network between clicks, and waitUntil polls until a row's finished label shows.
 * The saved file is then compared byte for byte with what served reads from the test server's
 * files directory. The tests cover a refusal on mobile data, a whole download that stays finished
 * after reopening, a pause followed by a full restart, and a video listed on the article screen
 * itself.
 */
package com.branevex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.AppTestBase;
import com.branevex.download.DownLoadConfig;
import com.branevex.frame.commons.BaseListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import fxl.mobile.branevex.com.R;

/**
 * 文章的附件：下载列表、整个下载、暂停
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentTest extends AppTestBase {

	@Test
	public void documentIsDownloadedWholeAndStaysFinished() throws Exception {
		Activity detail = openArticle("营改增", 0);
		Activity attachments = openAttachments(detail);
		ListView lv = (ListView) attachments.findViewById(R.id.attachment_listview);
		String shown = texts(attachments);
		assertTrue(shown, shown.contains("附件下载") && shown.contains("营改增试点实施办法.docx") && shown.contains("应税服务税率表.xls"));
		// The adapter's items are Attachment objects, so the url field is read straight from item
		// 1, the second row.
		assertEquals("http://news.example/files/vat-rates.xls", ((Attachment) lv.getAdapter().getItem(1)).url);

		// 手机网络下没打开Wi-Fi/3G开关：只提示，不下载
		network(ConnectivityManager.TYPE_MOBILE);
		row(lv, 0).mBtnDownload.performClick();
		// Idling the main looper runs the posted toast so ShadowToast can read it; the download
		// button staying visible shows that nothing started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(attachments.getString(R.string.content_type_text_is23g_not_down), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(lv, 0).mBtnDownload.getVisibility());
		network(ConnectivityManager.TYPE_WIFI);

		row(lv, 0).mBtnDownload.performClick();
		// The download runs off the main thread, so the test polls until row 0's finished label
		// becomes visible.
		waitUntil(() -> row(lv, 0).mTvFinish.getVisibility() == View.VISIBLE);
		screenshot(attachments, "attachment-finished");
		assertTrue(DownLoadConfig.DOWN_FILE_DOC_PATH.endsWith("/branevex/file"));
		// The saved name is the attachment title plus .docx, so a title that already ends in .docx
		// gets the extension twice: 营改增试点实施办法.docx is saved as 营改增试点实施办法.docx.docx.
		assertArrayEquals(served("vat-reform-guide.docx"),
				Files.readAllBytes(new File(DownLoadConfig.DOWN_FILE_DOC_PATH, "营改增试点实施办法.docx.docx").toPath()));
		// Only row 0 was clicked, so row 1 still offers its download button.
		assertEquals(View.VISIBLE, row(lv, 1).mBtnDownload.getVisibility());
		// 已下载一行的视图再拿来显示没下载的一行
		View reused = lv.getAdapter().getView(1, lv.getChildAt(0), lv);
		// Passing row 0's finished view as convertView makes getView reuse it for row 1, so the
		// adapter has to set the finished label back to GONE for a row that is not downloaded.
		assertEquals(View.GONE, ((AttachmentAdapter.ViewHolder) reused.getTag()).mTvFinish.getVisibility());

		// 再打开下载列表，仍是已下载
		attachments.finish();
		// A new attachment activity builds new row views, so the finished state checked here does
		// not come from the old views.
		ListView again = (ListView) openAttachments(detail).findViewById(R.id.attachment_listview);
		assertEquals(View.VISIBLE, row(again, 0).mTvFinish.getVisibility());
		assertEquals(View.GONE, row(again, 0).mBtnDownload.getVisibility());
		assertEquals(View.GONE, row(again, 1).mTvFinish.getVisibility());
	}

	@Test
	public void pauseStopsARunningVideoDownload() throws Exception {
		// slowFiles is set before the list opens, because the pause below needs the transfer to
		// still be running when it is clicked.
		server.slowFiles();
		Activity attachments = openAttachments(openArticle("路线教育", 0));
		ListView lv = (ListView) attachments.findViewById(R.id.attachment_listview);
		assertTrue(texts(attachments).contains("视频下载"));
		Attachment video = (Attachment) lv.getAdapter().getItem(0);
		assertEquals("http://news.example/files/news-video.mp4", ((Attachment) lv.getAdapter().getItem(1)).url);
		// A video is saved under DOWN_VIDEO_PATH as its title plus .mp4.
		File saved = new File(DownLoadConfig.DOWN_VIDEO_PATH, "观看视频：持续深化作风建设.mp4");
		byte[] whole = served("news-video.mp4");

		row(lv, 0).mBtnDownload.performClick();
		// downFileSize on the item rises above zero once bytes have arrived, so the pause lands
		// mid-transfer.
		waitUntil(() -> video.downFileSize > 0);
		row(lv, 0).mBtnPause.performClick();
		// The fixed sleep gives the background download time to stop before the main looper is
		// drained.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(attachments, "attachment-paused");
		assertEquals(View.VISIBLE, row(lv, 0).mBtnDownload.getVisibility());
		assertEquals(View.GONE, row(lv, 0).mTvFinish.getVisibility());
		// After the pause the file on disk does not hold the whole served video.
		assertFalse(Arrays.equals(whole, Files.readAllBytes(saved.toPath())));

		// 再点下载，从头下完
		row(lv, 0).mBtnDownload.performClick();
		// The second click must write the whole file again; the byte comparison below checks the
		// full contents.
		waitUntil(() -> row(lv, 0).mTvFinish.getVisibility() == View.VISIBLE);
		assertTrue(DownLoadConfig.DOWN_VIDEO_PATH.endsWith("/branevex/video"));
		assertArrayEquals(whole, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void articleWithAVideoShowsItInItsOwnList() throws Exception {
		// Row 2 of 小微优惠 is an article whose video list is on the detail screen itself, so no
		// attachment screen is opened.
		ListView videos = (ListView) openArticle("小微优惠", 2).findViewById(R.id.attachment_listview);
		assertEquals(View.VISIBLE, videos.getVisibility());
		assertEquals("http://news.example/files/news-video.mp4", ((Attachment) videos.getAdapter().getItem(0)).url);
	}

	/**
	 * 从菜单打开列表，点第position行，返回等到标题显示的文章
	 */
	private static Activity openArticle(String menu, int position) throws Exception {
		Activity list = openMenu(loginHome(), menu);
		ListView lv = ((BaseListActivity) list).getListView();
		// The list loads asynchronously; it must hold more than position rows before the click,
		// and getChildAt(position) assumes that row is on screen.
		waitUntil(() -> lv.getCount() > position);
		lv.performItemClick(lv.getChildAt(position), position, position);
		Activity detail = follow(list);
		TextView title = (TextView) detail.findViewById(R.id.news_detail_title);
		// A non-empty title is taken as the sign that the article has loaded.
		waitUntil(() -> title.getText().length() > 0);
		return detail;
	}

	private static Activity openAttachments(Activity detail) throws Exception {
		// title_right on the article screen starts the attachment list; follow returns the
		// activity that was started.
		detail.findViewById(R.id.title_right).performClick();
		return follow(detail);
	}

	/**
	 * 一行的控件(下载按钮的id被适配器改成了行号，只能从ViewHolder取)
	 */
	private static AttachmentAdapter.ViewHolder row(ListView lv, int position) {
		// getChildAt counts visible children only, so the first visible position is subtracted:
		// with rows 2 onward on screen, position 3 is child 1.
		return (AttachmentAdapter.ViewHolder) lv.getChildAt(position - lv.getFirstVisiblePosition()).getTag();
	}

	private byte[] served(String name) throws Exception {
		// Expected bytes come from the files folder of the test server's data directory.
		return Files.readAllBytes(server.dataDir().resolve("files").resolve(name));
	}
}
