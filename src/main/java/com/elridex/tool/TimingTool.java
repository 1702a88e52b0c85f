/*
 * Keeps DataCenter's temporary timing list in step with incoming TimingStart changes and checks
 * timings before they are saved. updateTempTimings edits that shared list in place, using
 * getPosInList to find entries by id, and isRelayTimingExist reads the same list to detect a
 * clashing generated id. isBeginEndTimeInvalid only compares two "H:mm" strings.
 */
package com.elridex.tool;

import android.util.Log;

import com.elridex.bean.TimingStart;
import com.elridex.data.DataCenter;

import java.util.List;

public class TimingTool {
    private static final String TAG = "TimingTool";

    /**
     * Dispatches on getAct. Act 1 adds the timing only when its devId equals the temp tag. Act 2
     * finds the entry by oldId and copies id, times and week into that existing object. Act 3
     * copies the on/off state to the entry with the same id. Act 4 removes that entry. Any other
     * act, or an id not in the list, changes nothing.
     */
    public static void updateTempTimings(TimingStart timingStart) {
        List<TimingStart> tempTimings = DataCenter.getInstance().getTempTimings();
        String tempTag = DataCenter.getInstance().getTempTag();
        // Without both a temp list and a tag there is nothing to sync, so every act is ignored.
        if(tempTimings == null || tempTag == null){
            return;
        }
        switch (timingStart.getAct()){
            case 1:
                if(tempTag != null && timingStart.getDevId() != null && tempTag.equals(timingStart.getDevId())){
                    Log.e(TAG, "updateTempTimings: 临时定时列表新增定时");
                    tempTimings.add(timingStart);
                }
                break;
            case 2:
                int pos = getPosInList(timingStart.getOldId(), tempTimings);
                if(pos != -1){
                    Log.e(TAG, "updateTempTimings: 临时定时列表修改一个定时" + timingStart.getOldId());
                    TimingStart target = tempTimings.get(pos);
                    target.setId(timingStart.getId());
                    target.setBeTime(timingStart.getBeTime());
                    target.setEndTime(timingStart.getEndTime());
                    target.setWeek(timingStart.getWeek());
                }
                break;
            case 3:
                pos = getPosInList(timingStart.getId(), tempTimings);
                if(pos != -1){
                    TimingStart target = tempTimings.get(pos);
                    target.setState(timingStart.isState());
                }
                break;
            case 4:
                pos = getPosInList(timingStart.getId(), tempTimings);
                if(pos != -1){
                    Log.e(TAG, "updateTempTimings: 临时定时列表移除一个定时");
                    tempTimings.remove(pos);
                }
                break;
        }
    }

    /**
     * Returns true when the id built by createId already belongs to a temp timing. In edit mode an
     * unchanged id returns false at once, so an entry is not a duplicate of itself. A null
     * generated id counts as existing (true), and a missing temp list counts as no clash (false).
     */
    public static boolean isRelayTimingExist(boolean edit, TimingStart timingStart) {
        String id = timingStart.createId();
        if(id != null){
            if(edit){
                if(timingStart.getId() != null){
                    if(timingStart.getId().equals(id)){
                        return false;
                    }
                }else{
                    // 失败不处理
                    Log.e(TAG, "!!!!!!!!!!isRelayTimingExist: 编辑下原有timingStart.getId() == null");
                }
            }
            List<TimingStart> tempTimings = DataCenter.getInstance().getTempTimings();
            if(tempTimings == null){
                return false;
            }
            for(TimingStart timingStart1 : tempTimings){
                if(timingStart1.getId() != null){
                    if(id.equals(timingStart1.getId())){
                        return true;
                    }
                }else{
                    Log.e(TAG, "!!!!!!!!!!isRelayTimingExist: 已有数据timingStart1.getId()== null");
                }
            }
            return false;
        }
        Log.e(TAG, "!!!!!!!!!!isRelayTimingExist: id== null");
        return true;
    }


    /**
     * Linear scan for the first entry whose id equals the given one. Returns -1 when id or list is
     * null or nothing matches.
     */
    public static int getPosInList(String id, List<TimingStart> list){
        int ret = -1;
        if(id == null || list == null){
            return ret;
        }
        int size = list.size();
        for(int i = 0; i<size; i++){
            TimingStart timingStart = list.get(i);
            if(timingStart.getId().equals(id)){
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns true for null input, a part without ':', or an end that is not after the begin.
     * Non-numeric parts make Integer.parseInt throw NumberFormatException.
     */
    public static boolean isBeginEndTimeInvalid(String beginTime, String endTime) {
        if(beginTime == null || endTime == null){
            return true;
        }
        String[] begArr = beginTime.split(":");
        String[] endArr = endTime.split(":");
        if(begArr.length < 2 || endArr.length < 2){
            return true;
        }
        int beginTimeH = Integer.parseInt(begArr[0]);
        int beginTimeM = Integer.parseInt(begArr[1]);
        int endTimeH = Integer.parseInt(endArr[0]);
        int endTimeM = Integer.parseInt(endArr[1]);
        // With fewer begin minutes, equal hours still pass, so 08:30-08:45 is valid. Otherwise the
        // end hour must be later: 08:45-08:30 and 08:30-08:30 are invalid, and 08:30-09:00 is
        // valid.
        if(beginTimeM < endTimeM){
            if(beginTimeH > endTimeH){
                return true;
            }
        }else{
            if(beginTimeH >= endTimeH){
                return true;
            }
        }
        return false;
    }
}
