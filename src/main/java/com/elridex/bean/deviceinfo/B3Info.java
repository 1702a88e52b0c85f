/*
 * Environment sensor reading that adds five nullable Float measurements to SmartDeviceInfo. It
 * does not override toString, so printing one shows only the base id, state, type and devInfo, not
 * these values.
 */
package com.elridex.bean.deviceinfo;

public class B3Info extends SmartDeviceInfo{//{"type":125, "pm":1, "t":2.1, "h":3, "co2":4.0, "tvoc" : 5} 
	private Float pm;
	private Float t;
	private Float h;
	private Float co2;
	private Float tvoc;

	public Float getPm() {
		return pm;
	}

	public void setPm(Float pm) {
		this.pm = pm;
	}

	public Float getT() {
		return t;
	}

	public void setT(Float t) {
		this.t = t;
	}

	public Float getH() {
		return h;
	}

	public void setH(Float h) {
		this.h = h;
	}

	public Float getCo2() {
		return co2;
	}

	public void setCo2(Float co2) {
		this.co2 = co2;
	}

	public Float getTvoc() {
		return tvoc;
	}

	public void setTvoc(Float tvoc) {
		this.tvoc = tvoc;
	}
	

}
