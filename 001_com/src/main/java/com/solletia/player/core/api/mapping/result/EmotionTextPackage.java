/*
 * Two emotion lists; "default" is a Java keyword, so it binds to defaultEmotions.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class EmotionTextPackage
{
	public List<EmotionText> emotions;
	@JsonProperty("default")
	public List<EmotionText> defaultEmotions;
}
