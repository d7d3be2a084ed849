/*
 * A payment type with its rate tiers and repeat gifts. The JSON key default is bound to isDefault
 * because default is a Java keyword and can't name a field.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 支付档次
 *
 */
public class SupportPayRatio{
	
	public int payType;

	public int payTypeRefrence;

	public List<SupporPayRates> payRates;

	public List<SupportPayRatioRepeatGift> repeatGift;

	@JsonProperty("default")
	public boolean isDefault;
	
	
	

}
