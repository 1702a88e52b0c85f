/*
 * One bean covers several appliance kinds, told apart by the inherited devType string. toString
 * recognises "Robot_Cleaner", "Air_Purifier" and "Washer", and each branch prints its own subset
 * of fields. The constructors fill either the purifier speed or the washer cycle fields, and clear
 * resets most of the state so an instance can be filled again. The fields are package-private, so
 * classes in this package can set them without going through the setters.
 */
package com.elridex.bean.deviceinfo;

import java.util.List;

/**
 * 智能生活
 *
 */
public class ShpDevice extends SmartDeviceInfo {
	/**
	 * Starts at 1; no constructor sets it and clear does not reset it.
	 */
	int code = 1;
	List<String> options; // 功能
	List<String> modes; // 模式
	
	String kidsLock; // 童锁
	String speedLevel; // 净化模式 (静音、标准、强劲、自动)
	
	String progress; // 程序
	/**
	 * Nullable, so a missing percentage stays null rather than reading as 0.
	 */
	Integer progressPercentage; // 进度百分比
	String remainingTime; // 剩余时间
	String period; // 工作时长
	String autoDetergentEnabled; // 智能投放洗衣液
	String autoSoftenerEnabled; // 智能投放护理剂
	Integer detergentLevel; // 洗衣液投放量
	Integer softenerLevel; // 护理剂投放量
	String spinLevel;
	String rinseCycles; // 过水次数
	
	String waterTemperature; // 洗涤温度
	
	public ShpDevice() {
		
	}
	
	/**
	 * Purifier-style constructor: sets only id, devType and speedLevel, leaving state and every
	 * washer field null.
	 */
	public ShpDevice(String id,String deviceType,String speedLevel) {
	this.id = id;
	this.devType = deviceType;
		this.speedLevel = speedLevel;
	}

	/**
	 * Washer-style constructor. The two auto-dispense flags and the detergent and softener levels
	 * are not parameters, so they stay null until set.
	 */
	public ShpDevice(String id, String deviceType,String kidsLock,
					 String progress, Integer progressPercentage,String remainingTime,String period,
					 String spinLevel,String rinseCycles,String waterTemperature) {
		this.id = id;
		this.devType = deviceType;
		this.kidsLock = kidsLock;
		this.progress = progress;
		this.progressPercentage = progressPercentage;
		this.remainingTime = remainingTime;
		this.period = period;
		this.spinLevel = spinLevel;
		this.rinseCycles = rinseCycles;
		this.waterTemperature = waterTemperature;
	}
	
	/**
	 * Nulls id, devType, state and the washer fields. It keeps code, options, speedLevel and the
	 * inherited type, so these survive when the instance is reused. Because devType becomes null,
	 * toString then takes the fallback branch.
	 */
	public void clear() {
		id = null;
		devType = null;
		state = null;
		kidsLock = null;
		modes = null;
		progress = null;
		progressPercentage = null;
		remainingTime = null;
		period = null;

		autoDetergentEnabled = null;
		autoSoftenerEnabled = null;
		detergentLevel = null;
		softenerLevel = null;
		spinLevel = null;
		rinseCycles = null;
		waterTemperature = null;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getKidsLock() {
		return kidsLock;
	}

	public void setKidsLock(String kidsLock) {
		this.kidsLock = kidsLock;
	}

	public List<String> getModes() {
		return modes;
	}

	public void setModes(List<String> modes) {
		this.modes = modes;
	}

	public List<String> getOptions() {
		return options;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}

	public String getSpeedLevel() {
		return speedLevel;
	}

	public void setSpeedLevel(String speedLevel) {
		this.speedLevel = speedLevel;
	}


	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public Integer getProgressPercentage() {
		return progressPercentage;
	}

	public void setProgressPercentage(Integer progressPercentage) {
		this.progressPercentage = progressPercentage;
	}

	public String getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getAutoDetergentEnabled() {
		return autoDetergentEnabled;
	}

	public void setAutoDetergentEnabled(String autoDetergentEnabled) {
		this.autoDetergentEnabled = autoDetergentEnabled;
	}

	public String getAutoSoftenerEnabled() {
		return autoSoftenerEnabled;
	}

	public void setAutoSoftenerEnabled(String autoSoftenerEnabled) {
		this.autoSoftenerEnabled = autoSoftenerEnabled;
	}

	public Integer getDetergentLevel() {
		return detergentLevel;
	}

	public void setDetergentLevel(Integer detergentLevel) {
		this.detergentLevel = detergentLevel;
	}

	public Integer getSoftenerLevel() {
		return softenerLevel;
	}

	public void setSoftenerLevel(Integer softenerLevel) {
		this.softenerLevel = softenerLevel;
	}

	public String getSpinLevel() {
		return spinLevel;
	}

	public void setSpinLevel(String spinLevel) {
		this.spinLevel = spinLevel;
	}

	public String getRinseCycles() {
		return rinseCycles;
	}

	public void setRinseCycles(String rinseCycles) {
		this.rinseCycles = rinseCycles;
	}

	public String getWaterTemperature() {
		return waterTemperature;
	}

	public void setWaterTemperature(String waterTemperature) {
		this.waterTemperature = waterTemperature;
	}

	@Override
	public String toString() {

		// equals is called on the literal, so a null devType skips all three branches instead of
		// throwing.
		if("Robot_Cleaner".equals(this.devType)){
			return "ShpDevice [code=" + code + ", kidsLock=" + kidsLock + ", modes=" + modes + ", options=" + options + ", id=" + id + ", state=" + state + ", type=" + type
					+ ", devType=" + devType + "]";
		}else if("Air_Purifier".equals(this.devType)){
			// The same as the cleaner output, plus speedLevel.
			return "ShpDevice [code=" + code + ", kidsLock=" + kidsLock + ", modes=" + modes + ", options=" + options  + ", speedLevel=" + speedLevel + ", id=" + id + ", state=" + state + ", type=" + type
					+ ", devType=" + devType + "]";
		}else if("Washer".equals(this.devType)){
			// Prints the washer fields but not modes or options.
			return "ShpDevice [code=" + code  + ", kidsLock=" + kidsLock + ", " +
					"progress=" + progress + ", progressPercentage=" + progressPercentage + ", remainingTime=" + remainingTime + ", period=" + period + ", " +
					"autoDetergentEnabled=" + autoDetergentEnabled + ", autoSoftenerEnabled=" +autoSoftenerEnabled +", detergentLevel="+detergentLevel+", softenerLevel=" +softenerLevel+ "," +
					" spinLevel=" + spinLevel+", rinseCycles="+ rinseCycles + ", waterTemperature="+waterTemperature +","+
					" id=" + id + ", state=" + state + ", type=" + type + ", devType=" + devType + "]";

		}
		// Any devType that matched none of the branches, null included, is appended to this fixed
		// escaped label.
		return "\u672a\u5b9a\u4e49toString\u8bbe\u5907\u7c7b\u578b\uff1a"+this.devType;

	}

}
