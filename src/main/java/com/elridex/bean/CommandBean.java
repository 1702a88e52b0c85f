/*
 * Plain holder for one command message: operation code, device id code, parameter string, room
 * code and raw image bytes, all public and nullable.
 */
package com.elridex.bean;

//命令通信实体类
public class CommandBean {
	//设备ID
	public Integer DeiceIDCode;
	//操作
	public Integer OpCode;
	//参数
	public String ParameterCode;
	public byte[] Images;
	//房间ID
	public Integer RoomCode;

	public CommandBean() {
	}

	/**
	 * The int arguments are boxed into the Integer fields, and fields a constructor skips stay
	 * null.
	 */
	public CommandBean(int opCode, String parameterCode) {
		OpCode = opCode;
		ParameterCode = parameterCode;
	}

	public CommandBean(int opCode, int deiceIDCode, String parameterCode) {
		OpCode = opCode;
		DeiceIDCode = deiceIDCode;
		ParameterCode = parameterCode;
	}

	public CommandBean(int opCode, int DeiceIDCode, String parameterCode, Integer RoomCode) {
		OpCode = opCode;
		this.DeiceIDCode = DeiceIDCode;
		ParameterCode = parameterCode;
		this.RoomCode = RoomCode;
	}

	@Override
	public String toString() {
		return "CommandBean [Opcode=" + OpCode + ", DeiceIDcode=" + DeiceIDCode + ", Parametercode=" + ParameterCode + ", RoomCode=" + RoomCode + "]";
	}

	/**
	 * Resets only the three core codes; Images and RoomCode keep their values.
	 */
	public void clear(){
		this.DeiceIDCode = null;
		this.OpCode = null;
		this.ParameterCode = null;
	}


}
