package com.common.uiservice;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.base.view.AbstractUIService;

import java.util.ArrayList;
import java.util.List;

/**
 * A UI service showing pages in a ViewPager. Page i is fragmentList.get(i), titled
 * titleList.get(i); currentPageIndex follows the selected page.
 */
public abstract class AbstractViewPagerUIService extends AbstractUIService
		implements ViewPager.OnPageChangeListener {

	protected List<Fragment> fragmentList = new ArrayList<Fragment>();
	protected List<String> titleList = new ArrayList<String>();
	protected int currentPageIndex = 0;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPageIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
