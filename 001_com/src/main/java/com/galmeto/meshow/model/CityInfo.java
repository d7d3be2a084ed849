package com.galmeto.meshow.model;

import java.io.Serializable;

/**
 * 城市: a province has parent id 0, a city its province's id. Ordered by id.
 */
public class CityInfo implements Serializable, Comparable<CityInfo> {
	private static final long serialVersionUID = 1L;

	private final int id;
	private final int parentId;
	private final String name;

	public CityInfo(int id, int parentId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(CityInfo another) {
		return id < another.id ? -1 : (id == another.id ? 0 : 1);
	}

	@Override
	public String toString() {
		return name;
	}
}
