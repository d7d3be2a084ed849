/*
 * Holds a channel's id, name, active and visible flags and an int state, with no checks on any
 * value; id can be set but has no getter here.
 */
package com.solletia.player.core.db.model;

public class ChannelState {
	
	private long id;
	
	private String name;
	
	private boolean active;
	
	private boolean visible;
	
	/**
	 * The class does not interpret this value; any int is kept exactly as given.
	 */
	private int state;
	
	public int getState() {
		return state;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isVisible() {
		return visible;
	}


}
