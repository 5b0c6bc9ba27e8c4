package com.branevex.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View.MeasureSpec;

import com.branevex.AppTestBase;
import com.branevex.download.network.DownloadFile;
import com.branevex.download.network.FileDownloader;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.net.AsyncUpDownLoadFile;
import com.branevex.frame.commons.net.FXHttpBuilder;
import com.branevex.frame.commons.net.FXHttpClient;
import com.branevex.frame.commons.view.HistoryView;
import com.branevex.login.LoginRequest;
import com.branevex.login.LoginResponse;
import com.branevex.tax.TaxRequest;
import com.branevex.tax.TaxResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.auth.AuthScope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fxl.mobile.branevex.com.R;

/**
 * DataServer的请求、解析和错误码，对着测试自己在127.0.0.1上开的服务器
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends AppTestBase {

	private HttpServer http;
	/**
	 * This is the response text for the next request to the shared handler. It must be set before
	 * any request reaches that handler, because the handler calls getBytes on it.
	 */
	private String body;
	/**
	 * This stays null when the last request had no query string, or when no request reached the
	 * handler at all.
	 */
	private String lastQuery;
	private String lastBody;
	/**
	 * When null, no Content-Disposition header is sent.
	 */
	private String disposition;

	@Before
	public void startHttp() throws Exception {
		// Port 0 lets the OS pick a free port, which url() reads back. Backlog 0 means the system
		// default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context catches every path without a more specific context, such as /api.php,
		// /MobileLogin, /up and /f. Only /auth gets its own handler.
		http.createContext("/", exchange -> {
			lastQuery = exchange.getRequestURI().getRawQuery();
			// The body is drained before replying, so lastBody is complete by the time the client
			// sees the response.
			try (InputStream in = exchange.getRequestBody()) {
				lastBody = new String(in.readAllBytes(), "UTF-8");
			}
			if (disposition != null)
				exchange.getResponseHeaders().set("Content-Disposition", disposition);
			byte[] bytes = body.getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the character count. For example, 第一条 is 3
			// characters but 9 bytes.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		http.start();
	}

	@After
	public void stopHttp() {
		// A delay of 0 stops at once, without waiting for open exchanges.
		http.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	@Test
	public void historyViewTakesAnExactHeightAndFitsItsTagsAfterTheFirstDraw() {
		HistoryView view = new HistoryView(RuntimeEnvironment.getApplication(), null);
		view.setData(new ArrayList<>(Arrays.asList("增值税", "个人所得税")));
		int width = MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY);
		// An EXACTLY spec must be obeyed as given, 200 in, 200 out.
		view.measure(width, MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		assertEquals(200, view.getMeasuredHeight());
		// Before the first draw, an AT_MOST spec of 800 still yields the full 800.
		view.measure(width, MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
		view.layout(0, 0, 480, view.getMeasuredHeight());
		assertEquals(800, view.getHeight());
		view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		// Drawing must have measured the tags and requested a new layout, so the next AT_MOST
		// measure comes out between 0 and 800.
		view.measure(width, MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
		assertTrue(view.isLayoutRequested() && view.getMeasuredHeight() > 0 && view.getMeasuredHeight() < 800);
	}

	@Test
	public void parsesBodyIntoFieldsAndNestedListsAndSendsGetFieldsInQuery() {
		// The body carries an extra key, and the request must still parse into the declared fields
		// and the nested list items.
		body = "{\"result\":\"success\",\"count\":\"23\",\"extra\":1,"
				+ "\"list\":[{\"contentid\":\"7\",\"title\":\"第一条\"},{\"contentid\":\"8\",\"title\":\"第二条\"}]}";
		TaxRequest req = new TaxRequest(url("/api.php?action=news_list&catid=2959&"));
		// The page field becomes a query parameter appended to the URL's query. Since the query
		// already ends in "&", the result is action=news_list&catid=2959&page=2.
		req.page = 2;
		TaxResponse res = DataServer.getData(req, TaxResponse.class);
		assertEquals(DataServer.GET_DATA_CODE_SUC, res.getErrCode());
		assertEquals("success", res.result);
		assertEquals("23", res.count);
		assertEquals(2, res.list.size());
		assertEquals("8", res.list.get(1).contentid);
		assertEquals("第二条", res.list.get(1).title);
		assertEquals("action=news_list&catid=2959&page=2", lastQuery);
	}

	@Test
	public void postSendsFieldsAsFormBody() {
		body = "{\"checkflag\":\"true\",\"studentname\":\"张三\",\"agentcode\":\"u1\"}";
		LoginRequest req = new LoginRequest(url("/MobileLogin"));
		req.username = "test01";
		// The space and ampersand test form encoding. The & must become %26 so it does not split
		// the field, and the space may come out as + or %20.
		req.passwd = "a b&c";
		LoginResponse res = DataServer.getData(req, LoginResponse.class);
		assertEquals("张三", res.studentname);
		assertTrue(lastBody, lastBody.contains("username=test01"));
		assertTrue(lastBody, lastBody.contains("passwd=a+b%26c") || lastBody.contains("passwd=a%20b%26c"));
		// A null query shows the fields went only in the body, as a POST.
		assertEquals(null, lastQuery);
	}

	@Test
	public void bodyThatIsNotJsonGivesNoJsonCode() {
		body = "<html>not json</html>";
		TaxResponse res = DataServer.getData(new TaxRequest(url("/api.php")), TaxResponse.class);
		assertEquals(DataServer.GET_DATA_CODE_NO_JSON, res.getErrCode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.parse_json_err), res.getErrMsg());
	}

	@Test
	public void noNetworkGivesNoNetCode() {
		// With network -1 the request must fail before sending anything. The null lastQuery at the
		// end checks that no request reached the handler.
		network(-1);
		body = "{}";
		TaxResponse res = DataServer.getData(new TaxRequest(url("/api.php")), TaxResponse.class);
		assertEquals(DataServer.GET_DATA_CODE_NO_NET, res.getErrCode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_net_connect_err), res.getErrMsg());
		assertEquals(null, lastQuery);
	}

	@Test
	public void fileDownloaderSavesWholeFileServedInParts() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
		FileDownloader loader = new FileDownloader(RuntimeEnvironment.getApplication(),
				"http://news.example/files/vat-reform-guide.docx", dir, 3, "指南");
		DownloadFile df = new DownloadFile();
		// The assertions follow this call directly, so the test relies on download() returning
		// only once the file is complete.
		loader.download(new Handler(Looper.getMainLooper()), df);
		byte[] served = Files.readAllBytes(server.dataDir().resolve("files/vat-reform-guide.docx"));
		assertEquals(served.length, loader.getFileSize());
		// The saved name is the given title plus the URL's extension, here 指南.docx. Its bytes must
		// match what the fixture serves.
		assertTrue(Arrays.equals(served, Files.readAllBytes(new File(dir, "指南.docx").toPath())));
	}

	@Test
	public void cacheGivesTheNewestBodyOfARequest() {
		TaxRequest req = new TaxRequest(url("/api.php"));
		body = "{\"result\":\"old\"}";
		// Two online fetches with different bodies let the cache keep the newer one, which the
		// offline read with setNeedCache then returns.
		DataServer.getData(req, TaxResponse.class);
		body = "{\"result\":\"new\"}";
		DataServer.getData(req, TaxResponse.class);
		req.setNeedCache(true);
		network(-1);
		assertEquals("new", DataServer.getData(req, TaxResponse.class).result);
	}

	@Test
	public void basicAuthForOneHostAnswersTheServersChallenge() throws Exception {
		http.createContext("/auth", exchange -> {
			// This handler answers 401 with a Basic challenge unless an Authorization header came
			// along. So a 200 needs a retry with the credentials scoped to this host and port. A
			// length of -1 sends no body, which is why an empty string is expected.
			boolean signed = exchange.getRequestHeaders().containsKey("Authorization");
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"r\"");
			exchange.sendResponseHeaders(signed ? 200 : 401, -1);
			exchange.close();
		});
		FXHttpClient client = new FXHttpClient(new FXHttpBuilder(RuntimeEnvironment.getApplication(), url("/auth")).getLFHttpParams(), false);
		client.authenticateBasic("u", "p", new AuthScope("127.0.0.1", http.getAddress().getPort()));
		assertEquals("", client.getReponseToString());
	}

	@Test
	public void downloadIntoFolderTakesTheQuotedNameOfAnInlineDisposition() throws Exception {
		body = "x";
		disposition = "inline; filename=\"a.txt\"";
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in");
		dir.mkdirs();
		// Both modes of the client's second constructor argument must save the file under the
		// disposition's quoted name.
		for (boolean apache : new boolean[] {false, true}) {
			// Deleting first keeps the second pass from passing on the first pass's file.
			new File(dir, "a.txt").delete();
			new FXHttpClient(new FXHttpBuilder(RuntimeEnvironment.getApplication(), url("/f")).setDownloadfile(dir).getLFHttpParams(), apache).downloadFile();
			assertEquals("x", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), "UTF-8"));
		}
	}

	/** 跑一个上传/下载任务到它做完，返回它发出的消息(what, arg1) */
	private List<int[]> runUpDownLoad(String url, HashMap<String, String> postData, HashMap<String, File> files, File download) throws Exception {
		// Messages may arrive from the task's thread while waitUntil streams over the list.
		// CopyOnWriteArrayList iterates over a snapshot, so no ConcurrentModificationException
		// occurs.
		List<int[]> sent = new CopyOnWriteArrayList<>();
		new AsyncUpDownLoadFile(RuntimeEnvironment.getApplication(), url, "GET", postData, files, download) {
			@Override
			protected void sendMessage(int what, int arg1, int arg2, Object obj) {
				sent.add(new int[] {what, arg1});
			}
		}.execute();
		// The helper treats a message whose what is 13371 as the end of the task.
		waitUntil(() -> sent.stream().anyMatch(m -> m[0] == 13371));
		return sent;
	}

	@Test
	public void uploadSendsFormValuesAsTyped() throws Exception {
		body = "{}";
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f.txt");
		Files.write(file.toPath(), new byte[] {1, 2});
		HashMap<String, String> form = new HashMap<>();
		form.put("title", "a b&税/");
		HashMap<String, File> files = new HashMap<>();
		files.put("f.txt", file);
		runUpDownLoad(url("/up"), form, files, null);
		// In a multipart body a part's value follows the blank line after its headers. The value
		// must appear exactly as typed, not URL-encoded.
		assertTrue(lastBody, lastBody.contains("\r\n\r\na b&税/\r\n"));
	}

	@Test
	public void downloadProgressRisesToHundredPercentOfTheFile() throws Exception {
		// The slow-files mode on the fixture spreads the transfer out, so several progress steps
		// are sent.
		server.slowFiles();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
		List<int[]> sent = runUpDownLoad("http://courses.example/files/c1-1.mp4", null, null, file);
		int last = -1;
		for (int[] m : sent) {
			// Messages with what 13374 carry a percentage in arg1. Each must be above the previous
			// one and at most 100.
			if (m[0] == 13374) {
				assertTrue(m[1] + " after " + last, m[1] > last && m[1] <= 100);
				last = m[1];
			}
		}
		// The last percentage must be exactly 100, and the saved file must hold all 4096 served
		// bytes.
		assertEquals(100, last);
		assertEquals(4096, file.length());
	}
}
