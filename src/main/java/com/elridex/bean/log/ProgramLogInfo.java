package com.elridex.bean.log;

/**
 * One butler log entry: time in epoch seconds, the program name, the condition met and the action
 * taken.
 */
public class ProgramLogInfo {
    private long time;
    private String name;
    private String condition;
    private String action;

    public ProgramLogInfo() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
