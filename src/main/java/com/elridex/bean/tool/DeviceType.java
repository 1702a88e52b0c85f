package com.elridex.bean.tool;

/**
 * A client device type (DeviceTool.getClientDeviceType) with its display name.
 */
public class DeviceType {
	private String name;
	private int clientType;

	public DeviceType(String name, int clientType) {
		this.name = name;
		this.clientType = clientType;
	}

	public String getName() {
		return name;
	}

	public int getClientType() {
		return clientType;
	}
}
