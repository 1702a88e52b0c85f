/*
 * Air-conditioner reading built on SmartDeviceInfo. Mode, fan, alarm and swing arrive as strings,
 * while the fault code and set temperature are integers. The current temperature comes from the
 * inherited nowT.
 */
package com.elridex.bean.deviceinfo;

public class AirInfo extends SmartDeviceInfo {
	 // 空调 dev_t=3
	 // [实时数据]
	 private String model; // 1=自动 2=制冷 3=除湿 4=送风 5=制热
	 /**
	  * These codes are strings, so comparisons must use "2" rather than 2; an Integer never equals
	  * them.
	  */
	 private String wind; // 1=低 2=中 3=高 4=自动
	 private String alarm; // b00=正常 b10=高压开关保护 b20=低压开关保护 b30=过载保护 b40=过热保护 b50=风机故障
	 private String swing; // 0=关 1=左右 2=上下 3=全方向
	 private Integer err; // 0=设备无故障 1=连接故障 2=设备故障 3=室温探头异常
	 
	private Integer setT; // 设置温度
	
	public Integer getErr() {
		return err;
	}

	public void setErr(Integer err) {
		this.err = err;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
 
	@Override
	public String getState() {
		return state;
	}

	@Override
	public void setState(String state) {
		this.state = state;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}

	public String getSwing() {
		return swing;
	}

	public void setSwing(String swing) {
		this.swing = swing;
	}

	public Integer getSetT() {
		return setT;
	}

	public void setSetT(Integer setT) {
		this.setT = setT;
	}

	/**
	 * Prints every field of this class plus id, state and the inherited nowT, but leaves out type
	 * and devType.
	 */
	@Override
	public String toString() {
		return "AirInfo [id=" + id + ", state=" + state + ", err=" + err + ", model=" + model + ", wind=" + wind
				+ ", alarm=" + alarm + ", swing=" + swing + ", setT=" + setT + ", nowT=" + nowT + "]";
	}
}
