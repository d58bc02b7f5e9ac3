package com.brilezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.brilezo.common.HttpTools;
import com.brilezo.db.DatabaseAdapter;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void stopServer() {
		if (App.server != null) {
			App.server.stop();
			App.server = null;
		}
	}

	@Test
	public void startWithoutServerToastsFailure() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		HttpTools.baseUrl = "http://127.0.0.1:" + port + "/";
		App.launch();
		App.waitForToast("连接服务器失败!");
	}

	@Test
	public void firstRunOpensGuideThenHome() throws Exception {
		App.startServer();
		Activity logo = App.launch();
		Activity guide = App.next(logo);
		assertTrue(guide instanceof GuideActivity);
		guide.findViewById(R.id.btn_enter).performClick();
		assertTrue(App.next(guide) instanceof MainActivity);
		DatabaseAdapter db = new DatabaseAdapter(guide);
		assertEquals(HttpTools.key, db.query("des", "key"));
		assertEquals(10, db.query("des", "key").length());
		db.close();
		SharedPreferences first = guide.getSharedPreferences("first_pref", 0);
		assertTrue(!first.getBoolean("isFirstIn", true));
		assertTrue(App.next(App.launch()) instanceof MainActivity);
	}
}
