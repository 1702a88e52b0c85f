/*
 * Mutable data holder for one account's request and profile fields (phone, passwords, SMS code,
 * home, room, device and image data), plus int codes that tag requests in separate numeric groups:
 * 0–6, 16–30, 32–52, 0x40–0x41, 80 and 82, and area kinds 1–3. Every field is a wrapper or
 * reference, so anything never set reads as null, except through getDoorAlarm, which turns null
 * into false. clear() drops the SMS code and both passwords but keeps identity and home fields, so
 * one instance can be reused after a credential request.
 */
package com.elridex.bean;

import android.graphics.Bitmap;

import java.util.List;

public class User {
    /**
     * The 0–6 group shares its numbers with the area codes below (UNLIMITED_SMS and
     * AREA_ALARM_ROOM are both 1), so a value only has meaning together with the field or call it
     * is passed to.
     */
    public static final int UNLIMITED_LOGIN = 0;
    public static final int UNLIMITED_SMS = 1;
    public static final int UNLIMITED_FORGET = 2;
    public static final int UNLIMITED_REGISTER = 3;
    public static final int UNLIMITED_QUERY_ACCOUNT = 4;
    public static final int UNLIMITED_SMS_FORGET = 5;

    public static final int UNLIMITED_CHANGE_PUSH_IS = 6;

    /**
     * Codes run 16 to 30 with no gaps; 31 is the only free value before CHANGE_PWD at 32.
     */
    public static final int GET_ALLREAD = 16;
    public static final int GET_MY_IMAGE = 17;
    public static final int GET_DEVICE_INFO = 18;
    public static final int GET_MUSIC_LIST = 19;
    public static final int GET_USER_LIST = 20;
    public static final int GET_PROGRAM_LOG = 21;
    public static final int GET_ALARM_LOG = 22;
    public static final int GET_BELL_LIST = 23;
    public static final int GET_ALARM_LIST = 24;
    public static final int GET_YS_INFO = 25;
    public static final int GET_MY_SITE = 26;
    public static final int GET_YS_INFO_ERR = 27;

    public static final int GET_ALARM_BINDING_LIST = 28;
    public static final int GET_ALARM_SITE_STATE_LIST = 29;

    public static final int GET_NVR_INFO_LIST = 30;

    public static final int  CHANGE_PWD = 32;
    public static final int  CHANGE_NICKNAME = 33;
    public static final int  CHANGE_IMAGE = 34;
    public static final int  CHANGE_JURISDICTION = 35;
    public static final int  CHANGE_DEVICE_NAME = 36;
    public static final int  CHANGE_ROOM_NAME = 37;
    public static final int  CHANGE_ROOM_DEVICE = 38;
    public static final int  ADD_ROOM = 39;

    public static final int  ADD_SAVE_BELL_BINDING = 40;
    public static final int  ADD_SAVE_BELL_INFO = 41;

    public static final int  CHANGE_BELL_STATE = 42;

    public static final int  CHANGE_ALARM_AREA = 43;
    public static final int  ADD_SAVE_MY_SIET = 44;
    public static final int  ADD_YS_DEVICE = 45;

    /**
     * Delete codes start at 48, which leaves 46 and 47 unassigned after ADD_YS_DEVICE.
     */
    public static final int  DELETE_ACCOUNT = 48;
    public static final int  DELETE_ROOM = 49;
    public static final int  DELETE_DEVICE = 50;
    public static final int  DELETE_BELL_BINDING = 51;
    public static final int  DELETE_BELL_DEVICE_BINDING = 52;

    /**
     * In decimal these are 64 and 65, above every delete code and below CHANGE_NVR_NAME.
     */
    public static final int  SITE_ROOM_CONTROL_ON = 0x40;
    public static final int  SITE_ROOM_CONTROL_OFF = 0x41;

    /**
     * 4 * 20 evaluates to 80 at compile time, leaving 81 unassigned before the next code.
     */
    public static final int CHANGE_NVR_NAME = 4 * 20;
    public static final int CHANGE_DEVICE_SUBSET_BINDING = 82;  // 4 * 20 + 2

    public static final int AREA_ALARM_ROOM = 1;
    public static final int AREA_ALARM_COURTYARD= 2;
    public static final int AREA_ALARM_CONFINE = 3;

    private String homeId;
    private String thirdId;
    private String phone;
    private String pwd;
    private String nePwd;
    private String sms;

    private Boolean doorAlarm;

    private String type;

    private Integer act;
    private Long firstTime;

    private List<Integer> sort;
    private List<SiteCommand> siteCommand;

    /**
     * headImageBitmap, headImage and imagePath are set independently; no setter updates one from
     * another, so callers must keep them consistent.
     */
    private Bitmap headImageBitmap;

    private Integer area;

    private String imagePath;
    // 图片
    private byte[] headImage;
    private List<String> imagePathList;
    private String name;
    private Integer storey;

    private Long time;
    private String chPhone;
    private String devId;
    private List<String> deviceSort;

    private Integer roomId;

    public Bitmap getHeadImageBitmap() {
        return headImageBitmap;
    }

    public void setHeadImageBitmap(Bitmap headImageBitmap) {
        this.headImageBitmap = headImageBitmap;
    }

    /**
     * The list getters and setters pass the list reference itself, so a caller that edits a list
     * after setSort, setSiteCommand, setImagePathList or setDeviceSort changes what this User
     * holds.
     */
    public List<Integer> getSort() {
        return sort;
    }

    public void setSort(List<Integer> sort) {
        this.sort = sort;
    }

    public List<SiteCommand> getSiteCommand() {
        return siteCommand;
    }

    public void setSiteCommand(List<SiteCommand> siteCommand) {
        this.siteCommand = siteCommand;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    /**
     * Stores false when the field is null, so after the first call the field stays non-null until
     * setDoorAlarm(null) is called again.
     */
    public Boolean getDoorAlarm() {
        if(doorAlarm == null)
            doorAlarm = false;
        return doorAlarm;
    }

    public void setDoorAlarm(Boolean doorAlarm) {
        this.doorAlarm = doorAlarm;
    }

    public Integer getArea() {
        return area;
    }

    public void setArea(Integer area) {
        this.area = area;
    }

    public Integer getStorey() {
        return storey;
    }

    public void setStorey(Integer storey) {
        this.storey = storey;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getChPhone() {
        return chPhone;
    }

    public void setChPhone(String chPhone) {
        this.chPhone = chPhone;
    }

    private Integer chJur;

    public Integer getChJur() {
        return chJur;
    }

    public void setChJur(Integer chJur) {
        this.chJur = chJur;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getAct() {
        return act;
    }

    public void setAct(Integer act) {
        this.act = act;
    }

    public Long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(Long firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * Leaves every field null; the typed constructors below fill only the fields one kind of
     * request needs.
     */
    public User() {
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getNePwd() {
        return nePwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNePwd(String nePwd) {
        this.nePwd = nePwd;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public List<String> getImagePathList() {
        return imagePathList;
    }

    public void setImagePathList(List<String> imagePathList) {
        this.imagePathList = imagePathList;
    }

    /**
     * Returns the stored array, not a copy, so writes to it change this User's image bytes.
     */
    public byte[] getHeadImage() {
        return headImage;
    }

    public void setHeadImage(byte[] headImage) {
        this.headImage = headImage;
    }

    public List<String> getDeviceSort() {
        return deviceSort;
    }

    public void setDeviceSort(List<String> deviceSort) {
        this.deviceSort = deviceSort;
    }

    public Integer getJur() {
        return jur;
    }

    public void setJur(Integer jur) {
        this.jur = jur;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Sets the request code plus phone and both passwords; clear() later nulls the two passwords
     * again.
     */
    public User(Integer act, String phone, String pwd, String nePwd) {
        this.act = act;
        this.phone = phone;
        this.pwd = pwd;
        this.nePwd = nePwd;
    }

    /**
     * isDoor may be null; getDoorAlarm then reports false and writes false back into the field.
     */
    public User(String phone, String name, Integer jur, String imagePath, String binBellId, Boolean isDoor) {
        this.phone = phone;
        this.name = name;
        this.jur = jur;
        this.imagePath = imagePath;
        this.doorAlarm = isDoor;
    }

    /**
     * Declared after the constructor that assigns it; in Java, field order does not affect use
     * inside methods or constructors.
     */
    private Integer jur;

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    /**
     * homeId, phone and every other field survive, so the object still identifies the account
     * after these three values are dropped.
     */
    public void clear() {
        this.sms = null;
        this.pwd = null;
        this.nePwd = null;
    }

    /**
     * Prints only phone, pwd and homeId; every other field is left out of the text.
     */
    @Override
    public String toString() {
        return "User{" +
                "phone='" + phone + '\'' +
                ", pwd='" + pwd + '\'' +
                ", homeId='" + homeId + '\'' +
                '}';
    }
}
