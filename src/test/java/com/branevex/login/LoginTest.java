package com.branevex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.branevex.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fxl.mobile.branevex.com.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AppTestBase {

	@Test
	public void knownUserLogsInToTheHomeMenu() throws Exception {
		Activity home = loginHome();
		screenshot(home, "home");
		String shown = texts(home);
		assertTrue(shown, shown.contains("test01"));
		assertEquals(16, ((ListView) home.findViewById(R.id.left_listview)).getAdapter().getCount());
	}
}
