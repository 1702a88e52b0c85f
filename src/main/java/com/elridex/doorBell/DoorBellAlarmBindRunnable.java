/*
 * Binds or unbinds the current user's push alarm id on every known doorbell, one doorbell at a
 * time, and reports overall success or failure to a Handler. The constructor picks the direction
 * from the user's current doorAlarm flag and subscribes to BindAlarmIdInfo replies on RxBus; run
 * then sends each doorbell a new alarm id list and polls until the reply callback or a timeout
 * marks that doorbell done. run and the callback share the current doorbell id, a completion flag
 * and a per-doorbell result map. After the loop the subscription is removed and OPERATION_SCS or
 * OPERATION_FAIL is posted with the user's phone.
 */
package com.elridex.doorBell;

import android.os.Handler;
import android.os.Message;

import com.elridex.bean.DoorRelation;
import com.elridex.bean.User;
import com.elridex.doorBell.bean.BindAlarmIdInfo;
import com.elridex.util.Log;
import com.elridex.util.RxBus;
import com.p2p.core.P2PHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 给门铃绑定用户手机（推送报警消息）
 */
public class DoorBellAlarmBindRunnable implements Runnable {
    private static final String TAG = DoorBellAlarmBindRunnable.class.getSimpleName();
    /**
     * 绑定成功
     */
    public static final int OPERATION_SCS = 100;
    /**
     * 绑定失败
     */
    public static final int OPERATION_FAIL = 101;
    /**
     * 等待门铃回复的最长时间，超时记为该门铃绑定失败
     */
    private static final long REPLY_TIMEOUT_MILLIS = 10 * 1000;
    /**
     * 当前操作的用户
     */
    private User mCurOperationUser;

    /**
     * 是否想要绑定推送，不是就是解除绑定推送
     */
    private boolean mIsWantToBindAlarm = false;

    /**
     * 当前正在绑定推送的门铃Id
     */
    private volatile String mCurBindingDoorBellId;
    /**
     * Reset by run before each send and set by the reply callback or the timeout; run's wait for
     * that doorbell ends when it is true.
     */
    private volatile boolean mIsLastBindCompleted = false;

    /**
     * Users whose alarm ids make up the starting list built in getAlarmBindNewData.
     */
    private List<User> mUsers;
    /**
     * 门铃推送绑定操作返回结果
     */
    private volatile ConcurrentHashMap<String, Boolean> mDoorBellAlarmBindResultMap = new ConcurrentHashMap<>();

    /**
     * Receives the final message, so the outcome is delivered on the thread that owns this
     * Handler.
     */
    private Handler mHandler;

    public DoorBellAlarmBindRunnable(List<User> users, User curOperationUser, Handler handler) {
        this.mUsers = users;
        this.mCurOperationUser = curOperationUser;
        // Inverts the user's current flag: a user with doorAlarm true gets unbound, one with it
        // false gets bound.
        this.mIsWantToBindAlarm = !mCurOperationUser.getDoorAlarm();
        this.mHandler = handler;
        // Subscribing here means replies are received from construction until run finishes and
        // unsubscribes with this as the key.
        initObserver();
    }

    /**
     * 监听门铃绑定的返回
     */
    private void initObserver() {
        Subscription subscription = RxBus.getInstance().doSubscribe(BindAlarmIdInfo.class,
                new Action1<BindAlarmIdInfo>() {
                    @Override
                    public void call(BindAlarmIdInfo alarmBindResult) {
                        // The current doorbell id is read when each reply arrives, so a reply is
                        // credited to whichever doorbell run is waiting on at that moment.
                        handleGetAlarmIdResult(alarmBindResult, mCurOperationUser.getThirdId(), mCurBindingDoorBellId, mIsWantToBindAlarm);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        RxBus.getInstance().addSubscription(this, subscription);
    }

    /**
     * 处理绑定门铃Id返回
     *
     * @param bindAlarmIdInfo 返回结果
     * @param thirdId         手机号对应alarm
     * @param curDeviceId     当前门铃id
     * @param isBind          操作绑定/解绑
     */
    private void handleGetAlarmIdResult(BindAlarmIdInfo bindAlarmIdInfo, String thirdId, String curDeviceId, boolean isBind) {
        int srcID = bindAlarmIdInfo.getSrcID();
        int result = bindAlarmIdInfo.getResult();
        // The doorbell id must be a decimal number in int range, for example "123456" becomes
        // 123456, otherwise parseInt throws.
        int send_id = Integer.parseInt(mCurBindingDoorBellId);

        String[] new_data = null;

        // Result 1 is a reply carrying the doorbell's current alarm id list and ends the wait only
        // when no change is needed; any other result is an acknowledgement that always ends the
        // wait.
        if (bindAlarmIdInfo.getResult() == 1) {
            String[] last_bind_data = bindAlarmIdInfo.getData();

            boolean isExistThirdId = false;

            Log.d(TAG, "输入的手机号对应的AlarmId:" + thirdId);

            for (int i = 0; i < last_bind_data.length; i++) {
                Log.d(TAG, "已绑定AlarmId:" + last_bind_data[i]);
                if (last_bind_data[i].equals(thirdId)) {
                    isExistThirdId = true;

                }
            }

            // True when binding and the id is absent, or unbinding and the id is present;
            // otherwise the doorbell already matches and counts as a success.
            boolean isNeedBind = isBind ? !isExistThirdId : isExistThirdId;

            if (!isNeedBind) {
                mDoorBellAlarmBindResultMap.put(mCurBindingDoorBellId, true);
                mIsLastBindCompleted = true;
                return;
            }

            if (isBind) {
                if (!isExistThirdId) {
                    new_data = new String[last_bind_data.length + 1];
                    int len = last_bind_data.length;
                    for (int i = 0; i < len; i++) {
                        new_data[i] = last_bind_data[i];
                    }
                    //把输入的手机号对应的alarmid加入
                    new_data[len] = thirdId;
                }
            } else {

                if (isExistThirdId) {
                    // The new array is one shorter and keeps the remaining ids in their original
                    // order.
                    new_data = new String[last_bind_data.length - 1];//减去移动手机
                    int len = last_bind_data.length;
                    int num = 0;
                    for (int i = 0; i < len; i++) {
                        if (!last_bind_data[i].equals(thirdId)) {
                            new_data[num] = last_bind_data[i];
                            num++;
                        }
                    }
                }
            }

            for (int i = 0; i < new_data.length; i++) {
                Log.d(TAG, "待绑定AlarmId:" + new_data[i]);
            }
            // This resend uses the password held by DoorBellManager and a list built from the
            // doorbell's own reply instead of the list run sent; the completion flag stays false,
            // so run keeps waiting for the acknowledgement.
            String customerPwd = DoorBellManager.getInstance().getDevicePwd(curDeviceId);
            P2PHandler.getInstance().setBindAlarmId(curDeviceId, P2PHandler.getInstance().EntryPassword(customerPwd), new_data.length, new_data);
            Log.d(TAG, "setBindAlarmId发送绑定命令");

        } else {
            //result为0表示操作成功，result为9997表示绑定的手机号对应alarm已经存在
            if ((srcID == send_id && result == 0) || (result == 9997)) {
                Log.d(TAG, "操作AlarmId成功!,mCurBindingDoorBellId=" + mCurBindingDoorBellId);
                mDoorBellAlarmBindResultMap.put(mCurBindingDoorBellId, true);
            } else {
                Log.d(TAG, "操作AlarmId失败!,mCurBindingDoorBellId=" + mCurBindingDoorBellId + ",result=" + bindAlarmIdInfo.getResult());
                mDoorBellAlarmBindResultMap.put(mCurBindingDoorBellId, false);
            }

            mIsLastBindCompleted = true;
        }
    }

    /**
     * 获取绑定alarmID成员List去掉之前绑定手机（或者加上）
     *
     * @return 返回去掉之前绑定的手机（或者加上）
     */
    private String[] getAlarmBindNewData() {
        // Starts from the alarm ids of mUsers; binding appends the operator's id, and unbinding
        // drops it, which assumes the id is in the list since the result is exactly one shorter.
        String[] lastBindData = DoorBellTool.getLastAlarmBindData(mUsers);

        String[] newBindData = null;
        if (mIsWantToBindAlarm) {
            int len = lastBindData.length;
            newBindData = new String[len + 1];
            for (int i = 0; i < len; i++) {
                newBindData[i] = lastBindData[i];
            }
            newBindData[len] = mCurOperationUser.getThirdId();
        } else {
            newBindData = new String[lastBindData.length - 1];//减去移动手机
            int newBindDataNum = 0;
            int len = lastBindData.length;
            for (int i = 0; i < len; i++) {
                if (!lastBindData[i].equals(mCurOperationUser.getThirdId())) {
                    newBindData[newBindDataNum] = lastBindData[i];
                    newBindDataNum++;
                }
            }
        }
        // An empty list is never sent and becomes the single entry "0"; for example the only user
        // unbinding turns ["a"] into [] and then ["0"].
        if ((newBindData == null || newBindData.length == 0)) {
            Log.d(TAG, "处理得到new_data数量为0！！");
            // todo 手机绑定门铃也会走到这里，为了保证手机正常绑定门铃，先处理每一台门铃都有手机的情况
            newBindData = new String[]{"0"};
        }

        for (int i = 0; i < newBindData.length; i++) {
            Log.d(TAG, "待绑定AlarmId:" + newBindData[i]);
        }

        return newBindData;
    }

        @Override
    public void run() {
        Log.d(TAG, "门铃报警绑定线程开始运行！！！");
        // Computed once and sent unchanged to every doorbell, each with that doorbell's own
        // password.
        String[] new_data = getAlarmBindNewData();
        List<DoorRelation> doorRelations = DoorBellManager.getInstance().getDoorRelations();

        // 将用户和所有门铃绑定（此时有可能是绑定操作，也有可能是解绑操作）
        for (int i = 0, size = doorRelations.size(); i < size; i++) {
            DoorRelation doorRelation = doorRelations.get(i);
            String curDoorId = doorRelation.getDoorBellId();

            // Both fields are set before the send so that a reply arriving immediately is matched
            // to this doorbell and not mistaken for the previous one's completion.
            mCurBindingDoorBellId = curDoorId;
            mIsLastBindCompleted = false;
            P2PHandler.getInstance().setBindAlarmId(curDoorId, P2PHandler.getInstance().EntryPassword(doorRelation.getDoorBellPwd()), new_data.length, new_data);
            Log.d(TAG, "setBindAlarmId发送绑定命令");
            // Polls every 100 ms until the callback sets the flag. A doorbell that does not reply
            // within REPLY_TIMEOUT_MILLIS counts as failed. An interrupt is only logged and the wait
            // continues.
            long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MILLIS;
            while (!mIsLastBindCompleted) {
                if (System.currentTimeMillis() > deadline) {
                    mDoorBellAlarmBindResultMap.put(curDoorId, false);
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "该门铃设备绑定完成：" + curDoorId);
        }
        // Later replies belong to later operations.
        RxBus.getInstance().unSubscribe(this);
        // Success needs more than half of the recorded doorbells to have succeeded, so a partly
        // failed run can still report OPERATION_SCS.
        if (isAlarmBindOperationScs(mDoorBellAlarmBindResultMap)) {
            Message message = mHandler.obtainMessage(OPERATION_SCS, mCurOperationUser.getPhone());
            mHandler.sendMessage(message);
        } else {
            // todo 这里处理部分绑定成功部分失败问题（可弹窗进一步决策是否需要绑定失败的门铃重新绑定一遍）
            Message message = mHandler.obtainMessage(OPERATION_FAIL, mCurOperationUser.getPhone());
            mHandler.sendMessage(message);
        }
        Log.d(TAG, "门铃报警绑定线程结束运行。。。");
    }

    /**
     * 判断是否绑定成功
     *
     * @param alarmBindResultMap 绑定结果集合
     * @return 绑定是否成功
     */
    private boolean isAlarmBindOperationScs(ConcurrentHashMap<String, Boolean> alarmBindResultMap) {
        // Strict majority with integer division: 3 of 5 gives 3 > 2, true; 2 of 4 gives 2 > 2,
        // false; an empty map, as with no doorbells, gives 0 > 0, false.
        Set<String> set = alarmBindResultMap.keySet();
        Iterator<String> iterator = set.iterator();
        boolean bindResult;
        int scsNum = 0;
        while (iterator.hasNext()) {
            bindResult = alarmBindResultMap.get(iterator.next());
            if (bindResult)
                ++scsNum;
        }

        int total = alarmBindResultMap.size();
        Log.d(TAG, "成功个数：" + scsNum + ",total:" + total);
        return scsNum > total / 2;
    }
}
