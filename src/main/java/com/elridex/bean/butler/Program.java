/*
 * Bean describing one scene program. act holds an operation code from the constants below. The
 * other fields carry the program's ids, name, room membership, on/off state, command list, and the
 * Condition and Trigger attached to it. clear drops the command list, condition, trigger and state
 * but keeps the identity and room fields, so the same instance stays addressable afterwards.
 */
package com.elridex.bean.butler;

import com.elridex.bean.Command;

import java.util.List;
import java.util.Set;

public class Program
{	
	/**
	 * The operation codes for act fall into ranges: 16–25 for changes, 32–35 for deletes, 48–49
	 * for queries, and 1 for creation.
	 */
	public static final int PROGRAM_CHANGE_INFO = 16;//修改基本信息
	
	public static final int PROGRAM_CHANGE_SATRT = 17;//开始执行
	
	public static final int PROGRAM_CHANGE_ALARM = 18;
	
	public static final int PROGRAM_CHANGE_DETAIL_INFO = 19;//修改详细信息
	
	public static final int PROGRAM_NEW = 1;//创建场景
	
	@Deprecated
	public static final int CHANGE_ACTION = 19;//修改动作
	
	@Deprecated
	public static final int CHANGE_CONDITION_TIMING = 20;//修改时间触发
	
	@Deprecated
	public static final int CHANGE_CONDITION_SCENE = 21;//修改场景触发
	
	@Deprecated
	public static final int CHANGE_CONDITION_DEVICE = 22;//修改设备状态
	
	@Deprecated
	public static final int CHANGE_TRIGGER_TIMING = 23;//修改时间触发
	
	@Deprecated
	public static final int CHANGE_TRIGGER_SCENE = 24;//修改场景触发
	
	@Deprecated
	public static final int CHANGE_TRIGGER_DEVICE = 25;//修改设备状态
	
	public static final int DELETE_ACTION = 33;//删除动作
	
	public static final int DELETE_CONDITION = 34;//删除条件
	
	public static final int DELETE_TRIGGER = 35;//删除触发
	
	public static final int PROGRAM_DELETE = 32;//删除场景
	
	public static final int PROGRAM_FIND = 48;//查询基本信息
	
	public static final int PROGRAM_FIND_INFO = 49;//查询详细信息

	public static final int PROGRAM_TYPE_CONDITION = 0;
	
	public static final int PROGRAM_TYPE_TRIGGER = 1;
	
	/**
	 * act is a primitive, so an unset act reads 0, a value that none of the operation constants
	 * uses.
	 */
	private int act;
	
	private Boolean conditionType;//0为满足条件+设备触发,1位设备触发
	
	/**
	 * id is typed as Object, so callers must check its runtime type before treating it as a number
	 * or a string.
	 */
	private Object id;//后台下发的id
	
	private Integer programID;
	
	private String programName;//场景名称 
	
	private Integer roomId;//房间id
	
	private Set<Integer> addRooms;//当前场景创建之后  加入的房间标识。
	
	private Set<Integer> delRooms;//当前场景创建之后,从全部退出。
	
	/**
	 * area is primitive, so it defaults to false; unlike state it can never be null.
	 */
	private boolean area;//是否属于当前区域
	
	private Boolean state;//场景状态 true--开启  false--关闭
	
	private Boolean alarm;
	
	private List<Command> commandList;//场景命令，每次发送部分
	
	private Condition condition;
	
	private Trigger trigger;
	
	public Program() 
	{

	}
	
	/**
	 * Fills only the summary fields; the commands, condition, trigger, roomId and both room sets
	 * stay null.
	 */
	public Program(Boolean state, Boolean alarm, Integer programID, String programName, boolean area) 
	{
		this.state = state;
		this.alarm = alarm;
		this.programID = programID;
		this.programName = programName;
		this.area = area;
	}

	public Integer getRoomId() {
		return roomId;
	}

	public void setRoomId(Integer roomId) {
		this.roomId = roomId;
	}

	public boolean isArea() {
		return area;
	}

	public void setArea(boolean area) {
		this.area = area;
	}

	public Set<Integer> getAddRooms() {
		return addRooms;
	}

	public void setAddRooms(Set<Integer> addRooms) {
		this.addRooms = addRooms;
	}

	public Set<Integer> getDelRooms() {
		return delRooms;
	}

	public void setDelRooms(Set<Integer> delRooms) {
		this.delRooms = delRooms;
	}

	public Integer getProgramID() {
		return programID;
	}

	public void setProgramID(Integer programID) {
		this.programID = programID;
	}
	
	public Boolean getAlarm() {
		return alarm;
	}

	public void setAlarm(Boolean alarm) {
		this.alarm = alarm;
	}
	
	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	public Boolean getConditionType() {
		return conditionType;
	}

	public void setConditionType(Boolean conditionType) {
		this.conditionType = conditionType;
	}

	public int getAct() {
		return act;
	}

	public void setAct(int act) {
		this.act = act;
	}


	/**
	 * Maps an unset state to false, so callers never get null here, even right after clear.
	 */
	public Boolean getState() {
		return state == null ? false : state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public List<Command> getCommandList() {
		return commandList;
	}

	public void setCommandList(List<Command> commandList) {
		this.commandList = commandList;
	}

	public Condition getCondition() {
		return condition;
	}
	
	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public Trigger getTrigger() {
		return trigger;
	}

	public void setTrigger(Trigger trigger) {
		this.trigger = trigger;
	}

	/**
	 * Resets commands, trigger, condition and state. It keeps id, programID, name, roomId, both
	 * room sets, area, alarm, act and conditionType. After this, getState reports false.
	 */
	public void clear() {
		this.commandList = null;
		this.trigger = null;
		this.state =  null;
		this.condition = null;
	}
}
