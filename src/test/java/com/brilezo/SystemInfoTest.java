package com.brilezo;

import static com.brilezo.AccountTest.idle;
import static com.brilezo.AccountTest.tap;
import static com.brilezo.AccountTest.text;
import static com.brilezo.AccountTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.brilezo.common.SConfig;
import com.brilezo.fragment.AboutUsFragment;
import com.brilezo.fragment.SystemInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system info page of the account tab: push switch, update check, about page. */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

	@After
	public void stopServer() {
		App.server.stop();
	}

	@Test
	public void pushSwitchUpdateCheckAndAbout() throws Exception {
		MainActivity main = App.home();
		ListView list = systemInfo(main);
		View push = list.getChildAt(0);
		list.performItemClick(push, 0, 0);
		assertTrue(JPushInterface.isPushStopped(main));
		assertFalse(SConfig.getJpush(main));
		assertEquals(R.drawable.toggle_off, switchIcon(push));
		list.performItemClick(push, 0, 0);
		assertFalse(JPushInterface.isPushStopped(main));
		assertTrue(SConfig.getJpush(main));
		assertEquals(R.drawable.toggle_on, switchIcon(push));

		list.performItemClick(list.getChildAt(1), 1, 1);
		App.waitForToast("当前已是最新版本");

		list.performItemClick(list.getChildAt(2), 2, 2);
		idle();
		View about = top(main, R.id.id_fragment_title);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_fragment_title) instanceof AboutUsFragment);
		assertEquals("版本 1.0", text(about, R.id.tv_version));
		tap(about.findViewById(R.id.buttonLeft));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_fragment_title) instanceof SystemInfoFragment);
		assertTrue(list.isShown());
	}

	/** Opens system info from the account tab; its list: push switch, update check, about. */
	static ListView systemInfo(MainActivity main) {
		tap(main.findViewById(R.id.id_tab_bottom_about));
		tap(main.findViewById(R.id.ll_systemInfo));
		ListView list = (ListView) top(main, R.id.id_fragment_title).findViewById(R.id.listView);
		idle();
		return list;
	}

	private static int switchIcon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId();
	}
}
