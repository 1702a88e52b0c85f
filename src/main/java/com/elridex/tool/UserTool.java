/*
 * Reads the logged-in user held by BaseData and answers permission and identity questions from its
 * jur and phone fields. The forced-logout code is only passed through to DataCenter.
 */
package com.elridex.tool;

import android.util.Log;

import com.elridex.bean.User;
import com.elridex.data.BaseData;
import com.elridex.data.DataCenter;

public class UserTool {
    private static final String TAG = UserTool.class.getSimpleName();

    //----------------------------------------------------
    //  用户权限
    //----------------------------------------------------
    public static boolean isUserJurLimit(){
        // Limited means jur equals 3. A missing user or jur gives false rather than limited.
        User user = getUser();
        if(user == null || user.getJur() == null){
            return false;
        }
        return  user.getJur() == 3;
    }

    public static void setUserForceLoginOutCode(int forceType){
        DataCenter.getInstance().setUserForceLoginOutCode(forceType);
    }
    public static int getUserForceLoginOutCode(){
        return DataCenter.getInstance().getUserForceLoginOutCode();
    }

    //----------------------------------------------------
    //  用户
    //----------------------------------------------------
    public static User getUser(){
        return BaseData.getInstance().getUser();
    }

    /**
     * A request is needed whenever a remote head image exists and the local copy is absent or a
     * different string. With no remote image, no request is made.
     */
    public static boolean isNeedRequestHead(String headImg,String localHeadImg){
        if(headImg == null){
            return false;
        }
        // 本地数据为空或者判断不相似的
        return localHeadImg == null || !headImg.equals(localHeadImg);
    }

    /**
     * 判断phone是否是当前登陆用户
     */
    public static boolean isLoginInUser(String phone){
        if(phone == null){
            return false;
        }
        User user = getUser();
        if(user == null){
            Log.e(TAG, "isLoginInUser: 登陆用户信息为空！！！");
            return false;
        }
        return user.getPhone().equals(phone);
    }

    /**
     * Parent means jur 0, and without a logged-in user the answer is false. isParent applies the
     * same rule to a given user.
     */
    public static boolean isCurrentUserIsParent(){
        User user = getUser();
        if(user == null){
            Log.e(TAG, "isLoginInUser: 登陆用户信息为空！！！");
            return false;
        }
        return user.getJur().intValue() == 0;
    }

    public static boolean isParent(User user){
        if(user == null){
            Log.e(TAG, "isParent: 用户信息为空！！！");
            return false;
        }
        return user.getJur().intValue() == 0;
    }
}
