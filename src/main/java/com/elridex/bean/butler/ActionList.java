/*
 * An ArrayList subclass that adds no behaviour of its own.
 */
package com.elridex.bean.butler;

import java.util.ArrayList;

public class ActionList<E> extends ArrayList<E>
{
	private static final long serialVersionUID = 1L;
	
	public ActionList()
	{
		
	}
	
}
