/*
 * Drives the download manager screen. initUI builds a grid of download items backed by
 * DownItemAdapter and a radio group that re-sorts it. It also enables a login menu item when the
 * activity was started with the extra isNetworkAble set to "false". The options menu adds an edit
 * toggle and, when enabled, that login item. While the screen is resumed, a broadcast receiver for
 * "com.download.status" is registered with the adapter and then unregistered in onPause. initUI
 * must run before onResume, because the receiver takes the adapter built there.
 */
package com.common.uiservice.studyplatform;

import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.android.base.service.Receiver;
import com.android.base.utils.UIUtils;
import com.android.base.view.AbstractUIService;
import com.common.adapter.DownItemAdapter;
import com.common.service.download.DownLoadInfo;
import com.common.service.download.FileDownLoader;
import com.norvenix.activity.CommonUI;
import com.norvenix.activity.R;
import com.norvenix.activity.UserLoginActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class StudyPlatFormDownLoadManagerService extends AbstractUIService
        implements RadioGroup.OnCheckedChangeListener {
    private DownItemAdapter downloadItemAdapter;
    private final String tag = getClass().getName();
    private RadioGroup radioGroup;
    /**
     * Menu item IDs. They share one switch with android.R.id.home, so they must not equal it.
     */
    private static final int EDIT = 0;
    private static final int LOGIN = 1;
    private GridView gridView;
    private boolean isShowLogin = false;

    protected DownLoadInfo downLoadInfo; // 下载信息类
    protected FileDownLoader fileDownLoader; // 下载异步类

    Receiver receiver = null;

    // 同步下载数量
    public static AtomicInteger downLoadAtSameTime = new AtomicInteger(3);

    @Override
    public void initUI() {
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        CommonUI.setActionBarBackground(activity);
        activity.setContentView(R.layout.downloadmanager);
        gridView = (GridView) activity.findViewById(R.id.downloadmanager_grid);
        downloadItemAdapter = new DownItemAdapter(activity);
        gridView.setAdapter(downloadItemAdapter);
        radioGroup = (RadioGroup) activity.findViewById(R.id.radioGroup);
        // The default sort is checked before the listener is attached, so this first check does
        // not call changeSort.
        radioGroup.check(R.id.radio_time);
        radioGroup.setOnCheckedChangeListener(this);

        String isNetworkAble =
            activity.getIntent().getStringExtra("isNetworkAble");
        // Only the exact string "false" turns on the login item; a missing extra leaves it hidden.
        if (isNetworkAble != null && "false".equals(isNetworkAble)) {
            isShowLogin = true;
        }
        downloadItemAdapter.notifyDataSetChanged();
        activity.getActionBar().setTitle("下载管理");
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The ID of the checked radio button is passed straight to the adapter to choose the sort.
		downloadItemAdapter.changeSort(checkedId);
	}

    @Override
    public int getOptionsActionsID() {
        return R.menu.downloadmanager_options_actions;
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        final MenuItem item = menu.add(Menu.NONE, EDIT, Menu.NONE, com.android.base.R.string.edit);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // isShowLogin is set in initUI, so the menu reflects it only when created after initUI.
        if (isShowLogin) {
            MenuItem item1 = menu.add(Menu.NONE, LOGIN, Menu.NONE, com.android.base.R.string.login);
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean optionsActionsHandle(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case EDIT:
                // Edit mode is derived from the item's current title. When it reads "编辑", editing
                // turns on and the title becomes "完成". On the next press toEdit is false, so
                // editing turns off and "编辑" is restored.
                boolean toEdit = "编辑".equals(item.getTitle());
                downloadItemAdapter.setEdit(toEdit);
                if(toEdit){
                    item.setTitle("完成");
                }else{
                    item.setTitle("编辑");
                }
                break;
            case LOGIN: // --登录Activity
                UIUtils.nextPage(this.activity, UserLoginActivity.class);
                break;
            // The home arrow enabled in initUI acts as the back button.
            case android.R.id.home:
                activity.onBackPressed();
                break;
            // Any other item returns false, so handling can continue elsewhere.
            default:
                result = false;
        }
        return result;
    }


    @Override
    public void onPause() {
        stopDownLoadStatusInfoReceive();
        super.onPause();
    }

    @Override
    public void onResume() {
        startDownLoadStatusInfoReceive();
        super.onResume();
    }

    private void startDownLoadStatusInfoReceive() {
        IntentFilter counterActionFilter =
            new IntentFilter("com.download.status");
        // A new receiver is built on every resume, and it updates the adapter created in initUI.
        receiver = new Receiver(null, downloadItemAdapter);
        activity.registerReceiver(receiver, counterActionFilter);
    }

    private void stopDownLoadStatusInfoReceive() {
        // Unregisters the receiver from the latest onResume, so this relies on onResume having run
        // first.
        activity.unregisterReceiver(receiver);
    }
}
