package com.elridex.bean.tool;

/**
 * A permission level (0 parent, 1 control, 2 view only, 3 none) with its display name.
 */
public class Jurisdiction {
	private int id;
	private String name;

	public Jurisdiction(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
