/*
 * Turns app actions into command beans and hands them to SendCommandThread, one static method per
 * command. Most methods build a fresh User, Command, Convenient, Program, TimingStart, Scene or
 * ArrayBean, set an act code and the fields that command needs, and pass it to the
 * SendCommandThread add method for that bean type. sendTimingAdd and sendButlerSave instead set
 * the act on the caller's own object and send that object. The only shared state is sDisposable,
 * which sendGetInitData uses to pace its ten request methods when the connection is not LAN.
 * Methods that read the current phone need UserTool.getUser() to return a user, because getPhone
 * is called on it directly.
 */
package com.elridex.util;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.TimeUtils;
import com.elridex.bean.Command;
import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.bean.Scene;
import com.elridex.bean.SiteCommand;
import com.elridex.bean.TimingStart;
import com.elridex.bean.User;
import com.elridex.bean.butler.Program;
import com.elridex.bean.deviceinfo.DeviceSubsetList;
import com.elridex.bean.request.ArrayBean;
import com.elridex.netty.SendCommandThread;
import com.elridex.tool.RoomTool;
import com.elridex.tool.SmartConnect;
import com.elridex.tool.UserTool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 命令发送工具类
 */

public class CommandUtils {
    private static final String TAG = "CommandUtils";
    /**
     * Holds the running paced subscription started by sendGetInitData, or null when none is
     * running. It is static, so every call to sendGetInitData sees and replaces the same one.
     */
    private static Disposable sDisposable;

    /**
     * Private so the class is only used through its static methods.
     */
    private CommandUtils() {

    }
    
    /**
     * 发送登陆成功后所有获取数据的命令
     */
    public static void sendGetInitData() {
        // On LAN all ten requests are handed over at once, in the order below. Otherwise they are
        // spread out one per timer tick through the Observable further down.
        if (SmartConnect.getInstance().isLanConnectType()) {
            sendGetDeviceListCmd();
            sendMyZoneGet();
            sendGetDoorRelationCmd();
            sendFastCtrlGetAll();
            sendVideoGetArgument();
            sendGetSensorBindCamera();
            sendSecurityGetState();
            sendJPushRegisterationId();
            sendGetButlers();
            sendVideoGetInfos();
        } else {
            // 非局域网时按间隔逐条发送；上一轮未发完的先停掉，否则它会停掉这一轮
            if (sDisposable != null) {
                sDisposable.dispose();
            }
            // interval(100, 200) emits tick i at about 100 + 200·i ms, so ticks 0 to 9 send the
            // ten requests between about 100 and 1900 ms. observeOn moves each send, and the
            // dispose below, onto the Android main thread.
            sDisposable = Observable.interval(100, 200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn( AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long value) throws Exception {
                            Log.e(TAG, "sendGetInitData accept: aLong= " + value);
                            // Turns the Long tick into an int for the switch. Values stay small
                            // because the subscription is disposed by tick 21.
                            int count = Integer.parseInt(String.valueOf(value));
                            switch (count) {
                                case 0:
                                    sendGetDeviceListCmd();
                                    break;
                                case 1:
                                    sendMyZoneGet();
                                    break;
                                case 2:
                                    sendGetDoorRelationCmd();
                                    break;
                                case 3:
                                    sendFastCtrlGetAll();
                                    break;
                                case 4:
                                    sendVideoGetArgument();
                                    break;
                                case 5:
                                    sendGetSensorBindCamera();
                                    break;
                                case 6:
                                    sendSecurityGetState();
                                    break;
                                case 7:
                                    sendJPushRegisterationId();
                                    break;
                                case 8:
                                    sendGetButlers();
                                    break;
                                case 9:
                                    sendVideoGetInfos();
                                    break;
                            }
                            // Ticks 10 to 20 send nothing. The subscription is disposed on tick
                            // 21, about 100 + 21·200 = 4300 ms after start. A second call before
                            // then disposes this sequence first, so sDisposable is always this one.
                            if (value > 20 && sDisposable != null) {
                                sDisposable.dispose();
                                sDisposable = null;
                            }
                        }
                    });
        }
    }

    /**
     * 发送隐藏改变命令
     */
    public static void sendHiddenChangeCmd(List<DeviceSubsetList> subsetLists) {
        // Each DeviceSubsetList in subsetLists goes out in one ArrayBean with act 14, rather than
        // one command per entry.
        Log.d(TAG, "sendHiddenChangeCmd: 发送隐藏改变命令");
        ArrayBean bean = new ArrayBean();
        bean.setAct(14);
        bean.setList(subsetLists);
        SendCommandThread.addArrayBean(bean);
    }

    /**
     * 发送定时获取列表
     */
    public static void sendTimingGetList(String devId) {
        Log.d(TAG, "sendTimingGetList: 发送定时获取列表,devId=" + devId);
        // Only the device id is set, so the request is scoped to that device's timings.
        TimingStart bean = new TimingStart();
        bean.setAct(6);
        bean.setDevId(devId);
        SendCommandThread.addTiming(bean);
    }

    /**
     * 定时开关改变
     * @param id id
     * @param isOpened 是否打开
     */
    public static void sendTimingChangeState(String id, boolean isOpened) {
        Log.d(TAG, "sendTimingChangeState: 发送定时改变状态,id="+id);
        // state carries the requested on/off value for the timing with this id.
        TimingStart bean = new TimingStart();
        bean.setAct(3);
        bean.setId(id);
        bean.setState(isOpened);
        SendCommandThread.addTiming(bean);
    }

    /**
     * 删除定时
     * @param id id
     */
    public static void sendTimingDelete(String id) {
        Log.d(TAG, "sendTimingDelete: 发送定时删除,id="+id);
        TimingStart bean = new TimingStart();
        bean.setAct(4);
        bean.setId(id);
        SendCommandThread.addTiming(bean);
    }

    /**
     * 新增定时或编辑
     *
     * @param isEidt      是否编辑
     * @param timingStart 定时信息
     */
    public static void sendTimingAdd(boolean isEidt, TimingStart timingStart) {
        Log.d(TAG, "sendTimingAdd: 发送定时新增或编辑命令,edit=" + isEidt
                + ",bT=" + timingStart.getBeTime()
                + ",eT=" + timingStart.getEndTime()
                + ",week=" + timingStart.getWeek());
        // Sets the act on the caller's timingStart and sends that same object, so the caller sees
        // act, oldId and state changed afterwards. Example: editing a timing with id "7" sends act
        // 2 with oldId "7" and keeps state as it was. A new timing sends act 1 with state forced
        // to true.
        if (isEidt) {
            timingStart.setAct(2);
            timingStart.setOldId(timingStart.getId());
        } else {
            timingStart.setAct(1);
            timingStart.setState(true);
        }
        SendCommandThread.addTiming(timingStart);
    }

    /**
     * 发送场景执行命令
     * @param roomId 房间id
     * @param task 任务
     */
    public static void sendSceneExec(Integer roomId, Integer task) {
        Scene bean = new Scene();
        bean.setAct(1);
        bean.setRoomId(roomId);
        // The id is roomId and task joined by a comma. For example, roomId 3 and task 5 give
        // "3,5". A null argument is written as the text "null".
        bean.setId(new StringBuilder().append(roomId).append(",") .append(task).toString());
        SendCommandThread.addScene(bean);
    }
    
    /**
     * 发送获取所有管家
     */
    public static void sendGetButlers() {
        Log.e(TAG, ">>>>>>>>>发送获取所有管家");
        // Only act 48 is set, so the request targets no single programme.
        Program bean = new Program();
        bean.setAct(48);
        SendCommandThread.addButler(bean);
    }
    
    /**
     * 发送管家开关命令
     */
    public static void sendButlerSwitchState(Program program) {
        Log.e(TAG, ">>>>>>>>>发送管家切换开关：" + program.getProgramID());
        // Copies only the programme id and the flipped state into a new Program, so none of the
        // programme's other fields are sent.
        Program bean = new Program();
        bean.setAct(17);
        bean.setProgramID(program.getProgramID());
        // Sends the opposite of the current state and leaves program untouched. Its state
        // only changes when a reply arrives.
        bean.setState(!program.getState());
        SendCommandThread.addButler(bean);
    }
    
    /**
     * 发送管家删除命令
     */
    public static void sendButlerDelete(Program program) {
        Log.e(TAG, ">>>>>>>>>发送管家删除："+program.getProgramID());
        // Only the programme id goes out with act 32. The programme's other fields are not sent.
        Program bean = new Program();
        bean.setAct(32);
        bean.setProgramID(program.getProgramID());
        SendCommandThread.addButler(bean);
    }

    /**
     * 发送管家获取单个信息命令
     */
    public static void sendButlerGetInfo(Integer programId) {
        Log.e(TAG, ">>>>>>>>>发送管家获取单个信息：" + programId);
        // Fetches one programme by id. programId is sent as given, including null.
        Program bean = new Program();
        bean.setAct(49);
        bean.setProgramID(programId);
        SendCommandThread.addButler(bean);
    }

    /**
     * 发送管家修改名字命令
     */
    public static void sendButlerChangeName(Integer programId, String name) {
        Log.e(TAG, ">>>>>>>>>发送管家改名："+programId);
        Program bean = new Program();
        // Renames only the programme name. Triggers, conditions and commands are not part of this
        // command.
        bean.setAct(16);
        bean.setProgramID(programId);
        bean.setProgramName(name);
        SendCommandThread.addButler(bean);
    }
    
    /**
     * 发送管家信息保存命令
     *
     * @param isNewCreate 是否新建
     * @param program     待保存的动作
     */
    public static boolean sendButlerSave(boolean isNewCreate,
                                         Program program) {
        Log.e(TAG, ">>>>>>>>>发送管家信息保存命令："+program.getProgramID());
        // Creating always sends act 1 with state false, whatever state the caller set, so a new
        // programme starts switched off.
        if (isNewCreate) {
            program.setAct(1);
          program.setState(false);
        } else {
            // An edit with no trigger, no condition and no command list has nothing to change. The
            // method returns false without sending, and the caller's program is left without an
            // act set. In every other case it returns true after sending.
            if (program.getTrigger() == null && program.getCondition() == null && program.getCommandList() == null){
                Log.e(TAG, "sendButlerSave: 未做任何修改，取消发送修改条件、任务命令");
                return false;
            }
            // An edit sends act 19 with whatever trigger, condition and command list the caller
            // filled in, and sends the caller's own object.
            program.setAct(19);
        }
        SendCommandThread.addButler(program);
        return true;
    }
    
    /**
     * 发送更新推送ID
     */
    public static void sendJPushRegisterationId() {
        String registrationId = JPushInterface.getRegistrationID(JYApplication.getContext());
        // With an empty registration id nothing is sent, so during sendGetInitData the tick for
        // this request may pass with no command.
        if (!registrationId.isEmpty()) {
            Log.e(TAG, ">>>>>>>>>发送更新推送ID");
            User bean = new User();
            // The current user's phone identifies whose push id is updated, and the push
            // registration id is carried in thirdId.
            bean.setPhone(UserTool.getUser().getPhone());
            bean.setThirdId(registrationId);
            bean.setAct(6);
            SendCommandThread.addUser(bean);
        }
    }
    
    /**
     * 发送获取安防状态
     */
    public static void sendSecurityGetState() {
        Log.e(TAG, ">>>>>>>>>发送获取安防状态");
        // The state request is tied to the current user's phone, unlike the change command below,
        // which sends no phone.
        User bean = new User();
        bean.setPhone(UserTool.getUser().getPhone());
        bean.setAct(29);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送安防状态改变
     */
    public static void sendSecurityChangeStateCmd(int areaTag, boolean isOpen) {
        // areaTag is sent as text in devType. For example, area 2 becomes "2", and isOpen becomes
        // "on" or "off". The bean goes through the device-control path, not addUser.
        Command bean = new Command();
        bean.setType("alarm");
        bean.setDevType(String.valueOf(areaTag));
        bean.setOrder(isOpen ? "on" : "off");
        SendCommandThread.addDeviceCtrlCommand(bean);
    }

    /**
     * 发送获取萤石信息
     */
    public static void sendVideoGetInfos() {
        Log.e(TAG, ">>>>>>>>>发送获取萤石参数");
        // Unlike sendVideoGetArgument, this request sets no phone, only act 30.
        User bean = new User();
        bean.setAct(30);
        SendCommandThread.addUser(bean);
    }
    
    /**
     * 发送获取萤石参数
     */
    public static void sendVideoGetArgument() {
        Log.e(TAG, ">>>>>>>>>发送获取萤石参数");
        User bean = new User();
        // Ties the request to the current user's phone with act 25.
        bean.setPhone(UserTool.getUser().getPhone());
        bean.setAct(25);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送添加监控设备
     */
    public static void sendVideoDeviceAdd(String id, String pwd) {
        Log.e(TAG, ">>>>>>>>>发送添加监控设备");
        // The device password travels in the sms field of the User bean.
        User bean = new User();
        bean.setPhone(UserTool.getUser().getPhone());
        bean.setDevId(id);
        bean.setSms(pwd);
        bean.setAct(45);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送删除监控设备
     */
    public static void sendVideoDeviceDelete(String id) {
        Log.e(TAG, ">>>>>>>>>发送删除监控设备");
        User bean = new User();
        // Type "ys" is sent along with the device id to remove.
        bean.setPhone(UserTool.getUser().getPhone());
        bean.setDevId(id);
        bean.setType("ys");
        bean.setAct(50);
        SendCommandThread.addUser(bean);
    }

    /**
     * 修改通道信息（隐藏与否，名称）
     *
     * @param devId  设备ID
     * @param name   新名称
     * @param hidden 是否隐藏
     */
    public static void sendVideoDeviceChangeInfo(String devId, String name, boolean hidden) {
        Log.e(TAG, ">>>>>>>>>发送修改通道信息");
        User bean = new User();
        bean.setDevId(devId);
        bean.setName(name);
        // The hidden flag is carried in the doorAlarm field, and type "ys" goes with it.
        bean.setDoorAlarm(hidden);
        bean.setType("ys");
        bean.setAct(80);
        SendCommandThread.addUser(bean);
    }

    /**
     * Saves the order given in list, sent through the sort field with act 44 together with the
     * current user's phone.
     */
    public static void sendMyZoneSaveConfig(List<Integer> list) {
        Log.e(TAG, ">>>>>>>>>发送保存我的地盘配置");
        User bean = new User();
        bean.setPhone(UserTool.getUser().getPhone());
        bean.setAct(44);
        bean.setSort(list);
        SendCommandThread.addUser(bean);
    }
    
    /**
     * 发送我的地盘场景控制
     *
     * @param turnOn       开或关
     * @param sceneList 执行任务的场景
     */
    public static void sendMyZoneControl(boolean turnOn, List<SiteCommand> sceneList) {
        User bean = new User();
        // turnOn picks act 64 and off picks act 65. The SiteCommand list is sent unchanged for
        // either.
        if (turnOn) {
            bean.setAct(64);
        } else {
            bean.setAct(65);
        }
        bean.setSiteCommand(sceneList);
        SendCommandThread.addUser(bean);
    }
    
    /**
     * 发送获取我的地盘
     */
    public static void sendMyZoneGet() {
        Log.e(TAG, ">>>>>>>>>发送获取我的地盘");
        User bean = new User();
        // Scoped to the current user's phone with act 26.
        bean.setPhone(UserTool.getUser().getPhone());
        bean.setAct(26);
        SendCommandThread.addUser(bean);
    }
    
    /**
     * 发送获取门铃机状态
     */
    public static void sendGetBoxStateCmd() {
        // Only act 24 is set. No phone or device id is sent.
        User bean = new User();
        bean.setAct(24);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送门铃呼叫绑定结果
     *
     * @param userPhone    用户手机号码
     * @param doorBellId   门铃机ID
     * @param bindChangeTo 绑定状态
     */
    public static void sendDoorBellAlarmBindResultCmd(String userPhone, String doorBellId, boolean bindChangeTo) {
        Log.d(TAG, "发送门铃呼叫绑定结果，" + userPhone + "," + doorBellId + "," + bindChangeTo);
        User bean = new User();
        // The doorbell id goes in thirdId and the requested bind state goes in doorAlarm. The
        // phone is the one passed in, not the current user's.
        bean.setAct(40);
        bean.setPhone(userPhone);
        bean.setThirdId(doorBellId);
        bean.setDoorAlarm(bindChangeTo);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送门铃门锁关系添加命令
     *
     * @param doorLockId      门锁ID
     * @param doorBellId      门铃机ID
     * @param doorLockBindPwd 门铃机绑定密码
     */
    public static void sendDoorRelationAdd(String doorLockId, String doorBellId, String doorLockBindPwd) {
        Log.d(TAG, "发送门锁关系添加，" + doorLockId + "," + doorBellId);
        // The door lock id goes in devId, the doorbell id in thirdId and the bind password in pwd.
        User bean = new User();
        bean.setAct(41);
        bean.setDevId(doorLockId);
        bean.setThirdId(doorBellId);
        bean.setPwd(doorLockBindPwd);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送门铃门锁关系删除
     *
     * @param doorLockId 门锁ID
     */
    public static void sendDoorRelationDelete(@NonNull String doorLockId, String doorBellId) {
       Log.d(TAG, "发送门锁关系删除，" + doorLockId);
        User bean = new User();
        // Both ids are sent, with the lock in devId and the bell in thirdId, even though only the
        // lock id is marked NonNull.
        bean.setAct(52);
        bean.setDevId(doorLockId);
        bean.setThirdId(doorBellId);
        SendCommandThread.addUser(bean);

    }

    /**
     * 发送获取门铃门锁关系
     */
    public static void sendGetDoorRelationCmd() {
        Log.e(TAG, "获取门铃门锁关系>>>>>>>>>>>>>>>>>>>>");
        User bean = new User();
        // Scoped to the current user's phone with act 23.
        bean.setAct(23);
        bean.setPhone(UserTool.getUser().getPhone());
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送检查手机号
     */
    public static void sendCheckPhoneCmd(String phone) {
        Log.e(TAG, ">>>>>>>>>发送检查手机号");
        // Only the phone is set on the bean. No act is assigned here.
        User bean = new User();
        bean.setPhone(phone);
        SendCommandThread.addUser(bean);
    }
    
    /**
     * 发送修改房间名
     */
    public static void sendChangeRoomNameCmd(Integer roomId, String newRoomName) {
        User bean = new User();
        // Identifies the room by id and sends the new name in name.
        bean.setAct(37);
        bean.setRoomId(roomId);
        bean.setName(newRoomName);
        SendCommandThread.addUser(bean);
    }
    
    /**
     * 发送修改设备名
     */
    public static void sendChangeDeviceName(DeviceList deviceList, String newName) {
        User bean = new User();
        // Besides the id, the device's gateway id goes in thirdId and its type goes in type, both
        // taken from deviceList.
        bean.setAct(36);
        bean.setDevId(deviceList.getId());
        bean.setName(newName);
        bean.setThirdId(deviceList.getGwId());
        bean.setType(deviceList.getType());
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送修改子设备信息（名称，隐藏与否）
     */
    public static void sendChangeSubDeviceInfo(String devId, String devName, boolean isHidden) {
        android.util.Log.e(TAG, "sendChangeSubDeviceInfo: 发送修改子设信息,devId=" + devId + ",devName=" + devName + ",hidden=" + isHidden);
        User bean = new User();
        // The hidden flag rides in doorAlarm, as in sendVideoDeviceChangeInfo, but with act 82.
        bean.setAct(82);
        bean.setDevId(devId);
        bean.setName(devName);
        bean.setDoorAlarm(isHidden);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送修改设备所在的房间
     */
    public static void sendChangeRoomOfDevice(String devid, Integer newRoomId, String devType) {
        User bean = new User();
        // The device type is sent along with the device id and the target room id.
        bean.setAct(38);
        bean.setDevId(devid);
        bean.setRoomId(newRoomId);
        bean.setType(devType);
        SendCommandThread.addUser(bean);
    }
    
    /**
     * 删除房间
     */
    public static void sendDeteleRoom(Integer roomId) {
        User bean = new User();
        // Only the room id is sent. The log line is written after the bean has been handed over.
        bean.setAct(49);
        bean.setRoomId(roomId);
        SendCommandThread.addUser(bean);
        Log.e(TAG, ">>>>>>>>>发送删除房间命令");
    }
    
    /**
     * 发送日志查询命令
     */
    public static void sendSafetyLogReqCmd(long firstTime, long finallyTime, String devId) {
        // Both times are seconds. They are multiplied by 1000 only to build the log text, and the
        // bean carries the unconverted values. Type "desc" is sent with every query.
        Log.e(TAG, ">>>>>>>>>发送日志查询命令，开始："
                + TimeUtils.millis2String(firstTime * 1000) + ",结束："
                + TimeUtils.millis2String(finallyTime * 1000) + ",传感器id:" + devId);
        User bean = new User();
        bean.setAct(22);
        bean.setFirstTime(firstTime);
        bean.setTime(finallyTime);
        bean.setDevId(devId);
        bean.setType("desc");
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送管家日志查询命令
     */
    public static void sendButlerLogReqCmd(long firstTime, long finallyTime) {
        // Same time handling as sendSafetyLogReqCmd, but with act 21 and no device id, so the
        // query is not limited to one sensor.
        Log.e(TAG, ">>>>>>>>>发送日志查询命令，开始："
                + TimeUtils.millis2String(firstTime * 1000) + ",结束："
                + TimeUtils.millis2String(finallyTime * 1000));
        User bean = new User();
        bean.setAct(21);
        bean.setFirstTime(firstTime);
        bean.setTime(finallyTime);
        bean.setType("desc");
        SendCommandThread.addUser(bean);
    }


    /**
     * Scoped to the current user's phone with act 28.
     */
    public static void sendGetSensorBindCamera() {
        Log.e(TAG, ">>>>>>>>>发送获取安防传感器绑定摄像头");
        User bean = new User();
        bean.setPhone(UserTool.getUser().getPhone());
        bean.setAct(28);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送登陆命令
     *
     * @param accoun 手机号
     * @param pwd  密码
     */
    public static void sendLoginCmd(String accoun, String pwd) {
        Log.e(TAG, ">>>>>>>>>发送登陆命令");
        User bean = new User();
        // Act 0 with the phone and password as given.
        bean.setAct(0);
        bean.setPhone(accoun);
        bean.setPwd(pwd);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送忘记密码获取短信验证码
     *
     * @param accoun 手机号
     */
    public static void sendForgetGetSmsCmd(String accoun) {
        Log.e(TAG, ">>>>>>>>>发送获取忘记密码短信验证码命令");
        User bean = new User();
        // Act 5 sends only the phone, unlike sendGetSmsCmd, which uses act 1 for the same single
        // field.
        bean.setAct(5);
        bean.setPhone(accoun);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送获取短信验证码
     *
     * @param accoun 手机号
     */
    public static void sendGetSmsCmd(String accoun) {
        Log.e(TAG, ">>>>>>>>>发送获取短信验证码命令");
        User bean = new User();
        bean.setAct(1);
        bean.setPhone(accoun);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送注册命令
     *
     * @param accoun 用户账号
     * @param pwd    用户密码
     * @param smsCode 短信验证码
     * @param name   昵称
     */
    public static void sendRegisterCmd(String accoun, String pwd, String smsCode, String name) {
        Log.e(TAG, ">>>>>>>>>发送注册命令");
        User bean = new User();
        // The phone, password, SMS code and nickname all go in one User bean with act 3.
        bean.setAct(3);
        bean.setPhone(accoun);
        bean.setPwd(pwd);
        bean.setSms(smsCode);
        bean.setName(name);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送忘记密码命令
     *
     * @param accoun 用户账号
     * @param pwd    新密码
     * @param sms    短信验证码
     */
    public static void sendForgetCmd(String accoun, String pwd, String sms) {
        User bean = new User();
        // The new password goes in nePwd, not pwd, together with the phone and SMS code.
        bean.setAct(2);
        bean.setPhone(accoun);
        bean.setNePwd(pwd);
        bean.setSms(sms);
        SendCommandThread.addUser(bean);
        Log.e(TAG, ">>>>>>>>>发送忘记密码命令");
    }

    /**
     * 发送更改密码命令
     *
     * @param pwd_old 旧密码
     * @param pwd_new 新密码
     */
    public static void sendChangeCmd(String pwd_old, String pwd_new) {
        Log.e(TAG, ">>>>>>>>>发送修改密码命令");
        User bean = new User();
        // The old password goes in pwd and the new one in nePwd, for the current user's phone.
        bean.setAct(32);
        bean.setPhone(UserTool.getUser().getPhone());
        bean.setPwd(pwd_old);
        bean.setNePwd(pwd_new);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送更改权限命令
     */
    public static void sendChangeJurCmd(String fromPhone,Integer chJur,Integer toJur) {
        Log.e(TAG, ">>>>>>>>>发送修改权限命令");
        User bean = new User();
        // fromPhone picks the account, chJur and toJur go in their own fields, and the act is 35.
        bean.setAct(35);
        bean.setPhone(fromPhone);
        bean.setChJur(chJur);
        bean.setJur(toJur);
        SendCommandThread.addUser(bean);
    }

    /**
     * 删除账户命令
     */
    public static void sendDeleteAccountCmd(String userPhone) {
        Log.e(TAG, ">>>>>>>>>发送删除用户命令");
        User bean = new User();
        // Deletes the account of the phone passed in, not necessarily the current user's.
        bean.setAct(48);
        bean.setPhone(userPhone);
        SendCommandThread.addUser(bean);
    }

    /**
     * 请求头像命令
     */
    public static void sendGetSingleImgCmd(String phone) {
        Log.e(TAG, ">>>>>>>>>发送请求头像命令：" + phone);
        User bean = new User();
        // Requests the avatar for any phone passed in.
        bean.setAct(17);
        bean.setPhone(phone);
        SendCommandThread.addUser(bean);
    }

    /**
     * 发送改变头像命令
     */
    public static void sendChangeSingleImgCmd(byte[] bitmap2Bytes, String userImgpath) {
        User bean = new User();
        // The image bytes and the local image path are both sent for the current user's phone.
        bean.setHeadImage(bitmap2Bytes);
        bean.setAct(34);
        bean.setPhone(UserTool.getUser().getPhone());
        bean.setImagePath(userImgpath);
        SendCommandThread.addUser(bean);
        Log.e(TAG, ">>>>>>>>>发送更改头像命令");
    }

    /**
     * 发送更改昵称
     */
    public static void sendChangeUserNameCmd(String name) {
        Log.e(TAG, ">>>>>>>>>发送更改昵称命令");
        User user = new User();
        // Renames the current user, identified by phone.
        user.setAct(33);
        user.setPhone(UserTool.getUser().getPhone());
        user.setName(name);
        SendCommandThread.addUser(user);
    }

    /**
     * 获取用户列表
     */
    public static void sendGetUserListCmd() {
        User user = new User();
        // Only act 20 is set. No phone is sent.
        user.setAct(20);
        SendCommandThread.addUser(user);
    }

    /**
     * 获取所有设备信息
     */
    public static void sendGetDeviceListCmd() {
        Log.e(TAG, "请求所有设备信息");
        // Scoped to the current user's phone with act 16. It is the first request sent by
        // sendGetInitData.
        User bean = new User();
        bean.setAct(16);
        bean.setPhone(UserTool.getUser().getPhone());
        SendCommandThread.addUser(bean);
    }

    /**
     * 获取设备信息,不带phone
     */
    public static void sendGetDeviceInfoCmd(String devid, String devtype) {
        User bean = new User();
        // Looks up one device by id and type, with no phone.
        bean.setAct(18);
        bean.setDevId(devid);
        bean.setType(devtype);
        SendCommandThread.addUser(bean);
    }


    /**
     * 获取播放列表命令
     */
    public static void sendGetSongListCmd(String devId) {
        User bean = new User();
        // Asks for one device's play list by device id.
        bean.setAct(19);
        bean.setDevId(devId);
        SendCommandThread.addUser(bean);
    }


    /**
     * 发送电源控制命令（开、关）
     */
    public static void sendDeviceCtrlPowerCmd(String id, String type, boolean isOpen) {
        Log.d(TAG, "sendDeviceCtrlPowerCmd: devId=" + id
                + ",type=" + type
                + ",on=" + isOpen);
        // A power command is cmdstr "power" with order "on" or "off", sent through the
        // five-argument overload with no gateway.
        sendDeviceCtrlCmd(id, type, "power", isOpen ? "on" : "off");
    }

    /**
     * 发送设备控制命令
     */
    public static void sendDeviceCtrlCmd(String id, String type, String cmdstr, String order) {
        Log.d(TAG, "sendDeviceCtrlCmd: devId=" + id
                + ",type=" + type
                + ",command=" + cmdstr
                + ",order=" + order);
        // Delegates with gwId null, so the Command leaves devGw unset.
        sendDeviceCtrlCmd(id,type,null,cmdstr,order);
    }
    /**
     * 发送设备控制命令（包含设备以及所属网关）
     */
    public static void sendDeviceCtrlCmd(String id, String type,String gwId, String cmdstr, String order) {
        Log.d(TAG, "sendDeviceCtrlCmd: devId=" + id
                + ",type=" + type
                + ",devGw="+gwId
                + ",command=" + cmdstr
                + ",order=" + order);
        // This overload fills only id, command, order, type and gateway. Room, device type and
        // standby stay unset, unlike the DeviceList overload below.
        Command bean = new Command();
        bean.setDevId(id);
        bean.setCmdStr(cmdstr);
        bean.setOrder(order);
        bean.setType(type);
        bean.setDevGw(gwId);
        SendCommandThread.addDeviceCtrlCommand(bean);
    }

    /**
     * 发送服务器设备控制命令
     *
     * @param deviceList 设备
     * @param cmd        cmd
     * @param order      order
     */
    public static void sendDeviceCtrlCmd(DeviceList deviceList, String cmd, String order) {
        // Passes standby null. Calling with a literal null as the third argument matches both the
        // String and the Integer overloads and does not compile without a cast.
        sendDeviceCtrlCmd(deviceList, cmd, order, null);
    }

    /**
     * Sends a standby value with order left null.
     */
    public static void sendDeviceCtrlCmd(DeviceList deviceList, String cmd, Integer standby) {
        sendDeviceCtrlCmd(deviceList, cmd, null, standby);
    }

    /**
     * 发送服务器设备控制命令
     *
     * @param deviceList 设备
     * @param cmd        cmd
     * @param order      order
     */
    public static void sendDeviceCtrlCmd(DeviceList deviceList, String cmd, String order, Integer standby) {
        Log.d(TAG, "sendDeviceCtrlCmd: 发送设备控制命令");
        Command bean = new Command();
        bean.setDevId(deviceList.getId());
        bean.setCmdStr(cmd);
        bean.setStandby(standby);
        bean.setOrder(order);
        bean.setDevType(deviceList.getDevType());
        bean.setType(deviceList.getType());
        bean.setRoomId(deviceList.getRoomId());
        bean.setDevGw(deviceList.getGwId());
        // Runs after setStandby, so for type "door" standby is always 1 and overrides the value
        // passed in. Any other type keeps the caller's standby, which may be null.
        if (deviceList.getType().equals("door")) {
            bean.setStandby(1);
        }
        SendCommandThread.addDeviceCtrlCommand(bean);
    }

    /**
     * 发送服务器温度控制命令
     */
    public static void sendDeviceCtrlTempCmd(DeviceList deviceList, String cmd, Integer setT) {
        Command bean = new Command();
        // Only id, command, target temperature and type are sent. Gateway, room and order from
        // deviceList are not included.
        bean.setDevId(deviceList.getId());
        bean.setCmdStr(cmd);
        bean.setSetT(setT);
        bean.setType(deviceList.getType());
        SendCommandThread.addDeviceCtrlCommand(bean);
    }

    /**
     * 发送服务器温度控制命令（传子设备id）
     */
    public static void sendDeviceCtrlTempCmd(String subDeviceId, String cmd, Integer setT,String type) {
        Command bean = new Command();
        // Same as the DeviceList form, but the caller supplies the sub-device id and type
        // directly.
        bean.setDevId(subDeviceId);
        bean.setCmdStr(cmd);
        bean.setSetT(setT);
        bean.setType(type);
        SendCommandThread.addDeviceCtrlCommand(bean);
    }

    /**
     * 获取所有快捷控制任务列表
     */
    public static void sendFastCtrlGetAll() {
        Log.e(TAG, "请求捷控列表");
        // Only act 48 is set, so the request covers every quick-control task.
        Convenient bean = new Convenient();
        bean.setAct(48);
        SendCommandThread.addConvenient(bean);
    }


    /**
     * 请求一个快捷控制的执行任务
     */
    public static void sendFastCtrlGet(Integer id) {
        Log.e(TAG, "请求捷控执行任务");
        Convenient bean = new Convenient();
        // Asks for one task's command list by id.
        bean.setAct(49);
        bean.setId(id);
        SendCommandThread.addConvenient(bean);
    }

    /**
     * 执行一个快捷控制任务
     */
    public static void sendFastCtrlStart(Integer taskId) {
        Convenient convenient = new Convenient();
        // Runs the quick-control task with this id.
        convenient.setAct(1);
        convenient.setId(taskId);
        SendCommandThread.addConvenient(convenient);
    }


    /**
     * 新增快捷控制任务
     */
    public static void sendFastCtrlAdd(String fastCtrlName, Integer icon, Integer roomId) {
        Convenient fastCtrl = new Convenient();
        // Act 0 creates a task. The area flag is derived from roomId through RoomTool, and the
        // bean is logged as JSON after it has been handed over.
        fastCtrl.setAct(0);
        fastCtrl.setName(fastCtrlName);
        fastCtrl.setImg(icon);
        fastCtrl.setRoomId(roomId);
        fastCtrl.setArea(RoomTool.isPublicAreaRoom(roomId));
        SendCommandThread.addConvenient(fastCtrl);
        Log.e("sendFastCtrlAdd", JSON.toJSONString(fastCtrl));
    }

    /**
     * 发送修改快捷控制名称
     */
    public static void sendFastCtrlChangeName(Integer id, String name, Integer img) {
        Log.e(TAG, ">>>>>>>>>发送修改捷控名称");
        Convenient bean = new Convenient();
        // The name and icon change together. Callers that only rename must pass the current img.
        bean.setAct(17);
        bean.setId(id);
        bean.setName(name);
        bean.setImg(img);
        SendCommandThread.addConvenient(bean);
    }

    /**
     * 删除快捷控制任务
     */
    public static void sendFastCtrlDetele(Convenient fastCtrl) {
        Convenient bean = new Convenient();
        bean.setAct(32);
        // Both the task id and its room id are sent, taken from fastCtrl.
        bean.setId(fastCtrl.getId());
        bean.setRoomId(fastCtrl.getRoomId());
        SendCommandThread.addConvenient(bean);
    }

    /**
     * 发送快捷控制任务命令
     */
    public static void sendFastCtrlTaskChange(Convenient fastCtrl, List<Command> commandlist) {
        Convenient bean = new Convenient();
        // Sends the whole commandlist for the task with act 16, identified by the task id and room
        // id.
        bean.setAct(16);
        bean.setCommandList(commandlist);
        bean.setId(fastCtrl.getId());
        bean.setRoomId(fastCtrl.getRoomId());
        SendCommandThread.addConvenient(bean);
    }

    /**
     * 删除快捷控制任务中的一个任务
     */
    public static void sendFastCtrlTaskDetele(Convenient fastCtrl, String devId) {
        Convenient bean = new Convenient();
        // Removes only the entry for devId from the task's commands, identified by the task id and
        // room id.
        bean.setAct(33);
        bean.setId(fastCtrl.getId());
        bean.setRoomId(fastCtrl.getRoomId());
        bean.setDevId(devId);
        SendCommandThread.addConvenient(bean);
    }
}
