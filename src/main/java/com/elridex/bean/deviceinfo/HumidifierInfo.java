/*
 * Humidifier reading on SmartDeviceInfo. Mode, fan level, humidity setpoint, water level and
 * current humidity are nullable Integers, while the valve states and alarm flags are primitive
 * booleans. With no toString override, it prints only the inherited base fields.
 */
package com.elridex.bean.deviceinfo;

public class HumidifierInfo extends SmartDeviceInfo{
	private Integer mode;//模式 0：手动模式
	//1,2,3分别对应1档2档3档
	//4：其他模式
	private Integer win;//风档  1,2,3分别对应1档2档3档
	private Integer humSet;//湿度设定
	/**
	 * Primitive booleans default to false, so a value that was never set cannot be told apart from
	 * a closed valve or a cleared alarm.
	 */
	private boolean importvalve;//进气阀状态，true：开启
	private boolean outvalve;//出气阀状态，true：开启
	/**
	 * Stored as a plain Integer, so the 0x40 and 0x80 levels in the note below arrive as 64 and
	 * 128.
	 */
	private Integer waterLevel;//水位状态
	//0：缺水
	//0x40：有水，由于是进气阀开关状态，所以并不确定有100%
	//0x80：满水
	private boolean addAlarm;//是否加水报警，1:是
	private boolean outAlarm;//出气阀是否故障，1:是
	private boolean levelAlarm;//水位是否故障，1:是
	private boolean highAlarm;//是否高湿报警，1:是
	private Integer nowH;//当前湿度
	private boolean nativeAlarm;//是否高湿针对本地报警，1:是
	public Integer getMode() {
		return mode;
	}
	public void setMode(Integer mode) {
		this.mode = mode;
	}
	public Integer getWin() {
		return win;
	}
	public void setWin(Integer win) {
		this.win = win;
	}
	public Integer getHumSet() {
		return humSet;
	}
	public void setHumSet(Integer humSet) {
		this.humSet = humSet;
	}
	/**
	 * The is prefix on these boolean getters lets JavaBeans-style tools read them as properties
	 * named importvalve, outvalve and so on.
	 */
	public boolean isImportvalve() {
		return importvalve;
	}
	public void setImportvalve(boolean importvalve) {
		this.importvalve = importvalve;
	}
	public boolean isOutvalve() {
		return outvalve;
	}
	public void setOutvalve(boolean outvalve) {
		this.outvalve = outvalve;
	}
	public Integer getWaterLevel() {
		return waterLevel;
	}
	public void setWaterLevel(Integer waterLevel) {
		this.waterLevel = waterLevel;
	}
	public boolean isAddAlarm() {
		return addAlarm;
	}
	public void setAddAlarm(boolean addAlarm) {
		this.addAlarm = addAlarm;
	}
	public boolean isOutAlarm() {
		return outAlarm;
	}
	public void setOutAlarm(boolean outAlarm) {
		this.outAlarm = outAlarm;
	}
	public boolean isLevelAlarm() {
		return levelAlarm;
	}
	public void setLevelAlarm(boolean levelAlarm) {
		this.levelAlarm = levelAlarm;
	}
	public boolean isHighAlarm() {
		return highAlarm;
	}
	public void setHighAlarm(boolean highAlarm) {
		this.highAlarm = highAlarm;
	}
	public Integer getNowH() {
		return nowH;
	}
	public void setNowH(Integer nowH) {
		this.nowH = nowH;
	}
	public boolean isNativeAlarm() {
		return nativeAlarm;
	}
	public void setNativeAlarm(boolean nativeAlarm) {
		this.nativeAlarm = nativeAlarm;
	}

	

}
