/*
 * Describes an emotion set: a float v, a name and type, grid dimensions (column, row), spacings
 * read from snake_case keys, a gravity int, and the package of emotions found under
 * "emotion_package".
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class EmotionTextResult
{
	public float v;
	public String name;
	public int type;
	public int column;
	public int row;
	@JsonProperty("vertical_spacing")
	public int verticalSpacing;
	@JsonProperty("horizontal_spacing")
	public int horizontalSpacing;
	public int gravity;
	@JsonProperty("emotion_package")
	public EmotionTextPackage emotionPackage;
}
