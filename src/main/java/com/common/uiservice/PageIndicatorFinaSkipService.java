/*
 * Counts page-scroll events and, once enough have been counted while switching is enabled (state
 * 1) and the pager sits on its last or first page, asks MainActivity to move to the next or
 * previous tab. The flag makes this a one-shot: after one switch no further switch happens until
 * setStatus(0) clears both the flag and the counter.
 */
package com.common.uiservice;

import com.norvenix.activity.MainActivity;

/**
 * 页面指示下，跳转服务接口
 */
public class PageIndicatorFinaSkipService {
    private final String tag = getClass().getName();
    private int state;
    private int count = 0;
    /**
     * Number of counted events needed before a switch; the one-argument constructor uses 8.
     */
    private int delayCount;
    private int totalPageCount;
    private boolean flag = false;

    public PageIndicatorFinaSkipService(int delayCount, int totalPageCount) {
        this.delayCount = delayCount;
        this.totalPageCount = totalPageCount;
    }

    public PageIndicatorFinaSkipService(int totalPageCount) {
        this(8, totalPageCount);
    }

    public void setStatus(int status) {
        state = status;
        if (status == 0) {
            flag = false;
            count = 0;
        }
    }

    public void next(int currentPageIndex) {
        ++count;
        if (count >= delayCount && state == 1 &&
            currentPageIndex == totalPageCount - 1 && !flag) {
            MainActivity.nextTab();
            flag = true;
        }
    }

    public void previous(int currentPageIndex, int offset) {

        // Only a zero or negative offset counts toward a backward switch; a positive offset leaves
        // the counter untouched.
        if (offset <= 0) {
            ++count;
            if (count >= delayCount && state == 1 && currentPageIndex == 0 &&
                !flag) {
                MainActivity.previousTab();
                flag = true;
            }
        }
    }
}
