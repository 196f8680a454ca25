package com.norvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.login();
	}

	@Test
	public void fiveTabsInOrderStartWhenChosen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = (TabHost) main.findViewById(R.id.tabhost);
		String[] names = main.getResources().getStringArray(R.array.tab_name);
		assertEquals(5, host.getTabWidget().getTabCount());
		Class<?>[] tabs = {RecommendActivity.class, SuperMarketActivity.class, PlanActivity.class,
				RankActivity.class, MoreActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			host.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tabs[i].isInstance(main.getLocalActivityManager().getActivity(names[i])));
		}
	}
}
