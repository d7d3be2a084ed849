package com.solletia.player.activity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The items picked on a pick page, handed back to the caller in one extra ("items").
 */
public class SelectionItemContainer implements Serializable {
	private static final long serialVersionUID = 1L;

	public final ArrayList<SelectionItemBase> items = new ArrayList<SelectionItemBase>();
}
