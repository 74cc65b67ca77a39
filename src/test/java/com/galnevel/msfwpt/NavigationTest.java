package com.galnevel.msfwpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.galnevel.msfwpt.activity.FragActivity;
import com.galnevel.msfwpt.activity.LoginActivity;
import com.galnevel.msfwpt.activity.OthersFragmentActivity;

/** The start, and every screen that the home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Test
	public void homeScreenOpensEveryScreen() throws Exception {
		AppStart.startStandIns();
		ActivityController<? extends Activity> controller = AppStart.launch();
		Activity home = controller.get();
		assertTrue(AppStart.texts(home.getWindow().getDecorView()).contains("当前版本：v1.0"));

		// The login intent is built into a LoginActivity only to show that the screen it names
		// sets up without failing.
		Intent login = click(controller, R.id.login);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Robolectric.buildActivity(LoginActivity.class, login).setup();

		// tiles and fragments are parallel arrays: the tile at index i must open FragActivity with
		// fragmentIndexKey i and show fragments[i].
		int[] tiles = { R.id.buttonYL, R.id.buttonSB, R.id.buttonYLJRZ };
		int[] fragments = { R.id.fragment_yl, R.id.fragment_sb, R.id.fragment_yljrz };
		for (int i = 0; i < tiles.length; i++) {
			Intent tab = click(controller, tiles[i]);
			// The default of -1 makes a missing extra fail the check instead of passing as index
			// 0.
			assertEquals(i, tab.getIntExtra("fragmentIndexKey", -1));
			FragActivity frag = Robolectric.buildActivity(FragActivity.class, tab).setup().get();
			// the intent's tab, then the next one tapped on the indicator; back leaves the screen
			for (int shown : new int[] { i, (i + 1) % 3 }) {
				for (int j = 0; j < fragments.length; j++) {
					// Exactly one fragment may be visible. For i = 2, fragment 2 is checked first;
					// after indicator child 0 ((2 + 1) % 3) is tapped, fragment 0 is checked.
					assertEquals(shown == j, !frag.getSupportFragmentManager().findFragmentById(fragments[j]).isHidden());
				}
				((ViewGroup) frag.findViewById(R.id.indicator)).getChildAt((i + 1) % 3).performClick();
				// Idling lets the fragment switch run before the next round checks visibility.
				AppStart.idle();
			}
			frag.onBackPressed();
			assertTrue(frag.isFinishing());
		}

		Intent more = click(controller, R.id.buttonMore);
		OthersFragmentActivity others = Robolectric.buildActivity(OthersFragmentActivity.class, more).setup().get();
		assertTrue(others.findViewById(R.id.tv_name) != null);
		for (int row : new int[] { R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4, R.id.switchbtn }) {
			// Resetting first makes the check read this row's toast, not one left by the row
			// before.
			ShadowToast.reset();
			others.findViewById(row).performClick();
			assertEquals("该功能暂未开通", AppStart.toast());
		}
	}

	/** Clicks a home screen button, then comes back to the home screen as the user would. */
	private static Intent click(ActivityController<? extends Activity> home, int id) {
		home.get().findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each call yields only the
		// intent its own tap started.
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		home.pause().resume();
		return next;
	}
}
