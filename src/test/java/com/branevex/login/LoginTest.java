/*
 * Drives the login flow through real activities, with native graphics so that screenshots are
 * rendered. It covers the path from splash to the login screen, the checks for empty fields,
 * successful and remembered logins, the server's error messages and logging out. The submit helper
 * fills in the form and waits for either the login screen to finish or a fresh message dialog.
 * dialogMessage reads and dismisses that dialog, and settle waits out background requests.
 */
package com.branevex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.branevex.AppTestBase;
import com.branevex.frame.FXProperty;
import com.branevex.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fxl.mobile.branevex.com.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AppTestBase {

	@Test
	public void splashLeadsToTheLoginScreen() throws Exception {
		Activity login = startApp();
		screenshot(login, "login");
		assertTrue(login instanceof LoginActivity);
		String shown = texts(login);
		assertTrue(shown, shown.contains("记住") && shown.contains("登录"));
		// 要先登录的界面：未登录时打开登录界面
		((LoginActivity) login).gotoActivity(new Intent(login, HomeActivity.class), true, 2);
		Intent next = shadowOf(login.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra(FXProperty.LOGINITEMKEY, 0));
	}

	@Test
	public void emptyNameOrPasswordIsRefusedWithADialog() throws Exception {
		Activity login = startApp();
		// Blank fields are refused at once with a dialog, and no activity is started.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入用户名", dialogMessage());
		((EditText) login.findViewById(R.id.edtUsername)).setText("test01");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入密码", dialogMessage());
		assertTrue(shadowOf(login.getApplication()).getNextStartedActivity() == null);
	}

	@Test
	public void knownUserLogsInToTheHomeMenu() throws Exception {
		Activity home = loginHome();
		screenshot(home, "home");
		String shown = texts(home);
		assertTrue(shown, shown.contains("test01"));
		// A logged-in home menu has 16 entries.
		assertEquals(16, ((ListView) home.findViewById(R.id.left_listview)).getAdapter().getCount());
		// 没有勾选记住：下次启动回到登录界面
		assertTrue(startApp() instanceof LoginActivity);
	}

	@Test
	public void rememberedLoginStartsAtTheHomeWhoseEntriesAllOpen() throws Exception {
		// Ticking remember lets the next start skip the login screen.
		submit(startApp(), "test01", "123456", true);
		Activity home = startApp();
		assertTrue(home instanceof HomeActivity);
		assertTrue(texts(home).contains("test01"));
		ListView menu = (ListView) home.findViewById(R.id.left_listview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Each entry is opened by the title text its row shows, so the check follows what a
			// user sees.
			String title = texts(menu.getAdapter().getView(i, null, menu)).trim();
			Activity screen = openMenu(home, title);
			settle();
			screenshot(screen, "menu" + i);
			// Each entry must lead to a screen other than home that shows some text.
			assertFalse(title, screen instanceof HomeActivity || texts(screen).isEmpty());
			// Some screens may already be finishing on their own, so only open ones are finished.
			if (!screen.isFinishing()) {
				screen.finish();
			}
		}
	}

	@Test
	public void wrongPasswordOrUnknownUserShowsTheServersMessage() throws Exception {
		Activity login = startApp();
		submit(login, "test01", "654321", true);
		// These texts come from the server's reply, not from local checks.
		assertEquals("密码错误，请重新输入", dialogMessage());
		submit(login, "nobody", "123456", true);
		assertEquals("用户名“nobody”不存在", dialogMessage());
		screenshot(login, "login_unknown");
		assertFalse(login.isFinishing());
	}

	@Test
	public void logOutOpensTheFilledLoginAndTheNextStartShowsLogin() throws Exception {
		submit(startApp(), "test02", "abc123", true);
		Activity home = startApp();
		// Logging out must finish home and open a login screen pre-filled with the saved name and
		// password. A later start must still show login even though remember was ticked.
		Activity login = openMenu(home, "退出登录");
		screenshot(login, "logout");
		assertTrue(login instanceof LoginActivity);
		assertTrue(home.isFinishing());
		assertEquals("test02", ((EditText) login.findViewById(R.id.edtUsername)).getText().toString());
		assertEquals("abc123", ((EditText) login.findViewById(R.id.edtPassword)).getText().toString());
		assertTrue(startApp() instanceof LoginActivity);
	}

	/**
	 * 在登录界面输入并点登录，等到打开首页或出现提示框
	 */
	private static void submit(final Activity login, String code, String password, boolean remember) throws Exception {
		// The dialog seen before the click is kept so the wait cannot end on a dialog from an
		// earlier attempt.
		final Dialog before = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.edtUsername)).setText(code);
		((EditText) login.findViewById(R.id.edtPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.check_remember)).setChecked(remember);
		login.findViewById(R.id.btnLogin).performClick();
		// && binds tighter than ||, so the wait ends when the login screen finishes, or when a new
		// AlertDialog appears. ProgressDialog extends AlertDialog, so the progress box is
		// excluded.
		waitUntil(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog stays the latest one, so this check fails a second read unless a new
		// dialog has appeared.
		assertTrue(dialog != null && dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}

	/**
	 * 等界面的后台请求回来(进度框关掉)
	 */
	private static void settle() throws Exception {
		// The 500 ms minimum keeps the check from passing before a screen has shown its progress
		// dialog. After that, the wait lasts until no progress dialog is showing.
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
	}
}
