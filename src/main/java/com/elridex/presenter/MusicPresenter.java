/*
 * Drives the music player detail screen for one device: it keeps a song list bound to a
 * CommonAdapter, renders player reports, and runs a one-second ticker that advances the progress
 * bar through the injected Handler. getAdapter must be called before onResume or init, because
 * mList and mAdapter are only created there. initData requests the song list when it is empty,
 * then renders cached player info or requests it. Replies come back through onDataArrived, and
 * both paths feed handleDeviceInfo and then handlePlay. handlePlay updates mSongPos and
 * mLastSongPos, which the adapter's convert reads to choose each row's play indicator.
 */
package com.elridex.presenter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ImageView;

import com.elridex.adapter.CommonAdapter;
import com.elridex.adapter.ViewHolder;
import com.elridex.base.presenter.BaseDevicePresenter;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.PlayerProgress;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.deviceinfo.Song;
import com.elridex.bean.request.ArrayBean;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：设备界面：音乐详情页
 */
public class MusicPresenter extends BaseDevicePresenter {
    /**
     * Receives one message per ticker step, with what 0 and the advanced progress value as obj.
     */
    private Handler mHandler;
    /** 播放进度计时器 */
    private Timer mTimer;
    /**
     * Only one task at a time is scheduled on mTimer; startAddProgress cancels the previous task
     * before replacing it.
     */
    private TimerTask mTask;
    // 音乐列表
    private List<Song> mList;

    /**
     * Last player report seen by handleDeviceInfo; setProgress writes into it and getNextModeOrder
     * reads its loop mode.
     */
    private PlayerProgress mPlayerProgress;

    /**
     * Shares the same list instance as mList, so clearing and refilling mList in place followed by
     * notifyDataSetChanged is enough to refresh rows.
     */
    private CommonAdapter<Song> mAdapter;

    // 上一首歌曲位置（用于切歌时刷新UI列表）
    private int mLastSongPos = -1;
    // 正在播放的歌曲的位置（用于列表刷新用）
    private int mSongPos = -1;

    // 上一个播放模式
    private String mLastMode;

    /**
     * 类描述：音乐播放器View接口
     */
    public interface OnMusicView extends OnBaseDeviceView {

        /** 更新音乐列表数据 */
        void onMusicListRefresh(boolean isSuccess);

        /** 播放器UI：名字、歌手 */
        void onPlayer(PlayerProgress playerProgress, String name, String singer);

        /**
         * 播放器状态改变
         *
         * @param playing  是否播放中
         * @param progress 播放进度
         * @param duration 总时长
         */
        void onMusicPlay(boolean playing, Integer progress, int duration);

        /**
         * 替换播放item状态图标
         *
         * @param number 正在播放的positon位置
         * @param last   上一次播放的位置
         */
        void onListPlayStateChanged(int number, int last);

    }

    /**
     * The device record is looked up once by id here; later renames only change the header text,
     * not this object.
     */
    public MusicPresenter(OnMusicView listener, String id, Handler handler) {
        mListener = listener;
        mId = id;
        mHandler = handler;
        //获得设备信息
        mDevice = DataTool.getDeviceList(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen re-reads cached player info or asks the
        // device again.
        initData();
    }

    // 有序数据处理
    @Override
    public void init() {
        // A null cache leaves the current rows untouched instead of emptying the list.
        List<Song> songList = DataTool.getMusicList(mId);
        if (songList != null) {
            Log.e(TAG, "\u97f3\u4e50\u5217\u8868\u5b58\u5728:" + mDevice.getName());
            mList.clear();
            mList.addAll(songList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        mListener.onHead(mDevice.getName());

        // 有序数据:1、获取音乐列表
        if (mList.size() == 0) {
            Log.e(TAG, "\u8bf7\u6c42\u6b4c\u66f2\u5217\u8868:" + mDevice.getName());
            // The list is only requested while mList is empty, so a resume with rows already
            // loaded sends no list request.
            CommandUtils.sendGetSongListCmd(mId);
            // Blocks the calling thread for 30 ms before the player-info step, keeping the list
            // request ahead of it.
            SystemClock.sleep(30);
        }
        // 有序数据:2、获取播放器信息
        mDeviceInfo = DataTool.getDeviceInfo(mId);
        // Cached info is shown at once; otherwise a request goes out and loading stays on until a
        // type 5 reply for this id or a type 903 notice clears it.
        if (mDeviceInfo != null) {
            //有数据
            handleDeviceInfo(mDeviceInfo);
        } else {
            //无数据
            Log.e(TAG, "\u8bf7\u6c42\u64ad\u653e\u5668\u72b6\u6001\uff1a" + mDevice.getName());
            CommandUtils.sendGetDeviceInfoCmd(mDevice.getId(), mDevice.getType());
            mIsLoading = true;
            mListener.onLoading(true);
        }
    }

    @Override
    public void onDataArrived(int type, Object obj) {
        super.onDataArrived(type, obj);

        switch (type) {
            case 1:
                User user = (User) obj;
                switch (user.getAct()) {
                    // 设备改名
                    case 36:
                        String devId = user.getDevId();
                        // Rename pushes for other devices are ignored; the new name is re-read
                        // through TextTool rather than taken from the message.
                        if (devId.equals(mId)) {
                            mListener.onHead(TextTool.getDeviceName(mId));
                        }
                        break;
                }
                break;
            case 5:
                SmartDeviceInfo deviceInfo = (SmartDeviceInfo) obj;
                String retId = deviceInfo.getId();
                // Reports for other devices are dropped without touching the loading state.
                if (mId != null && retId.equals(mId)) {
                    mIsLoading = false;
                    mListener.onLoading(false);

                    handleDeviceInfo(deviceInfo);
                }
                break;
            case 6: {
                ArrayBean arrayBean = (ArrayBean) obj;
                if (arrayBean.getAct() == 6) {
                    Log.e(TAG, "\u83b7\u5f97\u97f3\u4e50\u5217\u8868\u6210\u529f\uff1amId=" + mId);
                    // The songs are taken from the DataCenter map keyed by this device id, not
                    // from obj, so the map must already hold the list when this act arrives.
                    List<Song> list = (List<Song>) DataCenter.getInstance().getMusicListMap().get(mId);
                    mList.clear();
                    mList.addAll(list);

                    getMusicView().onMusicListRefresh(true);
                    // 获得播放列表后，显示播放信息
                    if (mDeviceInfo != null && mDeviceInfo.getState() != null && mDeviceInfo.getDevInfo() != null) {
                        handlePlay((PlayerProgress) mDeviceInfo.getDevInfo());
                    }
                }
                break;
            }
            case 903:
                // Clears the loading indicator without changing any player data.
                mIsLoading = false;
                mListener.onLoading(false);
                break;

        }

    }

    // 播放器信息处理
    private void handleDeviceInfo(SmartDeviceInfo info) {
        mDeviceInfo = info;
        // 1、获取设备播放状态
        mPlayerProgress = (PlayerProgress) info.getDevInfo();
        // A null state is treated as the device being offline, and the report is not rendered.
        String state = info.getState();
        if (state != null) {
            handlePlay(mPlayerProgress);
        } else {
            getMusicView().onDeviceOffline();
        }
    }

    private void handlePlay(PlayerProgress playerProgress) {
        String musicId = playerProgress.getSongId();
        String title = playerProgress.getTitle();
        String artist = playerProgress.getArtist();

        if (musicId != null) {
            // Shifts the current row into mLastSongPos before finding the new one. If the song did
            // not change, mLastSongPos becomes -1, because convert checks the previous row first
            // and would otherwise show the playing row with the paused icon.
            mLastSongPos = mSongPos;
            mSongPos = getPlayingPostion(musicId);
            if (mSongPos == mLastSongPos) {
                mLastSongPos = -1;
            }
            getMusicView().onListPlayStateChanged(mSongPos, mLastSongPos);
            // The matching list entry fills in title, artist and duration only where the report
            // left them null; any value still missing falls back to the unknown resource string.
            Song musicBean = getMusicInfo(musicId);
            if (title == null && musicBean != null) {
                title = musicBean.getTitle();
                if (artist == null) {
                    artist = musicBean.getArtist();
                }
            }

            if (title == null) {
                title = JYApplication.getResString(R.string.com_unknown);
            }
            if (artist == null) {
                artist = JYApplication.getResString(R.string.com_unknown);
            }

            getMusicView().onPlayer(playerProgress, title, artist);

            // Duration comes from the report, then the list entry, and otherwise falls back to
            // 360, so the ticker always has an upper bound.
            Integer duration = playerProgress.getDuration();
            if (duration == null && musicBean != null) {
                duration = musicBean.getDuration();
            }

            if (duration == null) {
                duration = 360;
            }
            Integer progress = playerProgress.getProgress();

            boolean isPlay = false;
            String state = playerProgress.getState();
            // Only the state "1" counts as playing; any other value shows the paused state.
            if (state.equals("1")) {
                isPlay = true;
            }

            getMusicView().onMusicPlay(isPlay, progress, duration);
            if (isPlay) {
                // The ticker restarts from the reported progress only when one is given; a null
                // progress leaves any running ticker as it is.
                if (progress != null) {
                    startAddProgress(progress, duration);
                } else {
                    Log.e(TAG, "handlePlay: progress\u4e3a\u7a7a\uff0c\u4e0d\u91cd\u65b0\u5f00\u59cb\u8d70\u52a8\u8fdb\u5ea6\u6761\uff01\uff01\uff01");
                }
            } else {
                // When not playing, the current ticker task is cancelled so the bar stops
                // advancing.
                if (mTask != null && (!(mTask.cancel()))) {
                    mTask.cancel();
                }
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any task still posting progress messages to mHandler after
        // the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void startAddProgress(int prog, int length) {
        // The timer is created once and reused across songs; only the task is replaced.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        // Any existing task is cancelled before the new one is scheduled, so two tasks never
        // advance the bar at the same time.
        if (mTask != null && (!(mTask.cancel()))) {
            mTask.cancel();
            mTimer.purge();
        } else if (mTask != null && mTask.cancel()) {
            mTimer.purge();
        }

        final int progress = prog;
        final int duration = length;
        mTask = new TimerTask() {
            // The task keeps its own copy of the counter, so later reports restart from a new task
            // rather than editing this one.
            private int pro = progress;
            private int dur = duration;

            @Override
            public void run() {
                // Example: starting at progress 358 with duration 360, the task posts 359, then
                // 360, and cancels itself on the third tick.
                if (pro < dur) {
                    pro++;
                    mHandler.sendMessage(mHandler.obtainMessage(0, pro));
                } else {
                    this.cancel();
                }
            }
        };

        // 立即开始，每秒推进一次进度
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * 播放当前列表：获得正在播放音乐的位置
     *
     * @param position 播放的id
     */
    private int getPlayingPostion(String position) {
        // Returns the index of the first row whose id equals the given song id. For rows with ids
        // a, b, c and id b the result is 1; an empty list or an id not found gives -1.
        int i;
        int size = mList.size();
        if (size == 0) {
            return -1;
        }
        for (i = 0; i < size; i++) {
            if (position.equals(mList.get(i).getId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 根据音乐id 获取Music信息
     *
     * @param id 音乐id
     */
    private Song getMusicInfo(String id) {
        // A linear search over mList that returns the first matching Song, or null when the id is
        // not in the list.
        Log.e(TAG, "\u5728\u97f3\u4e50\u5217\u8868\u4e2d\u67e5\u627e\u6b4c\u66f2\uff1a" + id);
        int i;
        int size = mList.size();
        for (i = 0; i < size; i++) {
            if (id.equals(mList.get(i).getId())) {
                return mList.get(i);
            }
        }
        return null;
    }

    /**
     * 设置当前播放进度
     */
    public void setProgress(int progress) {
        // Only the cached report is updated; no command is sent to the device.
        if (mId != null && mPlayerProgress != null) {
            mPlayerProgress.setProgress(progress);
        }
    }


    //1-》2-》3，获取下一个播放模式的指令
    public String getNextModeOrder() {
        // Cycles the loop mode 1 to 2 to 3 and back to 1, returning the order for the next mode.
        // For example, mode 2 gives "03". A null mode gives "01", and any value outside 1 to 3
        // leaves the order null.
        Integer curModel = mPlayerProgress.getLoopMode();
        String order = null;
        if (curModel == null) {
            Log.e(TAG, "getNextModeOrder: curModel == null!!!!!");
            order = "01";
        } else {
            switch (curModel) {
                case 1:
                    order = "02";
                    break;
                case 2:
                    order = "03";
                    break;
                case 3:
                    order = "01";
                    break;
            }
        }
        return order;
    }


    // 播放器功能：事件处理（音量加减、播放/暂停、播放列表）

    /**
     * 发送命令各个事件发送的命令
     *
     * @param type  功能
     * @param order 指令
     */
    public void sendCmd(String type, String order) {
        // Loading is switched on before the command goes out; it is cleared when a type 5 reply
        // for this device or a type 903 notice arrives.
        mIsLoading = true;
        mListener.onLoading(true);
        CommandUtils.sendDeviceCtrlCmd(mDevice, type, order);
    }

    public void sendIntCmd(String type, Integer order) {
        // Same flow as sendCmd, for commands whose order value is an Integer.
        mIsLoading = true;
        mListener.onLoading(true);
        CommandUtils.sendDeviceCtrlCmd(mDevice, type, order);
    }

    /**
     * 播放指定歌曲
     */
    public void playSpecificSong(int position) {
        // The position indexes mList directly, so it must be a row shown by the adapter; the
        // device receives the song id with the "specific" function.
        Song musicInfo = mList.get(position);
        String id = musicInfo.getId();
        // 选择播放某首指定歌曲
        String function = "specific";
        sendCmd(function, id);
        Log.e(TAG, "\u9009\u62e9\u64ad\u653e\uff1apos=" + position + ",id=" + id);

    }

    /**
     * 获取设备状态：图标
     */
    @Override
    public int getStateTag() {
        // Combines the loading flag, the device record and the last player info into one state
        // tag.
        return DeviceTool.getStateTag(mIsLoading, mDevice, mDeviceInfo);
    }

    /**
     * 获取设备状态：状态
     */
    public String getUnknownState() {
        return mDeviceInfo.getState();
    }


    /**
     * 判断该设备（音乐播放器）是否在播放中
     *
     * @return (true:正在播放, false:暂停播放)
     */
    public boolean getPlaying() {
        // Reads the state from the device record, not from the player report: null or "0" means
        // not playing, and any other value means playing.
        String state = mDevice.getState();
        if (state != null && !state.equals("0")) {
            return true;
        }
        return false;
    }


    // 播放列表显示事件
    protected OnMusicView getMusicView() {
        return (OnMusicView) mListener;
    }

    /** 获得播放列表Adapter */
    public CommonAdapter<Song> getAdapter(Context context) {
        // The adapter is built once and then reused, so the context passed on later calls is
        // ignored.
        if (mAdapter == null) {
            if (mList == null) {
                mList = new ArrayList<>();

            }
            mAdapter = new CommonAdapter<Song>(context, mList, R.layout.item_musiclist) {

                @Override
                public void convert(ViewHolder helper, Song item, int position) {
                    Log.e(MusicPresenter.this.TAG, "\u97f3\u4e50\u5217\u8868\u66f4\u65b0\uff1a" + position);
                    helper.setText(R.id.item_tv_music_name, item.getTitle());
                    helper.setText(R.id.item_tv_music_singer, item.getArtist());
                    //显示的几种情况：1、上一首 2、当前正在播放歌曲 3、其他（暂停图标）
                    if (mLastSongPos == position)//上一首歌曲动画变成静止图
                    {
                        // The previous row is checked before the current one, which is why
                        // handlePlay sets mLastSongPos to -1 when both would point at the same
                        // row.
                        Log.e(MusicPresenter.this.TAG, "!!!!!!!!\u97f3\u4e50\u5217\u8868\u66f4\u65b0\u4e0a\u4e00\u9996\u64ad\u653e\u6b4c\u66f2\uff1a" + position + ",name=" + item.getTitle());
                        ImageView imageView = helper.getView(R.id.item_iv_music_play_tip);

                        pauseAnimation(imageView);
                    } else if (mSongPos == position)//当前正在播放歌曲
                    {
                        Log.e(MusicPresenter.this.TAG, "!!!!!!!!\u97f3\u4e50\u5217\u8868\u66f4\u65b0\u5f53\u524d\u64ad\u653e\u6b4c\u66f2\uff1a" + position + ",name=" + item.getTitle());
                        ImageView imageView = helper.getView(R.id.item_iv_music_play_tip);
                        playAnimation(imageView);
                    } else//正常显示暂停时的图标
                    {
                        // Rows are recycled, so every other row must be reset to the static icon
                        // explicitly.
                        ImageView imageView = helper.getView(R.id.item_iv_music_play_tip);
                        imageView.setBackgroundResource(R.drawable.music_status_tip_unplay);
                    }

                }
            };

        }
        return mAdapter;
    }

    private void pauseAnimation(ImageView imageView) {
        // A running wave animation is stopped before its background is swapped for the static
        // icon.
        Drawable drawable = imageView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            Log.e(TAG, "\u4e0a\u4e00\u9996\u6b4c\u66f2\u7684\u6b63\u5728\u64ad\u653e\u6307\u793a\u80cc\u666f\u56fe\u5224\u65ad\u4e3a\u52a8\u753b\u56fe\uff01");
            AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
            anim.stop();

        }
        imageView.setBackgroundResource(R.drawable.music_status_tip_unplay);

    }

    private void playAnimation(ImageView imageView) {
        // The cast relies on the music_playing_wave resource being an animation drawable.
        imageView.setBackgroundResource(R.drawable.music_playing_wave);
        final AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
        // Starting is posted to the view's queue, so it runs after the current binding pass rather
        // than inside it.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                anim.start();
            }
        });
    }

}
