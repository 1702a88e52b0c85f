/*
 * Mirrors Condition's three string-keyed Basis maps for timing, scene and device triggers, which
 * init creates only where still null. Unlike Condition, its lookups tolerate maps that were never
 * created.
 */
package com.elridex.bean.butler;

import java.util.HashMap;
import java.util.Map;

public class Trigger
{
	private Map<String, Basis> mapTiming;//定时触发器
	
	private Map<String, Basis> mapScenes;//场景触发器
	
	private Map<String, Basis> mapDevices;//设备触发器
	
	public void init()
	{
		if (mapTiming == null)
		{
			mapTiming = new HashMap<String, Basis>();
		}
		if (mapScenes == null)
		{
			mapScenes = new HashMap<String, Basis>();
		}
		if (mapDevices == null)
		{
			mapDevices = new HashMap<String, Basis>();
		}
	}

	public void setMapTiming(Map<String, Basis> mapTiming) {
		this.mapTiming = mapTiming;
	}

	public void setMapScenes(Map<String, Basis> mapScenes) {
		this.mapScenes = mapScenes;
	}

	public void setMapDevices(Map<String, Basis> mapDevices) {
		this.mapDevices = mapDevices;
	}

	public Map<String, Basis> getMapTiming() {
		return mapTiming;
	}

	public Map<String, Basis> getMapScenes() {
		return mapScenes;
	}

	public Map<String, Basis> getMapDevices() {
		return mapDevices;
	}
	
	/**
	 * Unlike Condition, this needs at least one entry, so a map that init created but left empty
	 * gives false.
	 */
	public boolean findIsMapTiming() {
		return mapTiming != null && mapTiming.size() > 0;
	}
	
	public boolean findMapScenes() {
		return mapScenes != null && mapScenes.size() > 0;
	}
	
	/**
	 * Returns null both when the map is unset and when the id has no entry.
	 */
	public Basis findMapDevices(String id) {
		return mapDevices != null ? mapDevices.get(id) : null;
	}
}
