/*
 * Base class for the Robolectric tests. setUpBackend runs before each test: it points the HTTP
 * proxy at a local StubServer, clears the download folder and the singletons it names, and
 * restores the FXConstants settings. resetStatics runs after each test. The static helpers drive
 * the app the way a user would: startApp and follow build each next activity from the intent the
 * previous one started, loginHome and openMenu build on them, waitUntil pumps the main looper
 * while background requests finish, and texts and screenshot report what a screen shows.
 */
package com.branevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.frame.commons.ActivityStack;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.net.FXHttpClient;
import com.branevex.download.DownLoadConfig;
import com.branevex.frame.commons.utils.IOUtils;
import com.branevex.frame.commons.utils.PreferUtils;
import com.branevex.media.MediaManager;
import com.branevex.utils.FXConstants;

import com.branevex.home.HomeActivity;
import com.branevex.loading.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import fxl.mobile.branevex.com.R;
import stubs.StubServer;

/**
 * 测试共用：启动替身后台并把HTTP代理指向它，每个测试前后重置程序的静态状态
 */
public abstract class AppTestBase {

	/**
	 * Set anew in every setUpBackend; subclasses can use it to reach the stub backend.
	 */
	protected StubServer server;

	@Before
	public void setUpBackend() throws Exception {
		// 手机的外部存储已挂上，有空间，下载目录里没有别的测试留下的文件
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Reports 100000 total, free and available blocks for external storage, so checks for free
		// space pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		IOUtils.delete(DownLoadConfig.DOWN_FILE_PATH);
		// Clearing the singleton makes the next MediaManager access build a new instance for this
		// test's application.
		setStatic(MediaManager.class, "mMediaManager", null);
		server = StubServer.start();
		server.reset();
		// Traffic that honours the standard http.proxyHost/http.proxyPort properties is sent to
		// the stub on this machine instead of the real backend.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// 程序已由Robolectric新建，PreferUtils要指向新程序的配置
		Constructor<PreferUtils> prefer = PreferUtils.class.getDeclaredConstructor();
		// The constructor is not public, so it is called through reflection.
		setStatic(PreferUtils.class, "pu", prefer.newInstance());
		setStatic(FXHttpClient.class, "cookieJar", null);
		// These are the default values the tests expect, undoing any change made by a settings
		// screen in an earlier test.
		FXConstants.UNREAD_MSG_COUNT = -1;
		FXConstants.TYPEFACE_SIZE = 18;
		FXConstants.isSettingTypeEface = false;
		FXConstants.SUBJECT_SELECT = FXConstants.SUBJECT_SELECT_ALL;
		FXConstants.SUBJECT_TYPE_SETTING = FXConstants.SUBJECT_TYPE_SETTING_ALL;
		// Each test starts on Wi-Fi; a test can call network with another type afterwards.
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void resetStatics() throws Exception {
		// Empties the app's activity stack so the next test does not start with screens left over
		// from this one.
		ActivityStack.getInstance().popAllActivity();
		// 下一个测试的程序会再建一个DataServer
		setStatic(DataServer.class, "mDataServer", null);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		// A null target works only because the field is static; a final field would make set
		// throw.
		field.set(null, value);
	}

	/**
	 * 让主线程处理消息，直到条件成立(后台请求在别的线程里完成)
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Polls: run every message pending on the main looper, then test the condition, then sleep
		// 20 ms. The limit is 15 seconds of wall-clock time, and when it passes an AssertionError
		// is thrown. A condition that is already true returns after a single idle.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			looper.idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * 像系统一样从启动界面开始，过了3秒的欢迎页，返回它打开的界面
	 */
	public static Activity startApp() throws Exception {
		// setup() takes the activity through create, start and resume.
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Moves the looper clock forward 3 seconds so the welcome page's delayed message runs and
		// starts the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		return follow(loading);
	}

	/**
	 * 打开界面刚刚启动的下一个界面
	 */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so each call to follow takes
		// the next activity that was started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		}
		// Only explicit intents work here, because the class is taken from the intent's component.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// Building with the intent itself lets the new activity read the extras it was sent.
		Activity activity = Robolectric.buildActivity(cls, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * 界面上所有可见的文字，按顺序
	 */
	public static String texts(View view) {
		StringBuilder res = new StringBuilder();
		// A hidden view contributes nothing and its children are never visited, so text under a
		// hidden parent is left out as well.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				res.append(text).append('\n');
			} else if (hint != null) {
				res.append('[').append(hint).append("]\n");
			}
		}
		// Children are visited depth first in child order, which matches the reading order of the
		// layout.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				res.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return res.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/**
	 * 把界面画成PNG，放在target/下
	 */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero size, so a view that has not been laid out still gets
		// a 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens on first use; the path is relative to the working directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * 从启动开始，在登录界面输入账号密码并登录(不记住)，返回打开的首页
	 */
	public static Activity loginHome(String code, String password) throws Exception {
		final Activity login = startApp();
		((EditText) login.findViewById(R.id.edtUsername)).setText(code);
		((EditText) login.findViewById(R.id.edtPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.check_remember)).setChecked(false);
		login.findViewById(R.id.btnLogin).performClick();
		// Logging in is an asynchronous request, so the test waits until the login screen finishes
		// before looking for the next screen.
		waitUntil(() -> login.isFinishing());
		Activity home = follow(login);
		if (!(home instanceof HomeActivity)) {
			throw new AssertionError("login did not open the home: " + home);
		}
		return home;
	}

	public static Activity loginHome() throws Exception {
		// Default account used by most tests.
		return loginHome("test01", "123456");
	}

	/**
	 * 点首页菜单中名为title的一项，返回它打开的界面
	 */
	public static Activity openMenu(Activity home, String title) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.left_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh through the adapter, so menu entries are found even if the
			// ListView has not laid them out.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(title)) {
				// Clicks the first row whose text contains title, with the position used as both
				// position and id.
				list.performItemClick(row, i, i);
				return follow(home);
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	/**
	 * 当前网络: TYPE_WIFI, TYPE_MOBILE, 或-1没有网络
	 */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type gives no NetworkInfo at all, so the app sees no active network.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		// The Wi-Fi slot is filled only for TYPE_WIFI. Example: network(TYPE_MOBILE) makes the
		// active network mobile and leaves the Wi-Fi slot empty.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info : null);
		shadowOf(cm).setActiveNetworkInfo(info);
	}
}
