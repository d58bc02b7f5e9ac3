/*
 * Drives the query tab (MainTab02): querying by several names or by codes, choosing a period from
 * a popup, and the last query saved to the database and restored on the next start.
 * App.next(App.launch()) starts the app again in the same process, so the saved query carries
 * over. The record helper reads the saved rows back through DatabaseAdapter.
 */
package com.brilezo;

import static com.brilezo.HomeTest.results;
import static com.brilezo.HomeTest.waitTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.db.DatabaseAdapter;
import com.brilezo.fragment.MainTab02;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

	@After
	public void stopServer() {
		App.server.stop();
	}

	private static MainTab02 queryTab(MainActivity main) throws Exception {
		// The bottom tab puts MainTab02 into the main content frame.
		main.findViewById(R.id.id_tab_bottom_friend).performClick();
		return waitTop(main, MainTab02.class);
	}

	private static void tap(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}

	private static void type(Fragment f, int id, String text) {
		((TextView) f.getView().findViewById(id)).setText(text);
	}

	private static String shown(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	/** The saved query rows, as "name number type". */
	private static String record(MainActivity main) {
		DatabaseAdapter db = new DatabaseAdapter(main);
		List<String> rows = new ArrayList<String>();
		for (HashMap<String, Object> row : db.getRecordFinds())
			rows.add(row.get("name") + " " + row.get("number") + " " + row.get("type"));
		db.close();
		// Rows are joined with ";" so that an extra saved row would show up in the string
		// compared.
		return String.join(";", rows);
	}

	@Test
	public void namesOverLatestThreeAreListedRestoredThenCodes() throws Exception {
		MainActivity main = App.home();
		MainTab02 tab = queryTab(main);
		tap(tab, R.id.btn_find);
		// With every field empty, tapping find only shows this toast and runs no query.
		assertEquals("请填写查询信息!", ShadowToast.getTextOfLatestToast());
		type(tab, R.id.et_num1, "王芳");
		tap(tab, R.id.ll_add);
		type(tab, R.id.et_num2, "李娜");
		tap(tab, R.id.rl_chooseNumber);
		// The period chooser is a popup window whose content is a ListView; item 1 is the choice
		// later shown as 最新三期.
		ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		periods.performItemClick(null, 1, 1);
		tap(tab, R.id.btn_find);
		assertEquals(Arrays.asList("王芳 5345678901234 在201505中签", "李娜 5234567890123 未中签", "李娜 5234567890123 未中签",
				"李娜 5234567890123 未中签", "王芳 5345678901234 未中签"), results(main));

		// On a fresh start the tab shows both names and the period chosen before.
		MainActivity again = (MainActivity) App.next(App.launch());
		tab = queryTab(again);
		assertEquals("王芳 李娜 最新三期",
				shown(tab, R.id.et_num1) + " " + shown(tab, R.id.et_num2) + " " + shown(tab, R.id.tv_number));
		// btn_code switches the tab to code mode, so the same two fields take codes.
		tap(tab, R.id.btn_code);
		type(tab, R.id.et_num1, "5456789012345");
		type(tab, R.id.et_num2, "5567890123456");
		tap(tab, R.id.btn_find);
		List<String> byCode = Arrays.asList("刘洋 5456789012345 在201506中签", "张敏 5567890123456 未中签", "张敏 5567890123456 未中签");
		assertEquals(byCode, results(again));
		again = (MainActivity) App.next(App.launch());
		// Find is tapped without typing, so the codes restored from the last start give the same
		// rows.
		tap(queryTab(again), R.id.btn_find);
		assertEquals(byCode, results(again));
	}

	@Test
	public void keywordsAreTrimmedJoinedAndSavedOnlyWithSwitchOn() throws Exception {
		MainActivity main = App.home();
		MainTab02 tab = queryTab(main);
		// After four taps on ll_add there are five fields in all, and ll_add is hidden.
		for (int i = 0; i < 4; i++)
			tap(tab, R.id.ll_add);
		assertFalse(tab.getView().findViewById(R.id.ll_add).isShown());
		type(tab, R.id.et_num1, "王芳");
		// The surrounding spaces are trimmed, and the empty second and fourth fields are skipped,
		// so the saved keyword is "王芳|李娜|刘洋".
		type(tab, R.id.et_num3, " 李娜 ");
		type(tab, R.id.et_num5, "刘洋");
		tap(tab, R.id.btn_find);
		List<String> rows = results(main);
		assertEquals(9, rows.size());
		assertEquals(Arrays.asList("王芳 5345678901234 在201505中签", "刘洋 5456789012345 在201506中签"), rows.subList(0, 2));
		assertEquals("王芳|李娜|刘洋 请选择 1", record(main));
		HomeTest.back(main);
		// With the switch flipped, the next query still lists results but leaves the saved record
		// unchanged.
		tap(tab, R.id.btn_switch);
		type(tab, R.id.et_num1, "张伟");
		tap(tab, R.id.btn_find);
		assertEquals(10, results(main).size());
		assertEquals("王芳|李娜|刘洋 请选择 1", record(main));
	}
}
