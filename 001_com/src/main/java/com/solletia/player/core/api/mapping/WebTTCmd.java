/*
 * Holds one command message whose payload list lives in one of two places depending on ver: the
 * top-level data list when ver is VERSION_TT_1, otherwise Info.data. addData and getData both pick
 * the place by ver, so ver has to be set before items are added. addData, setInfoIm and
 * setTargetId create Info lazily.
 */
package com.solletia.player.core.api.mapping;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class WebTTCmd <T>{
	
	public int cmd;
	
	public int code;
	
	public int seq = 0;
	
	public int ver = WebTTContants.VERSION_TT_3;
	
	public List<T> data;
	
	public Info<T> info;
	
	public WebTTCmd() {
		
	}
	
	public WebTTCmd(int seq) {
		this.seq = seq;
	}
	
	public void addData(T item) {
		if (ver == WebTTContants.VERSION_TT_1) {
			if (data == null)
				data = new ArrayList<T>();
			data.add(item);
		} else {
			if (info == null)
				info = new Info<T>();
			if (info.data == null)
				info.data = new ArrayList<T>();
			info.data.add(item);
		}
	}
	
	@JsonIgnore
	public List<T> getData() {
		// Uses the same ver test as addData, so items come back from wherever they were stored.
		if (ver == WebTTContants.VERSION_TT_1) {
			return data;
		} else if (info != null){
			return info.data;
		} else {
			return data;
		}
	}
	
	public void setInfoIm(int im){
		if (info == null) {
			info = new Info<T>();
		}
		info.im = im;
	}
	
	public void setTargetId(List<Integer> targetIds){
		if (info == null) {
			info = new Info<T>();
		}
		info.id = targetIds;
	}

	public static class Info<T> {

		public int im;

		public List<Integer> id = new ArrayList<Integer>();

		public List<T> data;

	}
}
