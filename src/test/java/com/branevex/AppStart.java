/*
 * Runs the app start once without asserting anything: startApp passes the welcome page, then the
 * screen reached is printed as its class name, its visible texts and the path of a PNG written by
 * screenshot.
 */
package com.branevex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 程序的启动：先开替身后台，再像系统一样启动FXApplication和LoadingActivity，
 * 打印欢迎页之后的界面并存下截图。不在测试之列，用 mvn test -Dtest=AppStart 运行
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = startApp();
		System.out.println("== " + screen.getClass().getName());
		System.out.println(texts(screen));
		// The file is written to target/screens/start.png, relative to the directory the test runs
		// from.
		System.out.println("== screenshot: " + screenshot(screen, "start").getAbsolutePath());
	}
}
