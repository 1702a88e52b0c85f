/*
 * Queues outgoing commands as JSON strings and sends them one at a time, oldest first, over
 * NettyUtil.sChannel. The static add methods wrap a bean as {"code":N,"data":bean}, with codes 1
 * user, 2 Convenient, 3 Scene, 4 Program, 5 Command, 6 ArrayBean and 9 TimingStart. Each string is
 * appended to the shared commandList unless an equal string is already queued. Apart from
 * sendHomeID and some user actions, each add first runs checkLogin, which asks the PublicHandler
 * handler to connect or log in and drops the command when either step is missing. The run loop
 * polls the list and writes its head.
 */
package com.elridex.netty;

import com.alibaba.fastjson.JSON;
import com.elridex.bean.Command;
import com.elridex.bean.Convenient;
import com.elridex.bean.Scene;
import com.elridex.bean.TimingStart;
import com.elridex.bean.User;
import com.elridex.bean.butler.Program;
import com.elridex.bean.request.ArrayBean;
import com.elridex.channelhandler.PublicHandler;
import com.elridex.data.DataCenter;
import com.elridex.util.Log;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.Vector;

/**
 * 创建发送数据的线程，并按照创建的顺序发送数据，类似于先进先出
 * 所有数据均以json字符传输。
 */
public class SendCommandThread extends Thread {
    private static String TAG = SendCommandThread.class.getSimpleName();
    /**
     * Shared by caller threads and the sender thread; Vector synchronizes each single call, and
     * because it holds strings, contains compares by text.
     */
    public static Vector<Object> commandList = new Vector<>();


    /**
     * 发送homeid
     *
     * @param homeid
     */
    public static void sendHomeID(String homeid) {
        Log.e(TAG, ">>>>>>>>sendHomeID");
        StringBuffer stringBuffer = new StringBuffer();
        // homeid is inserted as is, so "a1" yields {"homeId":"a1"}; no login check applies, so
        // this can queue before login.
        stringBuffer.append("{\"homeId\":").append("\"").append(homeid).append("\"").append("}");
        if (!commandList.contains(stringBuffer.toString())) {
            commandList.add(stringBuffer.toString());
            Log.e(TAG, "增加命令：" + stringBuffer.toString());
        }
    }

    public static void addUser(User user) {
        // Acts 0, 1, 2, 3 and 5 queue at once. Any other act runs checkLogin first and falls
        // through into the same block when it passes; otherwise nothing is queued.
        switch (user.getAct()) {
            default:
                // 其它操作需先连接并登录
                if (!checkLogin()) {
                    break;
                }
            case 0:
            case 1:
            case 2:
            case 3:
            case 5: {
                StringBuilder command = new StringBuilder();
                command.append("{")
                        .append("\"code\":").append(1).append(",")
                        .append("\"data\":").append(JSON.toJSONString(user))
                        .append("}");
                // Equal text already waiting means the same user action is not queued twice.
                if (!commandList.contains(command.toString())) {
                    commandList.add(command.toString());
                    Log.e(TAG, "增加命令：" + command.toString());
                }
                break;
            }
        }
    }


    /**
     * 多控设备命令
     *
     * @param command 指定命令
     */
    public static void addDeviceCtrlCommand(Command command) {
        // When not ready, nothing is queued; the command is lost rather than held for later.
        if (checkLogin()) {
            StringBuilder frame = new StringBuilder();
            frame.append("{")
                    .append("\"code\":").append(5).append(",")
                    .append("\"data\":").append(JSON.toJSONString(command))
                    .append("}");
            if (!commandList.contains(frame.toString())) {
                commandList.add(frame.toString());
                Log.e(TAG, "增加命令：" + frame.toString());
            }
        }
    }

    /**
     * 便捷命令
     *
     * @param convenient
     */
    public static void addConvenient(Convenient convenient) {
        if (checkLogin()) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{")
                    .append("\"code\":").append(2).append(",")
                    .append("\"data\":").append(JSON.toJSONString(convenient))
                    .append("}");

            if (!commandList.contains(stringBuffer.toString())) {
                commandList.add(stringBuffer.toString());
                Log.e(TAG, "增加命令：" + stringBuffer.toString());
            }
        }
    }


    /**
     * 管家模式
     *
     * @param programe
     */
    public static void addButler(Program programe) {
        if (checkLogin()) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{")
                    .append("\"code\":").append(4).append(",")
                    .append("\"data\":").append(JSON.toJSONString(programe))
                    .append("}");

            if (!commandList.contains(stringBuffer.toString())) {
                commandList.add(stringBuffer.toString());
                Log.e(TAG, "增加命令：" + stringBuffer.toString());
            }
        }

    }

    /**
     * 添加情景模式
     *
     * @param scene
     */
    public static void addScene(Scene scene) {
        if (checkLogin()) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{")
                    .append("\"code\":").append(3).append(",")
                    .append("\"data\":").append(JSON.toJSONString(scene))
                    .append("}");

            if (!commandList.contains(stringBuffer.toString())) {
                commandList.add(stringBuffer.toString());
                Log.e(TAG, "增加命令：" + stringBuffer.toString());
            }
        }
    }

    /**
     * 定时模式
     *
     * @param timingStart
     */
    public static void addTiming(TimingStart timingStart) {
        if(checkLogin()) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{")
                    .append("\"code\":").append(9).append(",")
                    .append("\"data\":").append(JSON.toJSONString(timingStart))
                    .append("}");

            if(!commandList.contains(stringBuffer.toString())){
                commandList.add(stringBuffer.toString());
                Log.e(TAG,"增加命令："+stringBuffer.toString());
            }
        }
    }

    /**
     * 联动操作
     */
    public static void addArrayBean(ArrayBean bean) {
        if(checkLogin()) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{")
                    .append("\"code\":").append(6).append(",")
                    .append("\"data\":").append(JSON.toJSONString(bean))
                    .append("}");

            if(!commandList.contains(stringBuffer.toString())){
                commandList.add(stringBuffer.toString());
                Log.e(TAG,"增加命令："+stringBuffer.toString());
            }
        }
    }


    /**
     * 检测是否连接，没有连接就去连接，连上了就继续操作,检测是否已经登陆，没有登录就去登录
     *
     * @return
     */
    private static boolean checkLogin() {
        // Connection is checked first, so a disconnected client posts only 917 even if it is also
        // logged out; 924 is posted only when connected.
        if (!AcceptorIdleStateTrigger.sConnectedServer) {
            // 917: 请求连接服务器
            PublicHandler.getInstant().getHandler().sendEmptyMessage(917);
            Log.e(TAG, "服务未连接,开始尝试连接.");
            return false;
        } else if (!DataCenter.getInstance().isLoginSuccess()) {
            // 924: 请求登录
            PublicHandler.getInstant().getHandler().sendEmptyMessage(924);
            Log.e(TAG, "服务已连接，但还未登陆成功。");
            return false;
        }
        return true;
    }


    @Override
    public void run() {
        try {
            while (true) {
                // Sleeps 50 ms while the list is empty; when commands wait, send runs back to back
                // with no pause.
                if (commandList.size() == 0) {
                    SendCommandThread.sleep(50);
                } else if (commandList.size() > 0) {
                    Log.e(TAG, "待发送命令数：" + commandList.size());
                    send();
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupt during sleep, ends the loop and with it the
            // thread.
            e.printStackTrace();
        }
    }

    private void send() {
        // Only the head is read; entries added meanwhile go behind it, keeping first-in, first-out
        // order.
        Object tmp = commandList.get(0);
        Log.e(TAG, "正在发送:" + tmp.toString());

        ChannelFuture future = NettyUtil.sChannel.writeAndFlush(tmp.toString());//命令数组第一条
        // Removed as soon as the write is started, so an entry whose write later fails is not
        // retried.
        commandList.removeElement(tmp);

        // Netty runs the listener immediately if the write has already finished by this point.
        future.addListener(mChannelFutureListener);
    }


    /**
     * 查看消息是否发送成功
     */
    private ChannelFutureListener mChannelFutureListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            if (future.isSuccess()) {
                Log.e(TAG, "发送成功！");
            } else if (future.isCancelled()) {
                Log.e(TAG, "发送失败...");
            }
        }
    };
}
