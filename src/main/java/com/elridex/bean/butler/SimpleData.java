/*
 * Pairs a list of trigger conditions with a list of limit conditions, both made of Basis entries.
 * The constructor and setters store the given list references directly, so later changes to those
 * lists show through here.
 */
package com.elridex.bean.butler;

import java.util.List;

public class SimpleData 
{
	private List<Basis> triggerConditions;
	
	private List<Basis> limitConditions;
	
	public SimpleData(List<Basis> triggerConditions, List<Basis> limitConditions) {
		this.triggerConditions = triggerConditions;
		this.limitConditions = limitConditions;
	}

	public List<Basis> getTriggerConditions() {
		return triggerConditions;
	}

	public void setTriggerConditions(List<Basis> triggerConditions) {
		this.triggerConditions = triggerConditions;
	}

	public List<Basis> getLimitConditions() {
		return limitConditions;
	}

	public void setLimitConditions(List<Basis> limitConditions) {
		this.limitConditions = limitConditions;
	}

}
