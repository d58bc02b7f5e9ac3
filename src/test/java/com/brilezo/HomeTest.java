/*
 * Drives the home screen end to end under Robolectric against the local server that App starts:
 * banners, keyword search, the update prompt, an opened push notification, back-key handling and
 * how result rows are rendered. Every test starts a server through App.home, App.startServer or
 * App.enter, and the @After hook stops it. The static helpers turn views back into plain strings
 * (text, rows) and find the fragment in the content frame (top, waitTop); NewsTest and QueryTest
 * import them too. Work the app does in the background is awaited by polling App.waitFor, not by
 * fixed sleeps.
 */
package com.brilezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brilezo.fragment.CarInfoFragment;
import com.brilezo.fragment.NewsInfoFragment;
import com.brilezo.widget.SimpleConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@After
	public void stopServer() {
		// App.server is the static field set by App.startServer, so this stops the server the test
		// just used, and the next test's startServer gets a new one.
		App.server.stop();
	}

	/** Back pressed and released, as the system delivers it. */
	static void back(Activity a) {
		// Both halves are sent because the platform's default back handling acts on the tracked up
		// event; a lone ACTION_DOWN would not reach it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The fragment on top in the main activity's content frame. */
	static Fragment top(MainActivity main) {
		// Returns the fragment most recently added to that container, or null once it has been
		// removed, which the tests assert after going back.
		return main.getSupportFragmentManager().findFragmentById(R.id.id_fragment_title);
	}

	/** Waits until the fragment on top is of that class and has its view. */
	static <T extends Fragment> T waitTop(final MainActivity main, final Class<T> cls) throws Exception {
		// The view is checked as well because a fragment can be attached before its view exists,
		// and callers go straight to getView().findViewById.
		App.waitFor(() -> cls.isInstance(top(main)) && top(main).getView() != null);
		return cls.cast(top(main));
	}

	/** The texts of a view, in layout order, joined by spaces. */
	static String text(View v) {
		// Any TextView, Button and EditText included, is read as one string, and its children are
		// not visited.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		List<String> parts = new ArrayList<String>();
		// The instanceof test sits in the loop condition, so a plain View gives no parts and an
		// empty string. Empty parts are dropped so no separators double up: children "A", "" and
		// "B" give "A B".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (t.length() > 0)
				parts.add(t);
		}
		return String.join(" ", parts);
	}

	/** What each row of a list shows, headers and footers left out. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The adapter count includes header and footer views, so rows run from the header count up
		// to count minus footers. With one header, eight items and one footer the count is 10, end
		// is 9, and i runs 1 to 8. A null convertView makes getView build a fresh row, so the list
		// does not need to have been laid out.
		int end = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
		for (int i = list.getHeaderViewsCount(); i < end; i++)
			rows.add(text(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	static WebView web(Fragment news) {
		// Needs the fragment's view to exist, which waitTop guarantees.
		return (WebView) news.getView().findViewById(R.id.webView_newsInfo);
	}

	/** Types into the home search field and taps the search button next to it. */
	static void search(MainActivity main, String keyword) {
		// The search button is taken as the second child of the field's parent, so this depends on
		// the order of views in that row.
		EditText field = (EditText) main.findViewById(R.id.et_number);
		field.setText(keyword);
		((ViewGroup) field.getParent()).getChildAt(1).performClick();
	}

	/** Whether every dialog the app has shown is closed again. */
	static boolean dialogsClosed() {
		// ShadowDialog keeps dismissed dialogs in its list, so this checks that none is still
		// showing rather than that the list is empty.
		return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
	}

	static List<String> results(MainActivity main) throws Exception {
		CarInfoFragment result = waitTop(main, CarInfoFragment.class);
		return rows((ListView) result.getView().findViewById(R.id.listview_number));
	}

	@Test
	public void bannersOpenTheirPagesAndPushIdIsSent() throws Exception {
		final MainActivity main = App.home();
		final ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
		// The pager gets its adapter only once the banner data has arrived from the server.
		App.waitFor(() -> banners.getAdapter() != null);
		assertEquals(3, banners.getAdapter().getCount());
		// Waits until no thread whose class is nested in QueryActivity is still running, so its
		// background work is done before the banner images are checked.
		App.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(QueryActivity.class.getName() + "$")));
		final ImageView second = (ImageView) banners.getAdapter().instantiateItem(banners, 1);
		// the stand-in's pictures are 16 x 8
		App.waitFor(() -> second.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth() == 16);
		// Tapping the second banner opens its page in a NewsInfoFragment and hides the home
		// content.
		second.performClick();
		NewsInfoFragment news = waitTop(main, NewsInfoFragment.class);
		assertEquals(App.server.baseUrl() + "page/banner2.html", shadowOf(web(news)).getLastLoadedUrl());
		assertEquals(View.GONE, main.findViewById(R.id.ll_content).getVisibility());
		back(main);
		assertTrue(main.findViewById(R.id.ll_content).isShown());
		assertNull(top(main));
		// The server records a push id under the device id set by App.launch, and here that id is
		// expected to equal the device id itself.
		App.waitFor(() -> App.DEVICE.equals(App.server.pushId(App.DEVICE)));
	}

	@Test
	public void searchListsEveryResultOrToastsNone() throws Exception {
		final MainActivity main = App.home();
		// The baseline dialog count shows that a blank keyword opens no dialog at all.
		int dialogs = ShadowDialog.getShownDialogs().size();
		search(main, "  ");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		search(main, "5123456789012");
		assertEquals(Arrays.asList("张伟 5123456789012 未中签", "张伟 5123456789012 未中签", "张伟 5123456789012 在201503中签"),
				results(main));
		top(main).getView().findViewById(R.id.buttonLeft).performClick();
		App.waitShown(main.findViewById(R.id.et_number));
		// A one-character keyword matches two people, so both people's rows come back: three plus
		// two.
		search(main, "张");
		assertEquals(Arrays.asList("张伟 5123456789012 未中签", "张伟 5123456789012 未中签", "张伟 5123456789012 在201503中签",
				"张敏 5567890123456 未中签", "张敏 5567890123456 未中签"), results(main));
		top(main).getView().findViewById(R.id.buttonLeft).performClick();
		App.waitShown(main.findViewById(R.id.et_number));
		search(main, "赵六");
		App.waitForToast("查询无结果");
		assertNull(top(main));
		// From here on every request gets an HTML page, so parsing fails; the toast must appear,
		// and any loading dialog must have been closed.
		App.serverAnswersHtml();
		search(main, "张");
		App.waitForToast("获取的数据不正确，解析失败");
		assertTrue(dialogsClosed());
		assertNull(top(main));
	}

	@Test
	public void newVersionOffersTheApkToTheDownloadManager() throws Exception {
		// The server reports app version 2, and that brings up the update prompt shortly after the
		// home screen opens.
		App.startServer().setAppVersion(2);
		MainActivity main = App.enter();
		App.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(SimpleConfirmDialog.class::isInstance));
		SimpleConfirmDialog dialog = (SimpleConfirmDialog) ShadowDialog.getShownDialogs().stream()
				.filter(SimpleConfirmDialog.class::isInstance).findFirst().get();
		assertTrue(dialog.isShowing());
		assertEquals("修复若干问题，提升稳定性", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
		// Cancelling only closes the prompt, which the zero download request count then confirms.
		dialog.findViewById(R.id.tvCancle).performClick();
		assertFalse(dialog.isShowing());
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(dm).getRequestCount());

		ListView list = SystemInfoTest.systemInfo(main);
		// The second row of the system-info list opens the same prompt on demand, and confirming
		// it queues the APK download.
		list.performItemClick(list.getChildAt(1), 1, 1);
		dialog = (SimpleConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tvConfirm).performClick();
		assertEquals(App.server.baseUrl() + "download/app.apk",
				shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openedPushShowsItsTextThenHome() throws Exception {
		MainActivity main = App.home();
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_ALERT, "本期摇号结果已公布");
		// Broadcasting the notification-opened action makes the app start JPushEnterActivity from
		// main, which App.next picks up.
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		Activity push = App.next(main);
		assertTrue(push instanceof JPushEnterActivity);
		// The alert text is shown after two ideographic spaces that indent it.
		assertEquals("　　本期摇号结果已公布", ((TextView) push.findViewById(R.id.message)).getText().toString());
		// entryMenu1 starts MainActivity and finishes the push screen.
		push.findViewById(R.id.entryMenu1).performClick();
		assertTrue(App.next(push) instanceof MainActivity);
		assertTrue(push.isFinishing());
	}

	@Test
	public void backLeavesResultThenAsksThenExits() throws Exception {
		MainActivity main = App.home();
		search(main, "刘洋");
		assertEquals(Arrays.asList("刘洋 5456789012345 在201506中签"), results(main));
		// The bottom tab bar stays hidden while a result is on top, and the first back brings it
		// back.
		assertFalse(main.findViewById(R.id.ly_main_tab_bottom).isShown());
		back(main);
		assertTrue(main.findViewById(R.id.ll_content).isShown());
		assertTrue(main.findViewById(R.id.ly_main_tab_bottom).isShown());
		assertNull(top(main));
		// The second back only shows a toast, and only a third back within that window finishes
		// the activity.
		back(main);
		assertEquals("再按一次退出程序", text(ShadowToast.getLatestToast().getView()));
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void missingNameOrCodeReadsZanwu() throws Exception {
		MainActivity main = App.home();
		Bundle args = new Bundle();
		// Both "" and the literal string "null" count as missing. In the second entry, UserName
		// "null" becomes 暂无, IsHit "True" with TimeLine 201505 gives 在201505中签, and UserNum is
		// kept.
		args.putString("jsonData", "{\"TheLastTimeline\":\"201506\",\"List\":["
				+ "{\"UserName\":\"\",\"IsHit\":\"False\",\"TimeLine\":\"201506\",\"UserNum\":\"null\"},"
				+ "{\"UserName\":\"null\",\"IsHit\":\"True\",\"TimeLine\":\"201505\",\"UserNum\":\"5123456789012\"}]}");
		CarInfoFragment result = new CarInfoFragment();
		result.setArguments(args);
		// The commit runs asynchronously; results waits for the fragment's view through waitTop,
		// which runs the main looper.
		main.getSupportFragmentManager().beginTransaction().add(R.id.id_fragment_title, result).commit();
		assertEquals(Arrays.asList("暂无 暂无 未中签", "暂无 5123456789012 在201505中签"), results(main));
		// The header line takes its period from TheLastTimeline, not from any list entry.
		assertEquals("摇号结果数据已更新至201506", ((TextView) result.getView().findViewById(R.id.tv_number)).getText());
	}
}
