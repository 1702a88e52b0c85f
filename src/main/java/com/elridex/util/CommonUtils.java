/*
 * Static helpers for Android screens: toasts that skip repeats, selected-state changes across
 * groups of views, unwrapping a fastjson response's "data" field into a bean, redrawing one
 * visible list row in place, and linear searches that return the first matching index or -1.
 * In-place redraws reuse the row's existing child view as convertView, so the adapter's getView
 * writes new data into the view already on screen. The type-filtered sorts copy items into an
 * array, sort it with one of the comparators, and rebuild a list from it. The only shared state is
 * the static pair of last toast text and time, which showToast reads and then updates.
 */
package com.elridex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elridex.bean.Command;
import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.bean.NvrBean;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.User;
import com.elridex.bean.butler.Basis;
import com.elridex.bean.butler.Program;
import com.elridex.bean.deviceinfo.DeviceSubsetList;
import com.elridex.bean.log.AlarmLogInfo;
import com.elridex.custom.ex_swipeLayout.SwipeMenuLayout;
import com.elridex.custom.ex_swipeLayout.SwipeMenuListView;
import com.elridex.tool.ButlerTool;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /**
     * Key of the field that getJsonBean unwraps from a response object.
     */
    private static final String DATA = "data";
    private long mLastCmdSendTime = 0;

    // 上次 showToast(String) 的提示文字
    private static String sLastToastShowText;
    // 上次 showToast(String) 的时间
    private static long sLastToastShowTime;

    /**
     * Shows content unless the same text was shown under 2000 ms ago. For example, "Saved" at t=0
     * shows, again at t=1500 is dropped, and at t=2100 shows.
     */
    public static void showToast(Context context, String content) {
        // A null content returns before the last-toast fields are read or changed.
        if (content == null) return;
        // 当本次显示与上次显示相同文字，且时间短于2秒钟的话则不进行任何处理
        if (sLastToastShowText != null
                && sLastToastShowText.equals(content)
                && System.currentTimeMillis() - sLastToastShowTime < 2000) {
            return;
        }

        // Length is counted in chars, so an 11-char message uses LENGTH_LONG and a 10-char one
        // uses LENGTH_SHORT.
        if (content.length() > 10) {
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }

        // Recorded only after a toast really shows, so a dropped repeat doesn't extend the window:
        // the same text every 1500 ms shows at 0 and 3000 but not at 1500.
        sLastToastShowTime = System.currentTimeMillis();
        sLastToastShowText = content;
    }

    /**
     * 切换 view 的 selected 属性
     */
    public static void toggleViewSelectState(View view) {
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    public static void setViewUnselected(View view) {
        if (view.isSelected()) {
            view.setSelected(false);
        }
    }

    /**
     * Every view in views is cleared first and selectedView is selected last, so selectedView ends
     * selected even when it is also in views.
     */
    public static void setViewsSingleSelected(View selectedView, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(false);
        }
        selectedView.setSelected(true);
    }

    public static void setViewsUnselected(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i].isSelected()) {
                views[i].setSelected(false);
            }
        }
    }

    /**
     * Returns true for an empty array, since no view is found selected.
     */
    public static boolean isViewsAllUnselected(View... views) {
        for (View view : views) {
            if (view.isSelected()) return false;
        }
        return true;
    }

    /**
     * Reads "data" as a string, returns it as-is when cls is String.class, and otherwise has
     * fastjson parse that string into cls. The result is null when the field is absent or null,
     * and the caller must cast the returned Object.
     */
    public static Object getJsonBean(JSONObject jsonObject, Class cls) {
        if (jsonObject.getString(DATA) != null) {
            if (cls == String.class) return jsonObject.getString(DATA);
            return JSONObject.parseObject(jsonObject.getString(DATA), cls);
        }
        return null;
    }

    /**
     * Serializes the array back to JSON text and lets fastjson parse it into a List of cls,
     * returned as Object.
     */
    public static Object getJsonBeanList(JSONArray dataJsonArray, Class cls) {
        return JSON.parseArray(dataJsonArray.toJSONString(), cls);
    }

    /**
     * Each child of a SwipeMenuListView is a SwipeMenuLayout whose child 0 holds the adapter's row
     * view. That inner view goes to getView as convertView so the adapter rebinds it in place,
     * with null as the parent.
     */
    public static void updateSlideMenuListViewItem(SwipeMenuListView listView, BaseAdapter baseAdapter, int index) {
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        // Rows off screen have no child view, so nothing is done; the adapter binds them when they
        // scroll into view.
        if (index < firstPos || index > lastPos)
            return;

        //需要更新的视图
        SwipeMenuLayout view = (SwipeMenuLayout) listView.getChildAt(index - listView.getFirstVisiblePosition());
        //对应的View
        View realView = view.getChildAt(0);
        //更新数据
        baseAdapter.getView(index, realView, null);
    }

    /**
     * Same in-place rebind for any AbsListView, but the child read is one past index minus the
     * first visible position: index 12 with first visible 10 reads child 3.
     */
    public static void updateXListViewItem(AbsListView listView, BaseAdapter baseAdapter, int index) {
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        if (index < firstPos || index > lastPos)
            return;

        Log.d(TAG, "row - start=" + (index - firstPos));
        //需要更新的视图
        View view = listView.getChildAt(index - firstPos + 1);
        //更新数据
        baseAdapter.getView(index, view, listView);
        Log.d(TAG, "更新了：start=" + firstPos + ",last=" + lastPos + ",row=" + index);
    }

    /**
     * Rebinds one visible row with no child offset: index 12 with first visible 10 reads child 2.
     * Returns without doing anything when baseAdapter is not the adapter the list currently holds.
     */
    public static void updateListSingleRow(AbsListView listView, BaseAdapter baseAdapter, int index) {
        if (listView.getAdapter() != baseAdapter) return;

        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        if (index < firstPos || index > lastPos)
            return;

        //需要更新的视图
        View view = listView.getChildAt(index - firstPos);
        //更新数据
        baseAdapter.getView(index, view, listView);
        Log.d(TAG, "更新了：start=" + firstPos + ",last=" + lastPos + ",row=" + index);
    }

    /**
     * Both ends are inclusive, the same range the row-update methods accept.
     */
    public static boolean isVisible(AbsListView listView, int pos) {
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        return (pos >= firstPos) && (pos <= lastPos);
    }

    // 如果你没有指定Drawable的边界大小，它根本就不会显示出来。
    public static void setTopImage(TextView tv, int imgResId, int dpSize){
        Drawable drawable = JYApplication.getContext().getResources().getDrawable(imgResId);
        // Converts dpSize to pixels, so the icon is a wh-by-wh square of the same physical size at
        // any screen density.
        int wh = SizeUtils.dp2px(JYApplication.getContext(), dpSize);
        // This call is required to be in the order left, top, right, bottom
        drawable.setBounds(0, 0, wh, wh);
        // setCompoundDrawables uses the bounds set above as given; the left, right and bottom
        // drawables are cleared.
        tv.setCompoundDrawables(null, drawable, null,  null);
    }

    /**
     * Returns the index of the first Command whose device id equals sn, or -1; commands with a
     * null device id are skipped, not compared.
     */
    public static int getPosInCommandList(String sn, List<Command> list) {
        if (sn == null || list == null) return -1;
        int listCount = list.size();
        for (int i = 0; i < listCount; i++) {
            Command command = list.get(i);
            if (command.getDevId() == null) continue;
            if (command.getDevId().equals(sn)) {
                return i;
            }
        }
        return -1;
    }

    public static int getPosInEZDeviceInfoList(String serial, List<EZDeviceInfo> list) {
        if (serial == null || list == null) return -1;
        int listCount = list.size();
        for (int i = 0; i < listCount; i++) {
            EZDeviceInfo ezDeviceInfo = list.get(i);
            if (ezDeviceInfo.getDeviceSerial().equals(serial)) return i;
        }
        return -1;
    }

    /**
     * Program IDs are compared with equals, so Integer values match by value and not by identity.
     */
    public static int getPosInProgramList(Integer id, List<Program> list) {
        if (id == null || list == null) return -1;
        int listCount = list.size();
        for (int i = 0; i < listCount; i++) {
            Program program = list.get(i);
            if (program.getProgramID().equals(id)) return i;
        }
        return -1;
    }

    /**
     * Types 1 and 3 form one group matched by id, so a type-1 item can find a type-3 entry with
     * the same id. Type-2 entries match on the key ButlerTool.getTimeEventKey builds, and entries
     * of any other type never match.
     */
    public static int getPosInBasisList(Basis dataBasis, List<Basis> list) {
        if (dataBasis == null || list == null) return -1;
        int listCount = list.size();
        // Stays null when dataBasis isn't type 2 or the list has no type-2 entry, so
        // getTimeEventKey is then never called for dataBasis.
        String thisTaskTimeEventKey = null;
        for (int i = 0; i < listCount; i++) {
            Basis basis = list.get(i);
            switch (basis.getType()) {
                case 1:
                case 3:
                    if (dataBasis.getType() == 3 || dataBasis.getType() == 1) {
                        if (dataBasis.getId().equals(basis.getId()))
                            return i;
                    }
                    break;
                case 2:
                    if (dataBasis.getType() == 2) {
                        // 获取，放到函数外面，相当于缓存，以提高效率。
                        if (thisTaskTimeEventKey == null) {
                            thisTaskTimeEventKey = ButlerTool.getTimeEventKey(dataBasis);
                        }
                        String timeEventKey = ButlerTool.getTimeEventKey(basis);
                        if (thisTaskTimeEventKey.equals(timeEventKey))
                            return i;
                    }
                    break;
            }
        }
        return -1;
    }

    /**
     * channelId is read as "serial,channelNo". Only the first list entry's serial is checked
     * against the serial part; if it matches, entries are searched by channel number. For example,
     * "X,3" returns the index of the first channel-3 entry when entry 0 has serial X.
     */
    public static int getPosInNvrBeanList(String channelId, List<NvrBean> list) {
        if(channelId==null || list == null) return -1;

        String arr[] = channelId.split(",");
        if(arr.length<1) return -1;
        if(!list.isEmpty() && list.get(0).getDeviceInfo().getDeviceSerial().equals(arr[0])){
            // Throws NumberFormatException when the text after the first comma isn't an integer.
            int cNo = Integer.parseInt(arr[1]);
            int listCount = list.size();
            for (int i = 0; i < listCount; i++) {
                NvrBean nvrBean = list.get(i);
                if(nvrBean.getChannelNo()==cNo) return i;
            }
        }
        return -1;
    }

    /**
     * Same "serial,channelNo" lookup as getPosInNvrBeanList, checked against EZCameraInfo serials
     * and camera numbers.
     */
    public static int getPosInCameraInfoList(String channelId, List<EZCameraInfo> list) {
        if(channelId==null || list == null) return -1;

        String arr[] = channelId.split(",");
        if(arr.length<1) return -1;
        if(!list.isEmpty() && list.get(0).getDeviceSerial().equals(arr[0])){
            int cNo = Integer.parseInt(arr[1]);
            int listCount = list.size();
            for (int i = 0; i < listCount; i++) {
                EZCameraInfo cameraInfo = list.get(i);
                if(cameraInfo.getCameraNo()==cNo) return i;
            }
        }
        return -1;
    }

    public static int getPosInDeviceSubsetLists(String id, List<DeviceSubsetList> list) {
        if (id == null || list == null) return -1;
        int listCount = list.size();
        for (int i = 0; i < listCount; i++) {
            DeviceSubsetList deviceSubsetList = list.get(i);
            if (deviceSubsetList.getId().equals(id)) return i;
        }
        return -1;
    }

    public static int getPosInAlarmLogInfoList(Long time, List<AlarmLogInfo> list) {
        if (time == null || list == null) return -1;
        int listCount = list.size();
        for (int i = 0; i < listCount; i++) {
            AlarmLogInfo command = list.get(i);
            if (command.getTime()==time) return i;
        }
        return -1;
    }

    /**
     * Entries with a null id are skipped, and the match uses Integer.equals.
     */
    public static int getPosInConvenienceList(Integer id, List<Convenient> list) {
        if (id == null || list == null) return -1;
        int listCount = list.size();
        for (int i = 0; i < listCount; i++) {
            Convenient convenience = list.get(i);
            if (convenience.getId() == null) continue;
            if (convenience.getId().equals(id)) return i;
        }
        return -1;
    }

    public static int getPosInDeviceList(String id, List<DeviceList> list) {
        if (id == null || list == null) return -1;
        int listCount = list.size();
        for (int i = 0; i < listCount; i++) {
            DeviceList dev = list.get(i);
            if (dev.getId().equals(id)) return i;
        }
        return -1;
    }

    /**
     * equals is called on id, so a room whose id is null doesn't match and doesn't throw.
     */
    public static int getPosInRoomInfoList(Integer id, List<RoomInfo> list) {
        if (id == null || list == null) return -1;
        int listCount = list.size();
        for (int i = 0; i < listCount; i++) {
            if (id.equals(list.get(i).getRoomId())) return i;
        }
        return -1;
    }

    /**
     * equals is called on phone, so users with a null phone simply don't match.
     */
    public static int getPosInUserList(String phone, List<User> list) {
        if (phone == null || list == null) return -1;
        int listCount = list.size();
        for (int i = 0; i < listCount; i++) {
            if (phone.equals(list.get(i).getPhone())) return i;
        }
        return -1;
    }

    /**
     * Has no null checks: a null list throws NullPointerException, and a null id never matches
     * because equals(null) is false.
     */
    public static int getPosInList(String id, List<DeviceList> list) {
        int position = -1;
        for (int i = 0, m = list.size(); i < m; i++) {
            DeviceList dev = list.get(i);
            if (dev.getId().equals(id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Int overload for rooms; a null list throws NullPointerException instead of returning -1.
     */
    public static int getPosInList(int id, List<RoomInfo> list) {
        int position = -1;
        for (int i = 0, m = list.size(); i < m; i++) {
            if (list.get(i).getRoomId() == id) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * A null phone or list throws NullPointerException, while getPosInUserList returns -1 for
     * them.
     */
    public static int getPosInList2(String phone, List<User> list) {
        int position = -1;
        for (int i = 0, m = list.size(); i < m; i++) {
            if (phone.equals(list.get(i).getPhone())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 目前只记录开始时间，不对列表做排序
     */
    public static void sortList(List<DeviceList> list1, List<DeviceList> doorLocklist) {
        Log.e(TAG, "对设备名称排序开始：start time=" + System.currentTimeMillis());
        List<DeviceList> outList = new ArrayList<DeviceList>();
        List<DeviceList> inList = new ArrayList<DeviceList>();
    }


    /**
     * Keeps the commands whose type equals type, except "door", which takes every command whatever
     * its type. The picked commands are sorted with ComparatorImlTask and returned in a new list,
     * so list1 stays unchanged.
     */
    private static List<Command> getSortedTaskListByType(List<Command> list1, String type) {
        int i, size = list1.size();
        List<Command> list2 = new ArrayList<Command>();
        if (!type.equals("door")) {
            for (i = 0; i < size; i++) {
                if (list1.get(i).getType().equals(type)) {
                    list2.add(list1.get(i));
                }
            }
        } else {
            list2.addAll(list1);
        }
        size = list2.size();
        // Copied into an array for Arrays.sort; list2 is then cleared and refilled in the sorted
        // order.
        Command[] values = new Command[size];
        for (i = 0; i < size; i++) {
            values[i] = list2.get(i);
        }
        Arrays.sort(values, 0, size, new ComparatorImlTask());
        list2.clear();
        for (i = 0; i < size; i++) {
            list2.add(values[i]);
        }
        return list2;
    }
    public static void sortTaskList(List<Command> list1) {
        Log.e(TAG, "对设备名称排序开始：start time=" + System.currentTimeMillis());
        List<Command> outList = new ArrayList<Command>();
    }
    /**
     * Same filtering and array round trip as getSortedTaskListByType, for DeviceList items ordered
     * by ComparatorIml.
     */
    private static List<DeviceList> getSortedListByType(List<DeviceList> list1, String type) {
        int i, size = list1.size();
        List<DeviceList> list2 = new ArrayList<DeviceList>();
        if (!type.equals("door")) {
            for (i = 0; i < size; i++) {
                if (list1.get(i).getType().equals(type)) {
                    list2.add(list1.get(i));
                }
            }
        } else {
            list2.addAll(list1);
        }
        size = list2.size();
        DeviceList[] values = new DeviceList[size];
        for (i = 0; i < size; i++) {
            values[i] = list2.get(i);
        }
        Arrays.sort(values, 0, size, new ComparatorIml());
        list2.clear();
        for (i = 0; i < size; i++) {
            list2.add(values[i]);
        }
        return list2;
    }

    /**
     * Sorts in place: the rooms are copied to an array, sorted with ComparatorImRoomInfo and
     * logged in their new order. The same list object is then cleared and refilled, so callers
     * holding the reference see the new order.
     */
    public static void sortRoomsByName(List<RoomInfo> roomInfoList) {
        int i, size = roomInfoList.size();
        RoomInfo[] room = new RoomInfo[size];
        for (i = 0; i < size; i++) {
            room[i] = roomInfoList.get(i);
        }
        Arrays.sort(room, 0, size, new ComparatorImRoomInfo());
        for (i = 0; i < room.length; i++) {
            Log.e(TAG, "value=" + room[i].getRoomName());
        }
        roomInfoList.clear();
        for (i = 0; i < size; i++) {
            roomInfoList.add(room[i]);
        }

    }
}
