package com.solletia.player.core.api.mapping;

import java.util.ArrayList;
import java.util.List;

public class WebTTCmd$Info<T> {

	public int im;
	
	/**
	 * Starts as an empty list, but setTargetId can replace it with null.
	 */
	public List<Integer> id = new ArrayList<Integer>();
	
	public List<T> data;
	
}
