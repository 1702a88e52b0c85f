/*
 * Device reading on SmartDeviceInfo that combines two valve openings, stored as Integer
 * percentages, with string fields for an attached water purifier and a filter time. The id and
 * state overrides only read and write the inherited fields, so they behave like the base versions.
 */
package com.elridex.bean.deviceinfo;

public class NatherInfo extends SmartDeviceInfo {
	/**
	 * Ranges from 0 to 100, so 50 is halfway open; the field stays null until set.
	 */
	private Integer importWin;   //进气阀状态，0=关闭，100=全开
	private Integer outWin;      //出气阀状态，0=关闭，100=全开
	private String rjfGw;        //净水器控制器
	private String rjfId;        //净水器ID
	private String rjfState;     //净水器状态
	private String valveState;   //0=关闭 1=开启
	/**
	 * Nullable, so code that reads it when the purifier state is not 1 must handle null.
	 */
	private Integer strainerTime;//符号：s    当净水器状态为1再有该数据
	
	public String getRjfGw() {
		return rjfGw;
	}
	public void setRjfGw(String rjfGw) {
		this.rjfGw = rjfGw;
	}
	public String getRjfId() {
		return rjfId;
	}
	public void setRjfId(String rjfId) {
		this.rjfId = rjfId;
	}
	public String getRjfState() {
		return rjfState;
	}
	public void setRjfState(String rjfState) {
		this.rjfState = rjfState;
	}
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	public String getValveState() {
		return valveState;
	}
	public void setValveState(String valveState) {
		this.valveState = valveState;
	}
	@Override
	public String getState() {
		return state;
	}
	@Override
	public void setState(String state) {
		this.state = state;
	}
	public Integer getStrainerTime() {
		return strainerTime;
	}
	public void setStrainerTime(Integer strainerTime) {
		this.strainerTime = strainerTime;
	}

	public Integer getImportWin() {
		return importWin;
	}
	public void setImportWin(Integer importWin) {
		this.importWin = importWin;
	}
	public Integer getOutWin() {
		return outWin;
	}
	public void setOutWin(Integer outWin) {
		this.outWin = outWin;
	}
	/**
	 * Leaves out the three purifier fields; nowT comes from the base class.
	 */
	@Override
	public String toString() {
		return "NatherInfo [id=" + id + ", state=" + state + ", nowT=" + nowT + ", strainerTime=" + strainerTime + ", importWin=" + importWin + ", outWin=" + outWin
				+ ", valveState=" + valveState + "]";
	}
}
