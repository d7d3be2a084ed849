/*
 * Series description with its id, name, movieover value, playing hash and list of items.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class SeriesInfoResult {
	public String name;
	
	public long series_id;

	public int movieover;
	
	public String playing_hash;
 
	public List<SeriesItemData> series;
}
