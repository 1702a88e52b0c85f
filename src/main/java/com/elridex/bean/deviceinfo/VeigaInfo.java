/*
 * Holds sixteen nullable Integer values, each with its own getter and setter, plus overrides of
 * getId, setId, getState and setState that read and write the inherited id and state fields. No
 * setter checks or converts its argument, so units and ranges are whatever the code filling the
 * bean supplies. Any field never set stays null. toString reports only the sixteen fields declared
 * here.
 */
package com.elridex.bean.deviceinfo;

public class VeigaInfo extends SmartDeviceInfo {

    /**
     * Each value is an Integer rather than an int, so null can mean the value was never set;
     * unboxing any getter's result into an int will throw if it is still null.
     */
    private Integer sensorType; // 感应源类型
    private Integer valveType; // 电机类型
    private Integer lockT; // 锁温度
    private Integer lowSign; // 低温告警标记
    private Integer highSign; // 高温告警标记
    private Integer lockType; // 锁模式
    private Integer lockFaceplate; // 显示面板
    private Integer startT; // 起始温度
    private Integer setT; // 设定温度
    private Integer compensationT; // 补偿温度
    private Integer lowT; // 低温告警
    private Integer highT; // 高温告警
    private Integer indoorT; // 室内温度
    private Integer outdoorT;// 室外温度
    private Integer loadState; // 负载状态
    private Integer sensorState; // 传感器状态
    
    
    public Integer getLoadState() {
		return loadState;
	}

	public void setLoadState(Integer loadState) {
		this.loadState = loadState;
	}

	public Integer getSensorState() {
		return sensorState;
	}

	public void setSensorState(Integer sensorState) {
		this.sensorState = sensorState;
	}

	/**
	 * Returns the id field inherited from SmartDeviceInfo as stored, with no default when it is
	 * null.
	 */
	@Override
	public String getId() {
		return id;
	}


	/**
	 * Writes straight into the inherited id field with no validation, so null or empty ids are
	 * accepted.
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}

	public Integer getLowT() {
        return lowT;
    }

    public void setLowT(Integer lowT) {
        this.lowT = lowT;
    }

    public Integer getHighT() {
        return highT;
    }

    public void setHighT(Integer highT) {
        this.highT = highT;
    }

    public Integer getIndoorT() {
        return indoorT;
    }

    public void setIndoorT(Integer indoorT) {
        this.indoorT = indoorT;
    }

    public Integer getOutdoorT() {
        return outdoorT;
    }

    public void setOutdoorT(Integer outdoorT) {
        this.outdoorT = outdoorT;
    }

    public Integer getSensorType() {
        return sensorType;
    }
    public void setSensorType(Integer sensorType) {
        this.sensorType = sensorType;
    }

    public Integer getValveType() {
        return valveType;
    }


    public void setValveType(Integer valveType) {
        this.valveType = valveType;
    }

    /**
     * Returns the inherited state field. It is a String, unlike the Integer values declared in
     * this class.
     */
    @Override
    public String getState() {
        return state;
    }


    /**
     * Overwrites the inherited state field as given, including null.
     */
    @Override
    public void setState(String state) {
        this.state = state;
    }


    public Integer getLockT() {
        return lockT;
    }


    public void setLockT(Integer lockT) {
        this.lockT = lockT;
    }


    public Integer getLowSign() {
        return lowSign;
    }


    public void setLowSign(Integer lowSign) {
        this.lowSign = lowSign;
    }


    public Integer getHighSign() {
        return highSign;
    }


    public void setHighSign(Integer highSign) {
        this.highSign = highSign;
    }


    public Integer getLockType() {
        return lockType;
    }


    public void setLockType(Integer lockType) {
        this.lockType = lockType;
    }


    public Integer getLockFaceplate() {
        return lockFaceplate;
    }


    public void setLockFaceplate(Integer lockFaceplate) {
        this.lockFaceplate = lockFaceplate;
    }


    public Integer getStartT() {
        return startT;
    }


    public void setStartT(Integer startT) {
        this.startT = startT;
    }


    public Integer getSetT() {
        return setT;
    }


    public void setSetT(Integer setT) {
        this.setT = setT;
    }


    public Integer getCompensationT() {
        return compensationT;
    }


    public void setCompensationT(Integer compensationT) {
        this.compensationT = compensationT;
    }


    /**
     * Leaves out id and state, so two beans for different ids with the same values print
     * identically. An untouched bean prints every field as null, for example "VeigaInfo
     * [sensorType=null, valveType=null, ...]".
     */
    @Override
	public String toString() {
		return "VeigaInfo [sensorType=" + sensorType + ", valveType=" + valveType + ", lockT=" + lockT + ", lowSign="
				+ lowSign + ", highSign=" + highSign + ", lockType=" + lockType + ", lockFaceplate=" + lockFaceplate
				+ ", startT=" + startT + ", setT=" + setT + ", compensationT=" + compensationT + ", lowT=" + lowT
				+ ", highT=" + highT + ", indoorT=" + indoorT + ", outdoorT=" + outdoorT + ", loadState=" + loadState
				+ ", sensorState=" + sensorState + "]";
	}
	
	
}
