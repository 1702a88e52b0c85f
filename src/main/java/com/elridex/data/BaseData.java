/*
 * Process-wide singleton holding the chosen language, a first-use flag and the current user; only
 * the language is persisted, read from preferences when the instance is built and saved on each
 * set.
 */
package com.elridex.data;

import com.elridex.bean.User;
import com.elridex.util.SPreferencesHelper;

public class BaseData {
	
	/**
	 * Created eagerly when the class loads, so the constructor's preferences read happens then.
	 */
	private static BaseData INSTANCE = new BaseData();
	
	private String mUserSetLanguage = null;
	private boolean mIsFirstUse = false;
	private User mUser;
	
	private BaseData() {
		mUserSetLanguage = SPreferencesHelper.getString("SP_USER_SET_LANGUAGE");
	}
	
	public static BaseData getInstance() {
		return INSTANCE;
	}
	
	public boolean isFirstUse() {
		return mIsFirstUse;
	}
	
	public void setIsFirstUse(boolean isFirstUse) {
		mIsFirstUse = isFirstUse;
	}
	
	public String getUserSetLanguage() {
		return mUserSetLanguage;
	}
	
	public void setUserSetLanguage(String languageType) {
		mUserSetLanguage = languageType;
		SPreferencesHelper.saveString("SP_USER_SET_LANGUAGE", languageType);
	}

	public User getUser() {
		return mUser;
	}

	public void setUser(User user) {
		this.mUser = user;
	}
}
