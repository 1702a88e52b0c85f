package com.elridex.bean.tool;

/**
 * A number with its text, e.g. a client device type and its name.
 */
public class CommonBean {
	private int integer;
	private String string;

	public CommonBean() {
	}

	public CommonBean(int integer, String string) {
		this.integer = integer;
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
