package com.galnevel.msfwpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnevel.msfwpt.activity.FragActivity;
import com.galnevel.msfwpt.activity.SearchDetailActivity;
import com.galnevel.msfwpt.activity.YDJYSearchDetailActivity;
import com.galnevel.msfwpt.activity.YLBXDDJGActivity;
import com.galnevel.msfwpt.utils.DataManagement;

/** Pension and medical-insurance queries, from the home screen to the listed records. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {

	@Before
	public void setUp() throws Exception {
		AppStart.startStandIns();
	}

	/** Home → medical (buttonYL) or pension (buttonSB) tab → tile; returns the screen the tile opens, or null. */
	private static Activity openTile(Activity home, int homeButton, int grid, int position) throws Exception {
		home.findViewById(homeButton).performClick();
		// The home tap only records an intent, so the tab screen is built here from that intent to
		// get a grid to click.
		Activity tabs = Robolectric.buildActivity(FragActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((GridView) tabs.findViewById(grid)).performItemClick(null, position, position);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		// A tile that only toasts starts nothing; tilesAskToLogInOrVerify relies on this null.
		if (intent == null) {
			return null;
		}
		// The activity class comes from the intent's component name, so one helper serves every
		// tile whatever screen it opens.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// A query still running after 10000 ms fails the test here.
		assertTrue(AppStart.idleUntil(() -> !DataManagement.isMutexDialog(), 10000));
		return screen;
	}

	/** Every row the list's adapter holds, as label=value lines ("--" for the line between records). */
	private static String listed(ListView list) {
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter gives an empty string.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Passing a null convertView inflates a fresh row for every position, so rows scrolled
			// off screen are read too.
			View row = adapter.getView(i, null, list);
			TextView label = row.findViewById(R.id.text1);
			// A row without text1 is the line between records and is written as "--". A record of
			// three fields becomes "--" followed by three label=value lines.
			out.append(label == null ? "--" : label.getText() + "=" + ((TextView) row.findViewById(R.id.text2)).getText()).append('\n');
		}
		return out.toString();
	}

	private static String listed(Activity screen) {
		return listed((ListView) screen.findViewById(R.id.listView));
	}

	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// Each matching item is selected in turn, so with duplicates the last match stays
			// selected; with no match the selection is left as it was.
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
			}
		}
		// Waits until no mutex dialog is showing, so any query the selection starts has ended
		// before the caller reads the list.
		assertTrue(AppStart.idleUntil(() -> !DataManagement.isMutexDialog(), 10000));
	}

	@Test
	public void pensionInfoOfThePerson() throws Exception {
		Activity screen = openTile(AccountTest.loggedIn("limei001", "654321").get(), R.id.buttonSB, R.id.grid_sb, 0);
		assertEquals(SearchDetailActivity.class, screen.getClass());
		String shown = listed(screen);
		// The whole listing is passed as the failure message, so a failing run prints what was
		// shown.
		assertTrue(shown, shown.contains("公民身份证号=440106196508222142\n"));
		// for a rural pension member the field after the insurance type holds the village
		assertTrue(shown, shown.contains("参保险种=新型农村社会养老保险\n行政村名称=龙洞村\n"));

		// pull to refresh queries again
		View list = screen.findViewById(R.id.listView);
		// A synthetic drag: down at y = 10, a move every 60 px down to y = 600, and up 700 ms
		// after the down, all at x = 10.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 600; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
		// A mutex dialog right after the release shows that a new query started. The unchanged
		// listing afterwards shows that it returned the same record.
		assertTrue(DataManagement.isMutexDialog());
		assertTrue(AppStart.idleUntil(() -> !DataManagement.isMutexDialog(), 10000));
		assertEquals(shown, listed(screen));
	}

	@Test
	public void contributionsInTwoSteps() throws Exception {
		// query_001 names 新型农村社会养老保险: query_002 is read as query_002_1
		String shown = listed(openTile(AccountTest.loggedIn("limei001", "654321").get(), R.id.buttonSB, R.id.grid_sb, 1));
		assertTrue(shown, shown.startsWith("--\n缴费年度=2020\n缴费档次=500元档\n个人缴费金额=500.00\n集体补助金额=50.00\n"));
		// split drops the trailing empty string, so the length is exactly the number of rows: 35.
		assertEquals(shown, 5 * 7, shown.split("\n").length);
	}

	@Test
	public void contributionsOfAnEmployeeByMonth() throws Exception {
		String shown = listed(openTile(AccountTest.loggedIn("zhoujianguo", "333333").get(), R.id.buttonSB, R.id.grid_sb, 1));
		assertTrue(shown, shown.startsWith("--\n缴费年月=2018-03\n缴费基数=6850.00\n单位缴费金额=958.00\n"));
	}

	@Test
	public void entitlementOfTheChosenYear() throws Exception {
		Activity screen = openTile(AccountTest.loggedIn("limei001", "654321").get(), R.id.buttonSB, R.id.grid_sb, 3);
		Spinner spinner = screen.findViewById(R.id.spinner);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// the current year is asked first, and has no record
		assertTrue(AppStart.idleUntil(() -> screen.findViewById(R.id.text_noresult).getVisibility() == View.VISIBLE, 10000));
		// The item is matched by equals, so the year must be given as the exact spinner text.
		select(spinner, "2023");
		assertTrue(AppStart.idleUntil(() -> listed(screen).length() > 0, 10000));
		assertEquals("--\n年度=2023\n月份=12\n缴费基数=800.00\n个人账户记账金额=930.00\n累计缴费月数=168\n个人账户累计储存额=11021.10\n",
				listed(screen));
	}

	@Test
	public void treatmentAwayFromHome() throws Exception {
		Activity screen = openTile(AccountTest.loggedIn("limei001", "654321").get(), R.id.buttonYL, R.id.grid_yl, 1);
		assertEquals(YDJYSearchDetailActivity.class, screen.getClass());
		assertEquals("--\n就医地=湖南省长沙市\n就医机构=中南大学湘雅医院\n备案类型=异地长期居住\n备案日期=2026-05-10\n有效期至=2027-05-09\n备案状态=已备案\n",
				listed(screen));
	}

	@Test
	public void annualBenefitsFollowParm() throws Exception {
		// <parm>0</parm>: the civil-servant column goes and the subsidy total is the civil-affairs one
		String shown = listed(openTile(AccountTest.loggedIn("limei001", "654321").get(), R.id.buttonYL, R.id.grid_yl, 2));
		assertTrue(shown, shown.contains("本年住院次数=1\n本年民政二次救助次数=1\n本年医疗费用总额=12860.00\n"));
		assertTrue(shown, shown.endsWith("本年民政二次救助累计金额=600.00\n本年统筹基金剩余支付限额=191579.50\n"));
	}

	@Test
	public void hospitalsByLevelAndPharmacies() throws Exception {
		Activity screen = openTile(AccountTest.loggedIn("limei001", "654321").get(), R.id.buttonYL, R.id.grid_yl, 4);
		assertEquals(YLBXDDJGActivity.class, screen.getClass());
		// Each fragment has its own listView, so the lookup starts from the fragment's view to
		// tell the hospital list from the pharmacy one.
		ListView hospitals = screen.findViewById(R.id.fragment_yy).findViewById(R.id.listView);
		String shown = listed(hospitals);
		assertTrue(shown, shown.contains("机构等级=三级甲等") && shown.contains("机构等级=一级甲等") && !shown.contains("零售药店"));
		select((Spinner) screen.findViewById(R.id.spinner_yy), "三级甲等");
		shown = listed(hospitals);
		assertTrue(shown, shown.contains("机构名称=广州市第一人民医院\n") && shown.contains("机构名称=中山大学附属第一医院\n"));
		// Twelve rows, written as 2 × 6, leave room for only the two hospitals named above, so no
		// other level survives the filter.
		assertEquals(shown, 2 * 6, shown.split("\n").length);
		((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(1).performClick();
		assertTrue(AppStart.idleUntil(() -> !DataManagement.isMutexDialog(), 10000));
		shown = listed((ListView) screen.findViewById(R.id.fragment_yd).findViewById(R.id.listView));
		assertTrue(shown, shown.contains("机构名称=大参林药店（天河店）\n") && shown.contains("机构名称=采芝林药店（北京路店）\n"));
		assertEquals(shown, 2 * 6, shown.split("\n").length);
	}

	@Test
	public void personWithoutRecordsSeesNoData() throws Exception {
		// the employee has no record of query_102
		Activity screen = openTile(AccountTest.loggedIn("zhoujianguo", "333333").get(), R.id.buttonSB, R.id.grid_sb, 5);
		TextView noResult = screen.findViewById(R.id.text_noresult);
		assertEquals(View.VISIBLE, noResult.getVisibility());
		assertEquals("暂无数据", noResult.getText().toString());
		// The empty result is shown both in text_noresult and as a toast.
		assertEquals("暂无数据", AppStart.toast());
	}

	@Test
	public void tilesAskToLogInOrVerify() throws Exception {
		ActivityController<? extends Activity> home = AppStart.launch();
		// With no login, the tile starts nothing and only the unlog_alert toast appears.
		assertNull(openTile(home.get(), R.id.buttonSB, R.id.grid_sb, 0));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unlog_alert), AppStart.toast());
		AccountTest.resume(home);
		AccountTest.login(home, "zhangsan01", "123456");
		// After logging in, the medical tile is still stopped for this account, this time with the
		// unidentity_alert toast.
		assertNull(openTile(home.get(), R.id.buttonYL, R.id.grid_yl, 0));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unidentity_alert), AppStart.toast());
	}
}
