package com.brilezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brilezo.common.Tools;
import com.brilezo.fragment.LoginFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, from the account tab and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static final String PHONE = "13800138000", PW = "secret1";

	@After
	public void stopServer() {
		App.server.stop();
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		Activity login = loginScreen(App.home());
		View reg = registerFormWithCode(login, PHONE);
		type(reg, R.id.cet_password, PW);
		type(reg, R.id.cet_checkpw, PW + "x");
		tap(reg.findViewById(R.id.btn_register));
		App.waitForToast("密码长度不小于6或者两次密码不正确！");
		type(reg, R.id.cet_checkpw, PW);
		tap(reg.findViewById(R.id.btn_register));
		App.waitForToast("注册成功");
		idle();
		assertTrue(((FragmentActivity) login).getSupportFragmentManager()
				.findFragmentById(R.id.id_fragment_container) instanceof LoginFragment);
		assertEquals(Tools.md5(PW), App.server.user(PHONE).getString("pwd"));
	}

	@Test
	public void loginGreetsUser() throws Exception {
		MainActivity main = App.home();
		Activity left = loginScreen(main);
		tap(top(left, R.id.id_fragment_container).findViewById(R.id.buttonLeft));
		assertTrue(left.isFinishing());
		Activity login = loginScreen(main);
		register(login, PHONE, PW);
		login(login, "1380013800", PW, "请输入正确的手机号码！");
		login(login, PHONE, "wrong12", "密码错误");
		assertFalse(login.isFinishing());
		login(login, PHONE, PW, "登录成功");
		assertTrue(login.isFinishing());
		assertEquals(PHONE, App.server.loggedInUser(App.DEVICE));
		assertFalse(login.getSharedPreferences("login", Context.MODE_PRIVATE).contains("login_pwd"));
		returnTo(main);
		assertEquals("无名\n你好!", text(main.findViewById(R.id.ll_fragment), R.id.tv_login));
		assertFalse(main.findViewById(R.id.tv_nologin).isShown());
	}

	@Test
	public void logoutFromAccountTab() throws Exception {
		MainActivity main = loggedIn();
		tap(main.findViewById(R.id.btn_login));
		App.waitShown(main.findViewById(R.id.tv_nologin));
		assertNull(App.server.loggedInUser(App.DEVICE));
		assertFalse(main.findViewById(R.id.btn_login).isShown());
		tap(main.findViewById(R.id.id_tab_bottom_contact));
		assertTrue(App.next(main) instanceof ToLoginActivity);
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		Activity login = loginScreen(App.home());
		register(login, PHONE, PW);
		tap(login.findViewById(R.id.ll_setpw));
		View reset = top(login, R.id.id_fragment_container);
		type(reset, R.id.cet_username, PHONE);
		tap(reset.findViewById(R.id.btn_getnumber));
		App.waitForToast("获取验证码成功!");
		type(reset, R.id.cet_checknum, App.server.lastCode(PHONE));
		type(reset, R.id.cet_password, "newpass");
		tap(reset.findViewById(R.id.btn_register));
		App.waitForToast("修改成功");
		idle();
		login(login, PHONE, "newpass", "登录成功");
	}

	@Test
	public void userInfoIsShownAndEdited() throws Exception {
		MainActivity main = loggedIn();
		tap(main.findViewById(R.id.ll_userInfo));
		View info = top(main, R.id.id_fragment_title);
		App.waitFor(() -> text(info, R.id.tv_sex).equals("男"));
		tap(info.findViewById(R.id.btn_update));
		View edit = top(main, R.id.id_fragment_title);
		type(edit, R.id.et_name, "李雷");
		tap(edit.findViewById(R.id.ll_female));
		type(edit, R.id.cet_forwant, "lilei@example.com");
		tap(edit.findViewById(R.id.btn_putInfo));
		App.waitForToast("修改成功");
		App.waitFor(() -> text(info, R.id.tv_sex).equals("女"));
		assertEquals("李雷", text(info, R.id.tv_username));
		assertEquals("lilei@example.com", text(info, R.id.tv_email));
		JSONObject user = App.server.user(PHONE);
		assertEquals("李雷", user.getString("realName"));
		assertEquals(2, user.getInt("sex"));
		assertEquals("lilei@example.com", user.getString("mail"));
		tap(info.findViewById(R.id.buttonLeft));
		App.waitShown(main.findViewById(R.id.tv_login));
		assertEquals("李雷\n你好!", text(main.findViewById(R.id.ll_fragment), R.id.tv_login));
	}

	@Test
	public void passwordChangeLogsOut() throws Exception {
		MainActivity main = loggedIn();
		tap(main.findViewById(R.id.ll_pwManager));
		View pw = top(main, R.id.id_fragment_title);
		type(pw, R.id.cet_oldPassword, PW);
		type(pw, R.id.cet_newPassword, "newpass");
		type(pw, R.id.cet_newPassword2, "newpasx");
		tap(pw.findViewById(R.id.btn_update));
		App.waitForToast("新密码不一致");
		type(pw, R.id.cet_newPassword2, "newpass");
		tap(pw.findViewById(R.id.btn_update));
		App.waitForToast("密码修改成功!");
		App.waitShown(main.findViewById(R.id.tv_nologin));
		assertNull(App.server.loggedInUser(App.DEVICE));
		assertEquals(Tools.md5("newpass"), App.server.user(PHONE).getString("pwd"));
	}

	@Test
	public void adRowDownloadsApk() throws Exception {
		Activity login = loginScreen(App.home());
		tap(login.findViewById(R.id.rl_ad));
		ShadowDownloadManager dm = shadowOf((DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		assertEquals("http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box",
				shadowOf(dm.getRequest(0)).getUri().toString());
	}

	@Test
	public void codeCountdownRunsOutAndRestarts() throws Exception {
		Activity login = loginScreen(App.home());
		register(login, PHONE, PW);
		tap(login.findViewById(R.id.btn_register));
		View reg = top(login, R.id.id_fragment_container);
		Button get = (Button) reg.findViewById(R.id.btn_getnumber);
		type(reg, R.id.cet_username, PHONE);
		tap(get);
		assertEquals("正在获取(10)", get.getText().toString());
		App.waitForToast("该手机号已注册");
		App.waitFor(() -> get.getText().toString().equals("正在获取(5)"));
		assertFalse(get.isClickable());
		App.waitFor(() -> get.getText().toString().equals("获取验证码"));
		assertTrue(get.isClickable());
		int toasts = ShadowToast.shownToastCount();
		tap(get);
		assertEquals("正在获取(10)", get.getText().toString());
		App.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void loginAndRegisterFormsRejectShortInput() throws Exception {
		Activity login = loginScreen(App.home());
		login(login, PHONE, "12345", "密码长度不小于6！");
		tap(login.findViewById(R.id.btn_register));
		View reg = top(login, R.id.id_fragment_container);
		type(reg, R.id.cet_username, PHONE);
		type(reg, R.id.cet_checknum, "12345");
		type(reg, R.id.cet_password, PW);
		type(reg, R.id.cet_checkpw, PW);
		tap(reg.findViewById(R.id.btn_register));
		App.waitForToast("请输入正确的手机号码或验证码错误！");
		type(reg, R.id.cet_checknum, "123456");
		type(reg, R.id.cet_password, "12345");
		type(reg, R.id.cet_checkpw, "12345");
		tap(reg.findViewById(R.id.btn_register));
		App.waitForToast("密码长度不小于6或者两次密码不正确！");
		tap(reg.findViewById(R.id.buttonLeft));
		tap(login.findViewById(R.id.ll_setpw));
		View reset = top(login, R.id.id_fragment_container);
		type(reset, R.id.cet_username, "1380013800");
		tap(reset.findViewById(R.id.btn_getnumber));
		App.waitForToast("输入的手机号码不正确");
		assertEquals("获取验证码", text(reset, R.id.btn_getnumber));
	}

	@Test
	public void passwordAndInfoFormsRejectBadInput() throws Exception {
		MainActivity main = loggedIn();
		tap(main.findViewById(R.id.ll_pwManager));
		View pw = top(main, R.id.id_fragment_title);
		type(pw, R.id.cet_oldPassword, PW);
		tap(pw.findViewById(R.id.btn_update));
		App.waitForToast("密码不能为空");
		type(pw, R.id.cet_newPassword, "abc12");
		type(pw, R.id.cet_newPassword2, "abc12");
		tap(pw.findViewById(R.id.btn_update));
		App.waitForToast("密码长度不能小于6位");
		type(pw, R.id.cet_oldPassword, "wrong12");
		type(pw, R.id.cet_newPassword, "newpass");
		type(pw, R.id.cet_newPassword2, "newpass");
		tap(pw.findViewById(R.id.btn_update));
		App.waitForToast("原密码错误");
		assertEquals(Tools.md5(PW), App.server.user(PHONE).getString("pwd"));
		assertEquals(PHONE, App.server.loggedInUser(App.DEVICE));
		tap(pw.findViewById(R.id.buttonLeft));

		tap(main.findViewById(R.id.ll_userInfo));
		tap(top(main, R.id.id_fragment_title).findViewById(R.id.btn_update));
		View edit = top(main, R.id.id_fragment_title);
		type(edit, R.id.et_name, "李雷");
		type(edit, R.id.cet_forwant, "  ");
		tap(edit.findViewById(R.id.btn_putInfo));
		App.waitForToast("请先完善信息");
		assertEquals("", App.server.user(PHONE).getString("realName"));
	}

	// Helpers: the taps a user makes, shared with the other test classes.

	/** Opens the login screen from the account tab. */
	static Activity loginScreen(MainActivity main) throws Exception {
		tap(main.findViewById(R.id.id_tab_bottom_about));
		tap(main.findViewById(R.id.ll_login));
		return App.next(main);
	}

	/** Opens the register form from the login screen, gets an SMS code for phone and types it in. */
	static View registerFormWithCode(Activity login, String phone) throws Exception {
		tap(top(login, R.id.id_fragment_container).findViewById(R.id.btn_register));
		View reg = top(login, R.id.id_fragment_container);
		type(reg, R.id.cet_username, phone);
		tap(reg.findViewById(R.id.btn_getnumber));
		App.waitForToast("请注意查收验证码!");
		type(reg, R.id.cet_checknum, App.server.lastCode(phone));
		return reg;
	}

	/** Registers phone with password pw from the login screen, and comes back to it. */
	static void register(Activity login, String phone, String pw) throws Exception {
		View reg = registerFormWithCode(login, phone);
		type(reg, R.id.cet_password, pw);
		type(reg, R.id.cet_checkpw, pw);
		tap(reg.findViewById(R.id.btn_register));
		App.waitForToast("注册成功");
		idle();
	}

	/** Types phone and pw on the login screen and taps 登录; the screen toasts toast. */
	static void login(Activity login, String phone, String pw, String toast) throws Exception {
		View v = top(login, R.id.id_fragment_container);
		type(v, R.id.ced_username, phone);
		type(v, R.id.cet_password, pw);
		tap(v.findViewById(R.id.btn_login));
		App.waitForToast(toast);
		idle();
	}

	/** Home with a user registered and logged in from the account tab, which shows again. */
	static MainActivity loggedIn() throws Exception {
		MainActivity main = App.home();
		Activity login = loginScreen(main);
		register(login, PHONE, PW);
		login(login, PHONE, PW, "登录成功");
		returnTo(main);
		return main;
	}

	/** The user comes back to activity a from a screen it opened. */
	static void returnTo(Activity a) {
		Instrumentation i = InstrumentationRegistry.getInstrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
		idle();
	}

	/** The view of the fragment added last to container. */
	static View top(Activity a, int container) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(container).getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(View root, int id, String text) {
		EditText field = (EditText) root.findViewById(id);
		field.requestFocus();
		shadowOf((Activity) field.getContext()).setCurrentFocus(field);
		field.setText(text);
	}

	static void tap(View v) {
		v.performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
