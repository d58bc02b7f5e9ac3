package com.brilezo;

import static com.brilezo.AccountTest.PHONE;
import static com.brilezo.AccountTest.PW;
import static com.brilezo.AccountTest.idle;
import static com.brilezo.AccountTest.returnTo;
import static com.brilezo.AccountTest.tap;
import static com.brilezo.AccountTest.text;
import static com.brilezo.AccountTest.top;
import static com.brilezo.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brilezo.fragment.MainTab03;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remind tab: its login gate and the reminder list. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

	@After
	public void stopServer() {
		App.server.stop();
	}

	@Test
	public void remindTabLogsInThenListsResults() throws Exception {
		MainActivity main = remindTab(App.home(), PHONE);
		add(main, "张伟", "5123456789012");
		add(main, "李娜", "5234567890123");
		add(main, "赵六", "5999999999999");
		assertEquals("张伟 已中签|李娜 未中签|赵六 待查询|", rows(main));

		tap(main.findViewById(R.id.id_tab_bottom_about));
		tap(main.findViewById(R.id.btn_login));
		App.waitShown(main.findViewById(R.id.tv_nologin));
		remindTab(main, "13900139000");
		assertEquals("", rows(main));
	}

	@Test
	public void remindersAreEditedAndDeleted() throws Exception {
		MainActivity main = remindTab(App.home(), PHONE);
		Activity adding = open(main, R.id.button_Add);
		View form = top(adding, R.id.id_fragment_container);
		type(form, R.id.et_num1, "5123456789012");
		tap(form.findViewById(R.id.button_Add));
		App.waitForToast("姓名和申请编码不能为空");
		type(form, R.id.et_name1, "张伟");
		tap(form.findViewById(R.id.button_Add));
		App.waitFor(adding::isFinishing);
		returnTo(main);
		add(main, "李娜", "5234567890123");

		ListView list = (ListView) main.findViewById(R.id.listview_number);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity edit = App.next(main);
		form = top(edit, R.id.id_fragment_container);
		assertEquals("李娜", text(form, R.id.et_name1));
		type(form, R.id.et_name1, "王芳");
		type(form, R.id.et_num1, "5345678901234");
		tap(form.findViewById(R.id.button_Add));
		App.waitFor(edit::isFinishing);
		returnTo(main);
		App.waitFor(() -> rows(main).equals("张伟 已中签|王芳 已中签|"));

		add(main, "赵六", "5999999999999");

		list.getChildAt(0).findViewById(R.id.ll_menu).performClick();
		tap(list.getChildAt(1).findViewById(R.id.ll_menu));
		App.waitFor(() -> App.server.reminders(PHONE).length() == 1);
		App.waitFor(() -> rows(main).equals("赵六 待查询|"));
		assertEquals("赵六", App.server.reminders(PHONE).getJSONObject(0).getString("PeopleName"));
	}

	/** Taps the remind tab while logged out, registers and logs in phone on the login screen it opens. */
	private static MainActivity remindTab(MainActivity main, String phone) throws Exception {
		Activity login = open(main, R.id.id_tab_bottom_contact);
		AccountTest.register(login, phone, PW);
		AccountTest.login(login, phone, PW, "登录成功");
		assertTrue(login.isFinishing());
		returnTo(main);
		App.waitForToast("尚未添加提醒人员!");
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
		return main;
	}

	/** Adds a reminder through the add screen and waits for the list to show it. */
	private static void add(MainActivity main, String name, String number) throws Exception {
		Activity adding = open(main, R.id.button_Add);
		View form = top(adding, R.id.id_fragment_container);
		type(form, R.id.et_name1, name);
		type(form, R.id.et_num1, number);
		tap(form.findViewById(R.id.button_Add));
		App.waitFor(adding::isFinishing);
		returnTo(main);
		App.waitFor(() -> rows(main).contains(name + " "));
	}

	private static Activity open(Activity from, int id) throws Exception {
		tap(from.findViewById(id));
		return App.next(from);
	}

	/** What the reminder list shows, row by row: name and result. */
	private static String rows(MainActivity main) {
		idle();
		ListView list = (ListView) main.findViewById(R.id.listview_number);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			s.append(text(list.getChildAt(i), R.id.tv_name)).append(' ')
					.append(text(list.getChildAt(i), R.id.tv_result)).append('|');
		return s.toString();
	}
}
