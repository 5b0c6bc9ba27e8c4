package com.branevex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branevex.frame.commons.ActivityStack;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.net.FXHttpClient;
import com.branevex.frame.commons.utils.PreferUtils;
import com.branevex.utils.FXConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

/**
 * 测试共用：启动替身后台并把HTTP代理指向它，每个测试前后重置程序的静态状态
 */
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void setUpBackend() throws Exception {
		server = StubServer.start();
		server.reset();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// 程序已由Robolectric新建，PreferUtils要指向新程序的配置
		Constructor<PreferUtils> prefer = PreferUtils.class.getDeclaredConstructor();
		setStatic(PreferUtils.class, "pu", prefer.newInstance());
		setStatic(FXHttpClient.class, "cookieJar", null);
		FXConstants.UNREAD_MSG_COUNT = -1;
		FXConstants.TYPEFACE_SIZE = 18;
		FXConstants.isSettingTypeEface = false;
		FXConstants.SUBJECT_SELECT = FXConstants.SUBJECT_SELECT_ALL;
		FXConstants.SUBJECT_TYPE_SETTING = FXConstants.SUBJECT_TYPE_SETTING_ALL;
	}

	@After
	public void resetStatics() throws Exception {
		ActivityStack.getInstance().popAllActivityExcept();
		// 下一个测试的程序会再建一个DataServer
		setStatic(DataServer.class, "mDataServer", null);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * 让主线程处理消息，直到条件成立(后台请求在别的线程里完成)
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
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
}
