/*
 * Holds three string-keyed maps of Basis entries, grouped as timing, scene and device conditions.
 * The maps start null, and init creates only the ones still null, so calling it after the setters
 * keeps the maps they supplied.
 */
package com.elridex.bean.butler;

import java.util.HashMap;
import java.util.Map;

public class Condition
{
	private Map<String, Basis> mapTiming;//时间触发条件
	
	private Map<String, Basis> mapScenes;//场景触发条件
	
	private Map<String, Basis> mapDevices;//设备状态条件
	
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

	public Map<String, Basis> getMapTiming() {
		return mapTiming;
	}

	public void setMapTiming(Map<String, Basis> mapTiming) {
		this.mapTiming = mapTiming;
	}

	public Map<String, Basis> getMapScenes() {
		return mapScenes;
	}

	public void setMapScenes(Map<String, Basis> mapScenes) {
		this.mapScenes = mapScenes;
	}

	public Map<String, Basis> getMapDevices() {
		return mapDevices;
	}

	public void setMapDevices(Map<String, Basis> mapDevices) {
		this.mapDevices = mapDevices;
	}
	
	/**
	 * Checks only that the map exists, so after init this returns true even when the map has no
	 * entries.
	 */
	public boolean findIsMapTiming() {
		return mapTiming != null;
	}
	
	/**
	 * Scene ids are stored as string keys, so id 7 looks up "7". Either init or setMapScenes must
	 * run first so the map is present.
	 */
	public Basis findMapScenes(Integer id) {
		return mapScenes.get(id == null ? null : id.toString());
	}
	
	public Basis findMapDevices(String id) {
		return mapDevices.get(id);
	}

}
