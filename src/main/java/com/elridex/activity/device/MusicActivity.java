/*
 * Provides a screen that remote-controls a networked music player. It reads a device id from the
 * launching intent and builds a MusicPresenter bound to that id and to a Handler. Button taps and
 * seek-bar gestures are turned into presenter commands. The presenter answers through the
 * OnMusicView callbacks, which refresh the title, volume, loop mode, equalizer effect, play
 * progress and list highlight. Progress ticks also arrive as Handler messages carrying an Integer
 * number of seconds. The song list lives in an XListView that pops up below the header, and
 * pulling it down asks the device for the list again.
 */
package com.elridex.activity.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elridex.adapter.CommonAdapter;
import com.elridex.base.BaseActivity;
import com.elridex.base.BasePopupWindow;
import com.elridex.bean.deviceinfo.PlayerProgress;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.deviceinfo.Song;
import com.elridex.custom.pullToRefreshListView.XListView;
import com.elridex.data.DataTool;
import com.elridex.presenter.MusicPresenter;
import com.elridex.smarthome.R;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.Log;
import com.elridex.util.ScreenUtils;
import com.elridex.util.TimeUtil;

/**
 * The activity is its own click, list-item, Handler, pull-to-refresh and seek-bar listener, so a
 * single instance receives every UI and timer event.
 */
public class MusicActivity extends BaseActivity implements View.OnClickListener, MusicPresenter.OnMusicView, AdapterView.OnItemClickListener, Handler.Callback, XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * These command names are public so other classes can build the same commands; CMD_PROGRESS is
     * sent from here with the released seek position.
     */
    public static final String CMD_GET = "get";
    public static final String CMD_PLAY = "play";
    public static final String CMD_PROGRESS = "progress";
    public static final String CMD_SPECIFIC = "specific";
    public static final String CMD_MODE = "model";
    public static final String CMD_EFFECT = "effect";
    public static final String CMD_SWITCH_MUSIC = "switch_music";

    public static final String ORDER_PREV = "prev";
    public static final String ORDER_NEXT = "next";
    public static final String ORDER_PAUSE = "pause";
    public static final String ORDER_PLAY = "play";

    private final String CMD_VOICE = "voice";

    /**
     * The sound buttons send these orders without a value; the volume bar only moves when the
     * presenter later reports the new volume through onPlayer.
     */
    private final String ORDER_INC = "inc";
    private final String ORDER_DEC = "dec";

    private final String ORDER_SRC = "src";

    private final String ORDER_MODEL = "model";

    private final String ORDER_EFFECT = "effect";
    /**
     * Two-digit effect codes are sent as the effect value; onPlayer maps the reported integer back
     * with the same numbering, so a reported 2 selects the layout that sends "02".
     */
    private final String ORDER_EFFECT_CLASSIC = "00";
    private final String ORDER_EFFECT_MODERN = "01";
    private final String ORDER_EFFECT_ROCK = "02";
    private final String ORDER_EFFECT_POP = "03";
    private final String ORDER_EFFECT_DANCE = "04";
    private final String ORDER_EFFECT_RAW = "05";

    // 属性
    private MusicPresenter mPresenter;
    /**
     * This is the device id from the "device_id" extra, which is also used to request the song
     * list on refresh.
     */
    private String mId;

    // 公共
    private TextView mTvHead;
    private RelativeLayout mRLayoutHead;

    // UI
    private TextView mTvName; // 歌曲名
    private TextView mTvSinger; // 歌手
    private TextView mTvBeginTime; // 歌曲开始时间
    private TextView mTvEndTime; // 歌曲结束时间

    private SeekBar mSbSound; // 声音大小
    private SeekBar mSbProgress; // 进度
    private ImageView mIvAlbum; // 专辑图片
    private ImageView mIvMode; // 播放模式

    private ImageView mIvPlay; // 播放
    private LinearLayout mLLayoutEffectModern; // 摇滚
    private LinearLayout mLLayoutEffectClassic; // 经典
    private LinearLayout mLLayoutEffectRaw;// 原声
    private LinearLayout mLLayoutEffectPop;// 流行
    private LinearLayout mLLayoutEffectDance;// 舞曲
    private LinearLayout mLLayoutEffectRock;// 重金属

    private ProgressBar mPbLoading;

    private XListView mListView;

    private CommonAdapter<Song> mAdapter;

    // 其他
    private BasePopupWindow mMusicListPWindow; // 音乐列表弹窗
    /**
     * It is created during field initialisation on the activity's thread, so handleMessage runs on
     * that thread's looper and may touch views directly.
     */
    private Handler mHandler = new Handler(this); // 异步handler


    /**
     * This is recorded only when a drag starts while paused, and it is restored on release if the
     * player is still not playing.
     */
    private int mProgressBeforeDrag = 0; // 拖动前的进度
    /**
     * While true, handleMessage stops moving the progress thumb so the user's finger position is
     * not overwritten.
     */
    private boolean mIsProgressDragging = false; // 是否在拖动中


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.activity_music);

        // initUI must come first, because init configures mListView and mSbSound, which are only
        // assigned in initUI.
        initUI();
        init();
    }

    @Override
    protected void initUI()
    {
        initDeviceUI();

        mTvHead = getViewById(R.id.tv_com_include_head_title);
        mTvName = getViewById(R.id.tv_music_name);
        mTvSinger = getViewById(R.id.tv_music_singer);
        mTvBeginTime = getViewById(R.id.tv_music_time_begin);
        mTvEndTime = getViewById(R.id.tv_music_time_end);

        mSbSound = getViewById(R.id.sb_music_sound);
        mSbSound.setOnSeekBarChangeListener(this);
        mSbProgress = getViewById(R.id.sb_music_progress);
        mIvAlbum = getViewById(R.id.iv_music_album);

        mIvMode = getViewById(R.id.iv_music_mode);

        mIvPlay = getViewById(R.id.iv_music_play);
        mLLayoutEffectClassic = getViewById(R.id.llayout_music_effect_classic);
        mLLayoutEffectModern = getViewById(R.id.llayout_music_effect_modern);
        mLLayoutEffectDance = getViewById(R.id.llayout_music_effect_dance);
        mLLayoutEffectPop = getViewById(R.id.llayout_music_effect_pop);
        mLLayoutEffectRaw = getViewById(R.id.llayout_music_effect_raw);
        mLLayoutEffectRock = getViewById(R.id.llayout_music_effect_rock);

        mPbLoading = getViewById(R.id.pb_com_include_head);

        // The list is built in code rather than inflated, because it becomes the content of the
        // popup in showMusicListPWindow.
        mListView = new XListView(this);
        mListView.setBackgroundColor(Color.parseColor("#ffffff"));
        mRLayoutHead = getViewById(R.id.rlayout_com_include_head);
    }

    @Override
    protected void init()
    {
        mId = getIntent().getStringExtra("device_id");
        mDevice = DataTool.getDeviceList(mId);

        mListView.setOnItemClickListener(this);
        // Only pull-to-refresh is enabled, so onRefresh is the one listener method that fires and
        // onLoadMore stays empty.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(TimeUtil.getRefreshShowTime());

        // A maximum of 15 matches the upper bound checked by the volume-up button in onClick.
        mSbSound.setMax(15);
        mSbProgress.setOnSeekBarChangeListener(this);

        // mHandler is handed to the presenter; handleMessage expects each message's obj to be an
        // Integer.
        mPresenter = new MusicPresenter(this, mId, mHandler);
        // The adapter and its song data come from the presenter; this class only notifies it of
        // changes and refreshes single rows.
        mAdapter = mPresenter.getAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData()
    {
        // This resumes the presenter, the counterpart of the presenter's onStop call in onStop.
        mPresenter.onResume();
    }

    @Override
    public void onClick(View view)
    {
        // Renaming bypasses both the concurrent-operation limit and the device-state checks below.
        if (view.getId() == R.id.iv_com_include_head_edit)
        {
            showCommonEditNameDialog();
        } else
        {
            // When an operation is already in progress, the tap is ignored with no toast.
            if (!isOperationLimited()) // 如果无并发操作
            {
                int errorID;

                // State tags 2, 3 and 4 show init-failed, offline and unknown-state toasts and
                // send nothing; any other tag reaches the command switch.
                int stateTag = mPresenter.getStateTag();
                switch (stateTag)
                {
                    case 2:
                        showToast(getResString(R.string.device_toast_init_failed));
                        break;
                    case 3:
                        showToast(getResString(R.string.device_toast_offline));
                        break;
                    case 4:
                        errorID = R.string.device_toast_unknown_state;
                        showToast(String.format(getResString(errorID), mPresenter.getUnknownState()));
                        break;
                    default:
                        switch (view.getId())
                        {
                            case R.id.iv_music_sound_less:
                                // At the volume limits, 0 for down and 15 for up, no command is
                                // sent, judged from the bar's last reported value.
                                if (mSbSound.getProgress() != 0)
                                    mPresenter.sendCmd(ORDER_DEC, null);
                                break;
                            case R.id.iv_music_sound_add:
                                if (mSbSound.getProgress() != 15)
                                    mPresenter.sendCmd(ORDER_INC, null);
                                break;
                            case R.id.iv_music_mode:
                                // The presenter picks the order that follows the current loop
                                // mode.
                                mPresenter.sendCmd(ORDER_MODEL, mPresenter.getNextModeOrder());
                                break;
                            case R.id.iv_music_prev:
                                mPresenter.sendCmd(ORDER_PREV, null);
                                break;
                            case R.id.iv_music_play:
                                // Play toggles through a "power" command with "on" or "off",
                                // chosen from the presenter's playing flag rather than from the
                                // icon's selected state.
                                if (mPresenter.getPlaying()){
                                    mPresenter.sendCmd("power", "off");
                                } else{
                                    mPresenter.sendCmd("power", "on");
                                }
                                break;
                            case R.id.iv_music_next:
                                mPresenter.sendCmd(ORDER_NEXT, null);
                                break;
                            case R.id.iv_music_list: // 歌曲列表
                                showMusicListPWindow();
                                break;
                            case R.id.llayout_music_effect_modern: // 均衡摇滚
                                // The command is sent only when this effect is not already shown
                                // as selected; selection changes only once the device reports back
                                // in onPlayer.
                                if (!mLLayoutEffectModern.isSelected())
                                    mPresenter.sendCmd(ORDER_EFFECT, ORDER_EFFECT_MODERN);
                                break;
                            case R.id.llayout_music_effect_classic: // 均衡经典
                                if (!mLLayoutEffectClassic.isSelected())
                                    mPresenter.sendCmd(ORDER_EFFECT, ORDER_EFFECT_CLASSIC);
                                break;
                            case R.id.llayout_music_effect_raw: // 均衡原声
                                if (!mLLayoutEffectRaw.isSelected())
                                    mPresenter.sendCmd(ORDER_EFFECT, ORDER_EFFECT_RAW);
                                break;
                            case R.id.llayout_music_effect_pop: // 均衡流行
                                if (!mLLayoutEffectPop.isSelected())
                                    mPresenter.sendCmd(ORDER_EFFECT, ORDER_EFFECT_POP);
                                break;
                            case R.id.llayout_music_effect_dance: // 均衡舞曲
                                if (!mLLayoutEffectDance.isSelected())
                                    mPresenter.sendCmd(ORDER_EFFECT, ORDER_EFFECT_DANCE);
                                break;
                            case R.id.llayout_music_effect_rock: // 均衡重金属
                                if (!mLLayoutEffectRock.isSelected())
                                    mPresenter.sendCmd(ORDER_EFFECT, ORDER_EFFECT_ROCK);
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * 显示音乐列表弹窗
     */
    private void showMusicListPWindow()
    {
        // The popup is built once on first use and reused afterwards, spanning the full screen
        // width.
        if (mMusicListPWindow == null)
        {
            mMusicListPWindow = new BasePopupWindow(this);
            mMusicListPWindow.setContentView(mListView);
            mMusicListPWindow.setOutsideTouchable(true);
            mMusicListPWindow.setWidth(ScreenUtils.getScreenWidth(this));
        }
        // It is anchored below the header layout so the list drops down beneath the title bar.
        mMusicListPWindow.showAsDropDown(mRLayoutHead);
    }

    @Override
    public void onBackPressed()
    {
        // A first back press closes an open song list; only a press with no popup showing leaves
        // the screen.
        if (mMusicListPWindow != null)
        {
            if (mMusicListPWindow.isShowing())
            {
                mMusicListPWindow.dismiss();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * This is the entry point that supplies the "device_id" extra init reads; starting the
     * activity without it leaves mId null.
     */
    public static void actionStart(Context context, String devId)
    {
        Intent intent = new Intent(context, MusicActivity.class);
        intent.putExtra("device_id", devId);
        context.startActivity(intent);
    }

    @Override
    public void onHead(String text)
    {
        mTvHead.setText(text);
    }

    @Override
    public void onRoom(String roomName)
    {
    }

    @Override
    public void onLoading(boolean showLoading)
    {
        if (showLoading)
            mPbLoading.setVisibility(View.VISIBLE);
        else
            mPbLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPower(boolean isPowerOn)
    {
    }

    @Override
    public void onPlayer(PlayerProgress player, String songName, String singer)
    {
        // A null song name keeps the previous title, while a null singer is shown as the
        // unknown-text resource.
        if (songName != null)
            mTvName.setText(songName);
        if (singer != null)
            mTvSinger.setText(singer);
        else
            mTvSinger.setText(getResString(R.string.com_unknown));

        // Each PlayerProgress field may be null, meaning that part of the screen is left as it is.
        Integer volume = player.getVolume();
        if (volume != null)
        {
            mSbSound.setProgress(volume);
        }

        Integer mode = player.getLoopMode();
        if (mode != null)
        {
            // Loop mode 1 shows random, 2 repeat-all and 3 single; any other value keeps the
            // current icon.
            switch (mode)
            {
                case 1:
                    mIvMode.setImageResource(R.drawable.music_mode_random);
                    break;
                case 2:
                    mIvMode.setImageResource(R.drawable.music_mode_all);
                    break;
                case 3:
                    mIvMode.setImageResource(R.drawable.music_mode_single);
                    break;
                default:
                    break;
            }
        }

        Integer effect = player.getEffect();
        if (effect != null)
        {
            // All six effect layouts are cleared first so at most one is selected; an effect
            // outside 0–5 leaves none selected.
            mLLayoutEffectClassic.setSelected(false);
            mLLayoutEffectDance.setSelected(false);
            mLLayoutEffectPop.setSelected(false);
            mLLayoutEffectRaw.setSelected(false);
            mLLayoutEffectRock.setSelected(false);
            mLLayoutEffectModern.setSelected(false);
            switch (effect)
            {
                case 0:
                    mLLayoutEffectClassic.setSelected(true);
                    break;
                case 1:
                    mLLayoutEffectModern.setSelected(true);
                    break;
                case 2:
                    mLLayoutEffectRock.setSelected(true);
                    break;
                case 3:
                    mLLayoutEffectPop.setSelected(true);
                    break;
                case 4:
                    mLLayoutEffectDance.setSelected(true);
                    break;
                case 5:
                    mLLayoutEffectRaw.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onListPlayStateChanged(int songPos, int lastSongPos)
    {
        // A value of -1 means no row, and both rows are redrawn so the playing highlight moves
        // from the old song to the new one.
        if (songPos != -1)
        {
            CommonUtils.updateXListViewItem(mListView, mAdapter, songPos);
            Log.e(TAG, "更新列表播放位置：" + songPos);
        }
        if (lastSongPos != -1)
        {
            CommonUtils.updateXListViewItem(mListView, mAdapter, lastSongPos);
            Log.e(TAG, "更新列表上一首播放位置：" + lastSongPos);
        }
    }

    @Override
    public void onMusicPlay(boolean playing, Integer progress, int duration)
    {
        // The maximum is set before the progress so the new position is not clamped by an old
        // maximum; with an old max of 100, progress 180 of 240 would otherwise stick at 100.
        mSbProgress.setMax(duration);
        mTvEndTime.setText(getFormatTime(duration));
        // 进度
        if (progress != null)
        {
            mSbProgress.setProgress(progress);
            // A null progress leaves the bar and start label unchanged, while duration is always
            // applied.
            mTvBeginTime.setText(getFormatTime(progress));
        }
        // 播放
        if (playing)
            mIvPlay.setSelected(true);
        else
            mIvPlay.setSelected(false);
    }

    @Override
    public void onMusicListRefresh(boolean scs)
    {
        // The refresh spinner stops and the time stamp updates whether or not the refresh
        // succeeded.
        mListView.stopRefresh();
        mListView.setRefreshTime(TimeUtil.getRefreshShowTime());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceOffline()
    {
        showToast(getResString(R.string.device_toast_offline));
    }

    @Override
    public void onToast(String content)
    {
        showToast(content);
    }


    private String getFormatTime(long s)
    {
        // Seconds are split into total minutes and remaining seconds, so 185 shows as 03:05 and
        // 3700 shows as 61:40.
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The presenter is stopped after the activity's own onStop has run.
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
    {
        // List positions are offset by one for the pull-to-refresh header row, so tapping the
        // first song gives pos 1 and plays index 0.
        mPresenter.playSpecificSong(pos - 1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // Only the progress bar records drag state; drags on the volume bar are not tracked here.
        if (seekBar == mSbProgress)
        {
            mIsProgressDragging = true;
            // The starting position is saved only when paused, since a paused player gets no seek
            // command and must snap back.
            if (!mPresenter.getPlaying())
                mProgressBeforeDrag = mSbProgress.getProgress();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Releasing the volume bar sends nothing and resets it to the device's last reported
        // volume, so volume changes only through the buttons; devInfo is cast on the assumption
        // that it holds a PlayerProgress.
        if (seekBar == mSbSound)
        {
            SmartDeviceInfo smartDeviceInfo = mPresenter.getDeviceInfo();
            if (smartDeviceInfo != null)
            {
                Object devInfo = smartDeviceInfo.getDevInfo();
                if (devInfo != null)
                {
                    PlayerProgress playerProgress = (PlayerProgress) devInfo;
                    if (playerProgress.getVolume() != null)
                        mSbSound.setProgress(playerProgress.getVolume());
                }
            }
        } else
        {
            // While playing, the released position is sent as the new progress; while paused, the
            // bar returns to the saved position, so paused at 40 and dragged to 120 shows 40
            // again.
            if (mPresenter.getPlaying())
                mPresenter.sendIntCmd(MusicActivity.CMD_PROGRESS, mSbProgress.getProgress());
            else
                mSbProgress.setProgress(mProgressBeforeDrag);
            mIsProgressDragging = false;
        }
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // The obj must be a non-null Integer or unboxing throws; the start label still advances
        // during a drag even though the thumb stays under the finger.
        int progress = (Integer) message.obj;
        if (!mIsProgressDragging)
        {
            mSbProgress.setProgress(progress);
        }
        mTvBeginTime.setText(getFormatTime(progress));
        return true;
    }

    @Override
    public void onRefresh()
    {
        // Refreshing only sends the get-song-list command; the spinner is stopped later in
        // onMusicListRefresh when the presenter reports back.
        CommandUtils.sendGetSongListCmd(mId);
    }

    @Override
    public void onLoadMore()
    {
    }
}
