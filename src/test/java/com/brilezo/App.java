package com.brilezo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brilezo.common.HttpTools;
import com.brilezo.common.SConfig;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Starts the app as its host does, with the server stand-in on this machine, and waits on it. */
public class App {

	public static final String DEVICE = "860000000000001";

	public static StubServer server;

	/** A fresh stand-in server on a free port of 127.0.0.1, and the app pointed at it. */
	public static StubServer startServer() {
		server = StubServer.start(0);
		HttpTools.baseUrl = server.baseUrl();
		return server;
	}

	/** From now on the app's server address answers every request with an HTML page, not JSON. */
	public static void serverAnswersHtml() {
		HttpTools.baseUrl = server.baseUrl() + "page/news1.html?";
	}

	/** Starts the launcher activity from the manifest, as a new process would. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		HttpTools.key = null;
		SConfig.screen_width = 0;
		SConfig.isTrans = SConfig.isThird = SConfig.toRemind = SConfig.loginOut = false;
		MainActivity.isFind = MainActivity.isNewsInfo = false;
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(launcher);
	}

	/** A fresh server, then the first run through the guide to the home screen. */
	public static MainActivity home() throws Exception {
		startServer();
		return enter();
	}

	/** Starts the app and goes through the guide to the home screen. */
	public static MainActivity enter() throws Exception {
		Activity guide = next(launch());
		guide.findViewById(R.id.btn_enter).performClick();
		return (MainActivity) next(guide);
	}

	/** Builds the activity an intent names and takes it to resumed. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity that {@code from} starts next, and starts it. */
	public static Activity next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return start(started[0]);
	}

	/** Runs the main looper (and lets the app's threads work) until cond holds, within 15 s. */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.nanoTime() + 15_000_000_000L;
		while (!cond.call()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void waitShown(final View view) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.isShown();
			}
		});
	}
}
