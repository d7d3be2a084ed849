package com.galmeto.meshow.model;

/** 疯狂冒险: one adventure a room offers and what it costs */
public class Adventure {
	public int id;
	public String name;
	public long price;
}
