/*
 * Plays one video resource full screen in a BVideoView, with a control bar, volume buttons and a
 * report of the watched position to the server. initUI reads the resource and its URL from the
 * launching intent, binds the views and calls playVedio, which registers the player listeners and
 * starts a HandlerThread whose EventHandler runs EVENT_PLAY. onResume posts EVENT_PLAY while
 * mPlayerStatus is idle. The player callbacks move the status between idle, preparing and
 * prepared, and SYNC_Playing lets EVENT_PLAY wait until the previous playback ends. From
 * onPrepared, the UI_EVENT_UPDATE_CURRPOSITION case in handle reposts itself every 200 ms to
 * refresh the labels and seek bar and to record mLastPos, which exit, back and SUBMITPOSITION send
 * through submitRecod.
 */
package com.common.uiservice.studyplatform;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.base.utils.UIUtils;
import com.android.base.utils.UtilsLog;
import com.android.base.view.AbstractUIService;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.android.common.exception.HttpException;
import com.android.common.exception.HttpIOException;
import com.android.common.service.HttpService;
import com.baidu.cyberplayer.core.BVideoView;
import com.common.cache.UserCache;
import com.common.entity.ResourceEntity;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The class itself is the prepared, completion, error and info listener registered on mVV in
 * playVedio, and the click listener for the exit and volume views set in initUI.
 */
public class UIServiceVideoBaidu extends AbstractUIService implements BVideoView.OnPreparedListener,
		BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener,
		BVideoView.OnPlayingBufferCacheListener, BVideoView.OnSeekCompleteListener , OnClickListener{

    /**
     * Comes from the "resource" intent extra; its position string seeds beforeTime, and
     * submitRecod writes a new position and percent back into it.
     */
    private ResourceEntity resource ;
    private Boolean isRelateSearch;
    /**
     * Number after the first "_" of the resource position; onPrepared divides it by 1000 to get
     * the seek target, so "1_95000" gives 95000 here and a seek to 95.
     */
    private  int beforeTime;
    /**
     * 播放事件
     */
    private  final int EVENT_PLAY = 0;
    /**
     * 更新播放进度
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    /**
     * wakeLock
     */
    private static final String POWER_LOCK = "VideoViewPlayingActivity";

    private  final int HISTORYPOSITION = 10022 ;
    /**
     * Message code handled in handle by submitting the current mLastPos.
     */
    private  final int SUBMITPOSITION = 10023 ;
    /**
     * 播放地址
     */
    private String resourceUrl = "";

    // 设置AK
    private  String AK = "YOUR_BAIDU_AK";
    // 设置SK
    private  String SK = "YOUR_BAIDU_SK";

    /**
     * Refreshed from the player on every update tick and formatted by the code as seconds; it is
     * submitted with "000" appended, so 95 becomes "1_95000", which beforeTime later turns back
     * into 95.
     */
    private int mLastPos = 0;
    /**
     * 解码模式，0：硬解码；1：软解码
     */
    private boolean mIsHwDecode = false;

    /**
     * 播放器当前状态
     */
    private enum PLAYER_STATUS {
        /**
         * Idle is both the starting state and the state after completion or error; EVENT_PLAY sets
         * preparing after start, and onPrepared sets prepared.
         */
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
    }

    /**
     * Read and written under SYNC_Playing in EVENT_PLAY and the completion and error callbacks;
     * onResume, onPause and the restart button read it directly.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

    /**
     * 播放器
     */
    private BVideoView mVV = null;

    /**
     * Monitor on which EVENT_PLAY waits and which onCompletion and onError notify after setting
     * the status to idle.
     */
    private final Object SYNC_Playing = new Object();
    private WakeLock mWakeLock = null;

    /**
     * 控制条
     */
    private ImageButton mPlaybtn = null;
    private ImageButton mPrebtn = null;
    private ImageButton mForwardbtn = null;
    private LinearLayout mController = null;
    private RelativeLayout titleController = null;
    private SeekBar mProgress = null;
    private TextView mDuration = null;
    private TextView mCurrPostion = null;

    /**   头部控制栏**/
    private  ImageView collection;
    private ImageView search;
    private ImageView comment;
    private ImageView share;
    private ImageView up;

    /**
     * Current visibility of the control and volume bars; a short tap flips it through
     * updateControlBar.
     */
    private boolean barShow = true;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a press.
     */
    private long  mTouchTime;
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;

    /** 语音控制*/
    private LinearLayout voice_control ;
    private TextView media_controler_head_exit ;
    private TextView media_controler_head_title;
    private TextView voice_low , voice_add;
    private AudioManager mAudioManager;


    @Override
    public void initUI() {
        super.initUI();

        // The action bar is hidden and the window made full screen before the layout is set.
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.hide();
        }
        setFullscreen();
        activity.setContentView(R.layout.controllerplaying);
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on during playback. ON_AFTER_RELEASE keeps it lit
        // briefly after the lock is released. The lock is acquired in onResume and released in
        // onPause.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
        		POWER_LOCK);

        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE );
        // 获取系统界面传过来的资源url
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry a ResourceEntity under "resource"; it is dereferenced right away
        // with no fallback.
        resource = (ResourceEntity) bundle.get("resource");
        resourceUrl = (String) bundle.get("resourceUrl");

        // Example: position "1_95000" yields "95000" after the first "_", so beforeTime is 95000;
        // a tail of "null" or empty leaves it 0, and any other non-numeric tail makes
        // Integer.valueOf throw NumberFormatException.
        if(resource.getPosition() != null && !"".equals(resource.getPosition()) && resource.getPosition().contains("_")){
            String str = resource.getPosition().substring(resource.getPosition().indexOf("_") + 1);
            if(str != null && !"null".equals(str) && !"".equals(str)){
                beforeTime = Integer.valueOf(str);
            }
        }

        mPlaybtn = (ImageButton) activity.findViewById(R.id.play_btn);
        mPrebtn = (ImageButton) activity.findViewById(R.id.pre_btn);
        mForwardbtn = (ImageButton) activity.findViewById(R.id.next_btn);
        mController = (LinearLayout) activity.findViewById(R.id.controlbar);
        voice_control = (LinearLayout) activity.findViewById(R.id.voice_control);
        mProgress = (SeekBar) activity.findViewById(R.id.media_progress);
        mDuration = (TextView) activity.findViewById(R.id.time_total);
        mCurrPostion = (TextView) activity.findViewById(R.id.time_current);
        media_controler_head_exit = (TextView) activity.findViewById(R.id.media_controler_head_exit);
        search = (ImageView)activity.findViewById(R.id.search);
        comment = (ImageView)activity.findViewById(R.id.comment);
        up = (ImageView)activity.findViewById(com.knowledgemap.R.id.up);
        media_controler_head_title = (TextView) activity.findViewById(R.id.media_controler_head_title);
        voice_low = (TextView) activity.findViewById(R.id.voice_low);
        voice_add = (TextView)activity.findViewById(R.id.voice_add);

        media_controler_head_title.setText("正在播放:"+ resource.getTitle());
        media_controler_head_title.setText(resource.title);
        // These three views go to onClick below; the play, restart and forward buttons and the
        // seek bar get their own listeners in registerCallbackForControl.
        media_controler_head_exit.setOnClickListener(this);
        voice_low.setOnClickListener(this);
        voice_add.setOnClickListener(this);

        // Must be bound before playVedio, which registers listeners on mVV.
        mVV = (BVideoView) activity.findViewById(R.id.video_view) ;

        // playVedio also creates mEventHandler, which onResume posts to, so this call has to have
        // run first.
        playVedio();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.media_controler_head_exit:
                // With mLastPos 95 this submits "1_95000" and an empty percent; the request runs
                // on its own thread, so finish does not wait for it.
                submitRecod(resource.getCoursewareId(),"1_"+mLastPos+"000","");
                activity.finish();
                break;
            case R.id.voice_add:
                // Changes the media stream volume one step and shows the system volume panel.
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break ;
            case R.id.voice_low:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break ;
            default:
                break ;
        }
    }

    private void playVedio(){
        registerCallbackForControl();
        // 设置AK/SK鉴权
        BVideoView.setAKSK(AK, SK);

        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);

        // 设置解码模式
        mVV.setDecodeMode(mIsHwDecode ? 0 : 1);

        // 启动播放线程
        mHandlerThread = new HandlerThread("event handler thread", 10);
        mHandlerThread.start();
        // The thread is started first because getLooper waits for the started thread to create its
        // looper.
        mEventHandler = new EventHandler(mHandlerThread.getLooper());

    }

    @Override
    public void handle(Message msg) {
        switch (msg.what) {
            case UI_EVENT_UPDATE_CURRPOSITION:
                int currentPosition = mVV.getCurrentPosition();
                int duration = mVV.getDuration();
                updateTextViewWithTimeFormat(mCurrPostion, currentPosition);
                updateTextViewWithTimeFormat(mDuration, duration);

                // The maximum is reset on every tick, so the seek bar range follows the reported
                // duration in the same unit as the position.
                mProgress.setMax(duration);
                mProgress.setProgress(currentPosition);

                // 定时都要记录当前播放位置
                mLastPos = mVV.getCurrentPosition();
                // 等待一段时间继续执行
                ((BaseActivity) activity).getHandler().sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                break;
            case SUBMITPOSITION:
                submitRecod(resource.getCoursewareId(),"1_"+mLastPos+"000","");

               break ;
            default:
                break;
        }
    }

    private void registerCallbackForControl() {


        // The icon shows the action the next tap performs: the play image while paused, the pause
        // image while playing.
        mPlaybtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVV.isPlaying()) {
                    mPlaybtn.setImageResource(R.drawable.play_btn_style);
                    mVV.pause();
                } else {
                    mPlaybtn.setImageResource(R.drawable.pause_btn_style);
                    mVV.resume();
                }
            }
        });

        mPrebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the player is not idle, the EVENT_PLAY sent below waits until onCompletion
                // or onError sets it back to idle.
                if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                    mVV.stopPlayback();
                }

                // Clearing any queued EVENT_PLAY keeps a single one pending however often the
                // button is pressed.
                if (mEventHandler.hasMessages(EVENT_PLAY)) {
                    mEventHandler.removeMessages(EVENT_PLAY);
                }

                // 重新开始播放
                mEventHandler.sendEmptyMessage(EVENT_PLAY);
            }
        });

        mForwardbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        OnSeekBarChangeListener progressListener = new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time label tracks the thumb while dragging, and also on every setProgress
                // from the update loop.
                updateTextViewWithTimeFormat(mCurrPostion, progress);
            }

            // Stopping the update loop keeps it from moving the thumb while the user drags it.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ((BaseActivity) activity).getHandler().removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is in the player's position unit because setMax used the duration,
                // so it is passed to seekTo unchanged before the loop restarts.
                int iseekPos = seekBar.getProgress();

                mVV.seekTo(iseekPos);
                ((BaseActivity) activity).getHandler().sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
        };

        mProgress.setOnSeekBarChangeListener(progressListener);
    }

    /**
     * A tap, where ACTION_UP follows ACTION_DOWN within 400 ms, toggles the bars; longer presses
     * change nothing, and every event is consumed by returning true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        UtilsLog.e("onTouch");
        if(event.getAction() == MotionEvent.ACTION_DOWN){

            mTouchTime = System.currentTimeMillis();
        }else  if (event.getAction() == MotionEvent.ACTION_UP){

            if(System.currentTimeMillis() - mTouchTime < 400){

                updateControlBar(!barShow);
            }
        }
        return true;
    }
    /**
     * INVISIBLE keeps the bars' layout space, so the video area is not resized when they are
     * hidden.
     */
    public void updateControlBar(boolean show){

        if(show) {

            mController.setVisibility(View.VISIBLE);
            voice_control.setVisibility(View.VISIBLE);

        }else{
            mController.setVisibility(View.INVISIBLE);
            voice_control.setVisibility(View.INVISIBLE);
        }

        barShow = show;
    }

    /**
     * Example: 3725 gives hh 1, mm 2, ss 5 and shows "01:02:05"; 125 has hh 0 and shows "02:05".
     */
    private void updateTextViewWithTimeFormat(TextView view, int second) {
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    @Override
    public boolean onDestory() {
        // 结束播放线程
        mHandlerThread.quit();
        return super.onDestory();
    }

    @SuppressLint("Wakelock")
	@Override
    public void onResume() {
        super.onResume();
        // 获取wake lock
        if (null != mWakeLock && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        if (mVV != null) {
            mVV.resume();
        }

        // 启动重新加载线程: only when nothing is playing; a paused video goes on through resume above
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE) {
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing happens only once the player is prepared; when it is idle or preparing, the
        // player is left alone.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            mVV.pause();
        }
        // 释放wake lock, which onResume acquires again
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Submits the last position before closing, the same way the exit button does.
        submitRecod(resource.getCoursewareId(),"1_"+mLastPos+"000","");
        activity.finish();
    }

    /**
     * 播放回调接口实现
     */
    @Override
    public void onPlayingBufferCache(int percent) {
    }

    @Override
    public boolean onInfo(int what, int extra) {
        switch (what) {
            default:
                break;

        }
        return true;
    }

    @Override
    public boolean onError(int what, int extra) {
        // 释放播放完成标记
        synchronized (SYNC_Playing) {
            // Setting idle and then notifying wakes an EVENT_PLAY blocked on SYNC_Playing so it
            // can set the new path.
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notify();
        }

        ((BaseActivity) activity).getHandler().removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        UtilsLog.e("播放错误"+String.valueOf(what)+String.valueOf(extra));
        return true;
    }

    @Override
    public void onCompletion() {
        // 释放播放完成标记
        synchronized (SYNC_Playing) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notify();
        }

        ((BaseActivity) activity).getHandler().removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        // Playback ending closes the screen.
        activity.finish();
    }

    @Override
    public void onPrepared() {
        // Sending the first update message here starts the 200 ms refresh loop in handle.
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        ((BaseActivity) activity).getHandler().sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);

        // Only a saved position of 10000 or more triggers resuming; e.g. 95000 becomes 95, shown
        // as "00:01:35" with hours always printed, and mVV seeks to 95.
        if(beforeTime >= 10000){
            int currentPosition = beforeTime / 1000;
            int hh = currentPosition / 3600;
            int mm = currentPosition % 3600 / 60;
            int ss = currentPosition % 60;
            String strTemp =  String.format("%02d:%02d:%02d", hh, mm, ss);
            UIUtils.showMsg(activity,"您上次观看到 "+ strTemp+" ,系统为您自动续播." );
            mVV.seekTo(currentPosition);
        }
    }
    @Override
    public void onSeekComplete() {
    }

    /**
     * 事件处理类定义
     */
    class EventHandler extends Handler {
        /**
         * Built on the HandlerThread's looper, so handleMessage runs on that thread.
         */
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                    UtilsLog.e("开始播放");
                    /**
                     * 如果已经播放了，等待上一次播放结束
                     */
                    synchronized (SYNC_Playing) {
                        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                            try {
                                // This wait runs on the handler thread, not the UI thread. It
                                // blocks until onCompletion or onError calls notify, so a new path
                                // is only set once the previous playback has ended. The status is
                                // read and set under the same lock, so no notify comes between the
                                // check and the wait. If neither callback fires, this thread stays
                                // blocked.
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 设置播放url
                    mVV.setVideoPath(resourceUrl);

                    // 续播，如果需要如此
                    if (mLastPos > 0) {
                        mVV.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    // 显示或者隐藏缓冲提示
                    mVV.showCacheInfo(true);
                    // 开始播放
                    mVV.start();
                    // The status stays preparing until onPrepared sets it to prepared.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends id, position and percent to the submit URL on a new thread and returns at once; HTTP
     * failures are only printed, and the resource is updated either way.
     */
    public void submitRecod(final String id , final String position , final  String percent ){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> para = new HashMap<String, String>();
                para.put("id", id);
                // The key is sent as "postion", spelled as it stands.
                para.put("postion",position) ;
                para.put("percent",percent) ;

                String submitRecodUrl = UIUtils.getUrl(activity , R.string.submitRecod);
                // UserCache.userEntity must be set before any submit, since its token is appended
                // here.
                submitRecodUrl = submitRecodUrl + "&token=" + UserCache.userEntity.getToken();
                // 日志中不输出token
                Log.i("message", "submitRecodUrl = " + submitRecodUrl.substring(0, submitRecodUrl.lastIndexOf("&token=")));
                Parameters parameters = new Parameters(submitRecodUrl, para);
                try {
                    HttpService.instance().loadNetWorkData(parameters);
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (HttpIOException e) {
                    e.printStackTrace();
                }
                // The position stored comes from mLastPos when this thread runs, which can differ
                // from the position argument sent above.
                resource.setPosition("1_"+mLastPos+"000");
                resource.setPercent(""+percent);

            }
        }).start();

    }

    /**
     * Sets the window's full-screen flag, hiding the status bar.
     */
    public void setFullscreen() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
