/*
 * Maps file details from snake_case keys. film_length is read through a setter that scales it by
 * 1000, and every other value binds straight to a public field.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class FileDetailData
{
	@JsonProperty("film_id")
	public int filmId;
	@JsonProperty("file_hash")
	public String fileHash;
	@JsonProperty("is_complete")
	public boolean isComplete;
	@JsonProperty("file_size")
	public long fileSize;
	@JsonProperty("film_width")
	public int filmWidth;
	@JsonProperty("film_height")
	public int filmHeight;
	/**
	 * Kept private so that film_length passes through the scaling setter instead of binding
	 * directly.
	 */
	private int filmLength;
	@JsonProperty("film_rate")
	public int filmRate;
	@JsonProperty("file_type")
	public int fileType;
	
	/**
	 * Returns the scaled value. Because the getter is also annotated, serialization writes the
	 * scaled number, and reading it back scales it again.
	 */
	@JsonProperty("film_length")
    public int getFilmLength()
    {
        return filmLength;
    }
    /**
     * Multiplies by 1000 in int arithmetic. Example: 90 becomes 90000. Inputs above 2147483
     * overflow and wrap to a wrong value.
     */
    @JsonProperty("film_length")
    public void setFilmLength(int filmLength)
    {
        this.filmLength = filmLength * 1000;
    }

}
