/*
 * Covers three app-wide services under Robolectric: the crash report, the update check with its
 * download and install, and the wiping of all app data. In the crash test, an exception thrown on
 * the main looper goes to the default uncaught handler, which must write an error log and start
 * ErrorReportDialogActivity. In the update tests, the test acts as the system's DownloadManager:
 * it copies the requested file to the requested place and broadcasts completion. It then checks
 * that the app renames the file and launches the installer. The last test fills caches,
 * preferences and folders, then checks that cleanApplicationData leaves none of them.
 */
package com.branevex.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.branevex.AppTestBase;
import com.branevex.frame.commons.cache.CacheManager;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.errorreport.ErrorReportDialogActivity;
import com.branevex.frame.commons.update.UpdateAppManager;
import com.branevex.frame.commons.utils.PreferUtils;
import com.branevex.tax.TaxRequest;
import com.branevex.tax.TaxResponse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import fxl.mobile.branevex.com.R;

/**
 * 程序的崩溃报告、检查更新和清除数据
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest extends AppTestBase {

	@Test
	public void exceptionOnMainThreadWritesReportAndOpensDialog() throws Exception {
		// The Runnable only runs when the main looper is idled below, and Robolectric rethrows its
		// exception on the test thread.
		new Handler(Looper.getMainLooper()).post(() -> {
			throw new IllegalStateException("boom on main");
		});
		try {
			// Catching here and calling the default handler by hand reproduces what the platform
			// does with an uncaught main-thread exception. Without it, the test would fail before
			// any report was written.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (IllegalStateException e) {
			// 和系统一样，主线程未捕获的异常交给默认处理器
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
		// The log sits at branevex/err.log under the external storage root. It must hold both the
		// exception message and a MODEL= entry.
		File report = new File(Environment.getExternalStorageDirectory(), "branevex/err.log");
		String logged = new String(Files.readAllBytes(report.toPath()), "UTF-8");
		assertTrue(logged.contains("boom on main"));
		assertTrue(logged.contains("MODEL="));

		// getNextStartedActivity removes the intent from the queue, and that same intent builds
		// the dialog so it gets the report's extras.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ErrorReportDialogActivity.class.getName(), next.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(ErrorReportDialogActivity.class, next).setup().get();
		// The detail button must reveal the exception text, and cancel must finish the dialog
		// activity.
		dialog.findViewById(R.id.error_report_detail).performClick();
		assertTrue(((TextView) dialog.findViewById(R.id.exception_context)).getText().toString().contains("boom on main"));
		dialog.findViewById(R.id.error_report_cancel).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aNewerVersionFoundAtHomeIsDownloadedAndInstalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The second argument is false here, unlike the forced offer in the manual-check test,
		// which adds an exit button.
		server.offerUpdate("1.1", false, "1.1：修正了若干问题。", "branevex-update.apk");
		loginHome();
		// 登录的进度框也是AlertDialog，要等的是更新提示
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// ProgressDialog extends AlertDialog, so the wait above skips the login progress box to
		// reach the real offer.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.findnewversion), shadowOf(offer).getTitle().toString());
		assertEquals("1.1：修正了若干问题。", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive click enqueue the download and store its id.
		shadowOf(Looper.getMainLooper()).idle();

		// 系统的部分：文件下到请求给的位置，再发DOWNLOAD_COMPLETE
		long id = PreferUtils.getLong("updatedownid", 0);
		// The id stored under updatedownid is the key for finding the enqueued request in the
		// shadow DownloadManager.
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
		File tmp = new File(Environment.getExternalStoragePublicDirectory("branevex/apktemp"), "fxupdate.apk.tmp");
		// The app must ask for branevex/apktemp/fxupdate.apk.tmp in public external storage.
		assertEquals(tmp.getPath(), request.getDestination().getPath());
		tmp.getParentFile().mkdirs();
		// The request's own URI is fetched directly, so the bytes come from wherever the app
		// pointed the download.
		try (InputStream in = new URL(request.getUri().toString()).openStream()) {
			Files.copy(in, tmp.toPath());
		}
		// The status is set to successful before the broadcast, so a status check made on receipt
		// finds a finished download.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();

		// After completion, the .tmp file must be renamed to fxupdate.apk in the same folder with
		// the served bytes unchanged. An ACTION_VIEW intent on its file URI must then be started.
		File apk = new File(tmp.getParentFile(), "fxupdate.apk");
		assertArrayEquals(Files.readAllBytes(server.dataDir().resolve("files/branevex-update.apk")), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	@Test
	public void completionOfADownloadThatIsGoneIsForgotten() throws Exception {
		// Id 7 is stored, but no request with that id was ever enqueued. Its completion broadcast
		// must reset the stored id to the default 0.
		PreferUtils.putLong("updatedownid", 7);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, PreferUtils.getLong("updatedownid", 0));
	}

	@Test
	public void checkUpdateByHandToastsNewestVersionOrOffersAForcedOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The true argument marks a check made by hand. With no update offered, it answers with
		// the newest-version toast.
		UpdateAppManager.checkUpdate(app, true);
		// The check answers asynchronously, so the test polls instead of idling once.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.newestversion), ShadowToast.getTextOfLatestToast());

		// A forced offer (true) must show a negative button that reads the exit string instead of
		// a plain dismiss.
		server.offerUpdate("1.0.1", true, "必须更新", "branevex-update.apk");
		UpdateAppManager.checkUpdate(app, true);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.exit), offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void cleanApplicationDataLeavesNoCacheNoPreferencesNoFiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TaxRequest req = new TaxRequest("http://portal.example/api.php?action=news_list&catid=2959&");
		// A successful fetch must leave a non-empty cached body for the request, which the cleanup
		// must then remove.
		assertEquals(DataServer.GET_DATA_CODE_SUC, DataServer.getData(req, TaxResponse.class).getErrCode());
		assertNotEquals("", new CacheManager(app).getCache4Request(req));
		// Writing any preference makes sure the preferences XML exists before the cleanup.
		PreferUtils.putString("updatetipdate", "2026-12-12");
		File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/" + PreferUtils.getFileName() + ".xml");
		File internal = new File(app.getCacheDir(), "x.tmp");
		File external = new File(app.getExternalCacheDir(), "y.tmp");
		File downloaded = new File(Environment.getExternalStorageDirectory(), "branevex/file/a.docx");
		downloaded.getParentFile().mkdirs();
		// Each file gets one byte, in internal cache, external cache and the branevex/file
		// download folder.
		for (File f : new File[] { internal, external, downloaded }) {
			Files.write(f.toPath(), new byte[] { 1 });
		}
		assertTrue(prefs.exists());

		DataServer.cleanApplicationData();

		assertEquals("", new CacheManager(app).getCache4Request(req));
		// The download folder itself must go too, not only its file. The path is the assertion
		// message, so a failure names what survived.
		for (File f : new File[] { prefs, internal, external, downloaded, downloaded.getParentFile() }) {
			assertFalse(f.getPath(), f.exists());
		}
	}
}
