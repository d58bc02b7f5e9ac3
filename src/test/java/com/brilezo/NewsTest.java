/*
 * Exercises the news side of the main screen: loading more and pulling to refresh in the first
 * tab's list, opening an item in NewsInfoFragment, saving items through its buttonRight into the
 * database that DatabaseAdapter reads back, and the collection screen that lists and clears them.
 * It also checks that the pager's tabs keep their content after a save-and-restore of instance
 * state, and that a non-JSON reply is reported. Each test starts from a fresh server and home
 * screen, and the @After hook stops that server.
 */
package com.brilezo;

import static com.brilezo.HomeTest.dialogsClosed;
import static com.brilezo.HomeTest.rows;
import static com.brilezo.HomeTest.top;
import static com.brilezo.HomeTest.waitTop;
import static com.brilezo.HomeTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.brilezo.db.DatabaseAdapter;
import com.brilezo.fragment.CollectionFragment;
import com.brilezo.fragment.NewsInfoFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@After
	public void stopServer() {
		App.server.stop();
	}

	/** The list of the news tab at that pager position. */
	private static ListView tab(MainActivity main, int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds a tab only after the pager has added it.
		return (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_pager + ":" + position).getView().findViewById(R.id.id_xlistView);
	}

	/** The first news tab's list, once it shows its first page. */
	private static ListView firstTab(MainActivity main) throws Exception {
		final ListView list = tab(main, 0);
		// The first page holds eight items; waiting on the count covers the asynchronous load.
		App.waitFor(() -> rows(list).size() == 8);
		return list;
	}

	/** "用车小贴士第n期 date" for n from first down to last. */
	private static List<String> tips(int first, int last) {
		List<String> rows = new ArrayList<String>();
		// Counts down to match the newest-first order. For example, tips(11, 4) gives eight rows,
		// 第11期 2015-06-11 down to 第4期 2015-06-04, where %02d pads the day 4 to "04".
		for (int n = first; n >= last; n--)
			rows.add(String.format("用车小贴士第%d期 2015-06-%02d 08:00", n, n));
		return rows;
	}

	/** Opens the news item at that list position (1 is the first) and taps 收藏. */
	private static NewsInfoFragment collect(MainActivity main, ListView list, int position) throws Exception {
		list.performItemClick(null, position, position);
		NewsInfoFragment news = waitTop(main, NewsInfoFragment.class);
		news.getView().findViewById(R.id.buttonRight).performClick();
		// The toast is checked right after the tap, so saving finishes within the click.
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		return news;
	}

	private static List<String> saved(MainActivity main) {
		// Opens its own connection on the activity's context and closes it once the rows are read.
		DatabaseAdapter db = new DatabaseAdapter(main);
		List<String> titles = new ArrayList<String>();
		for (HashMap<String, Object> row : db.getRecordNews())
			titles.add(row.get("title") + " " + row.get("url"));
		db.close();
		return titles;
	}

	@Test
	public void tabListsEightLoadsMoreRefreshesAndOpensItem() throws Exception {
		MainActivity main = App.home();
		final ListView list = firstTab(main);
		assertEquals(tips(11, 4), rows(list));
		// Tapping the footer hint loads the next page, which adds items 3 to 1 for eleven rows in
		// all.
		list.findViewById(R.id.xlistview_footer_hint).performClick();
		App.waitFor(() -> rows(list).size() == 11);
		assertEquals(tips(11, 1), rows(list));
		// The drag is 70 dp plus 20 px, so at density 1 the finger moves 90 px down.
		float y = 70 * list.getResources().getDisplayMetrics().density + 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + y, 0));
		// A refresh replaces the list with the first page only, so the count drops back from 11 to
		// 8.
		App.waitFor(() -> rows(list).size() == 8);
		assertEquals(tips(11, 4), rows(list));
		// Position 2 is the second item, 第10期, whose page is news17.html.
		list.performItemClick(null, 2, 2);
		NewsInfoFragment news = waitTop(main, NewsInfoFragment.class);
		assertEquals(App.server.baseUrl() + "page/news17.html", shadowOf(web(news)).getLastLoadedUrl());
	}

	@Test
	public void savedNewsIsListedOpenedAndCleared() throws Exception {
		MainActivity main = App.home();
		ListView list = firstTab(main);
		NewsInfoFragment news = collect(main, list, 1);
		// Tapping save again gives a different toast and, as saved() shows below, adds no second
		// row.
		news.getView().findViewById(R.id.buttonRight).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		news.getView().findViewById(R.id.buttonLeft).performClick();
		collect(main, list, 2).getView().findViewById(R.id.buttonLeft).performClick();
		String base = App.server.baseUrl();
		// The most recently saved item comes first, so item 2 (第10期) is listed above item 1.
		assertEquals(Arrays.asList("用车小贴士第10期 " + base + "page/news17.html", "用车小贴士第11期 " + base + "page/news18.html"),
				saved(main));
		main.findViewById(R.id.id_tab_bottom_setting).performClick();
		CollectionFragment collection = waitTop(main, CollectionFragment.class);
		ListView savedList = (ListView) collection.getView().findViewById(R.id.listview);
		assertEquals(Arrays.asList("用车小贴士第10期 2015-06-10 08:00", "用车小贴士第11期 2015-06-11 08:00"), rows(savedList));
		// This list is not offset by a header the way the news tab is: position 1 is the second
		// row, 第11期, at news18.html.
		savedList.performItemClick(null, 1, 1);
		news = waitTop(main, NewsInfoFragment.class);
		assertEquals(base + "page/news18.html", shadowOf(web(news)).getLastLoadedUrl());
		news.getView().findViewById(R.id.buttonLeft).performClick();
		// Leaving the page returns to the collection screen, with the bottom tab bar shown again.
		App.waitFor(() -> top(main) instanceof CollectionFragment && collection.isVisible());
		assertTrue(main.findViewById(R.id.ly_main_tab_bottom).isShown());
		// This button empties both the saved-news table and the list on screen.
		collection.getView().findViewById(R.id.button_Add).performClick();
		assertTrue(saved(main).isEmpty());
		assertTrue(rows(savedList).isEmpty());
	}

	@Test
	public void savingTheSameNewsAgainKeepsOneRowOnTop() throws Exception {
		MainActivity main = App.home();
		ListView list = firstTab(main);
		collect(main, list, 1).getView().findViewById(R.id.buttonLeft).performClick();
		collect(main, list, 2).getView().findViewById(R.id.buttonLeft).performClick();
		collect(main, list, 1);
		String base = App.server.baseUrl();
		// Saving item 1 again moves it back to the top rather than adding a row: saves of 11, 10,
		// 11 list as 11, 10.
		assertEquals(Arrays.asList("用车小贴士第11期 " + base + "page/news18.html", "用车小贴士第10期 " + base + "page/news17.html"),
				saved(main));
	}

	@Test
	public void newsTabsKeepTheirKindWhenTheAppIsRestored() throws Exception {
		MainActivity main = App.home();
		firstTab(main);
		Bundle state = new Bundle();
		// The state is saved through the instrumentation, and a new MainActivity is set up from
		// it, so the pager's fragments are restored from that state.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
		MainActivity restored = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
		final ListView policy = tab(restored, 1);
		// The second tab must show its own three policy items, not the first tab's news.
		App.waitFor(() -> rows(policy).size() == 3);
		assertEquals(Arrays.asList("指标有效期延长的通知 2015-06-03 09:00", "个人摇号申请材料说明 2015-05-06 09:00",
				"小客车指标调控政策问答 2015-04-02 09:00"), rows(policy));
	}

	@Test
	public void newsThatIsNotJsonIsToldAndClosesTheDialog() throws Exception {
		App.startServer();
		App.serverAnswersHtml();
		App.enter();
		// showedToast matches any toast shown so far, not just the latest, because other toasts
		// may follow during startup.
		App.waitFor(() -> ShadowToast.showedToast("获取的数据不正确，解析失败") && dialogsClosed());
	}
}
