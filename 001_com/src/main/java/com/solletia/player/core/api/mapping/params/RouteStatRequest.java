/*
 * Wrapper that serializes its single RouteStatModel under the JSON key vr. Only the getter carries
 * that annotation.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.stat.model.RouteStatModel;

import org.codehaus.jackson.annotate.JsonProperty;

public class RouteStatRequest 
{
	private RouteStatModel routeStatModel;

	
	@JsonProperty("vr") 
	public RouteStatModel getRouteStatModel() 
	{
		return routeStatModel;
	}


	public void setRouteStatModel(RouteStatModel routeStatModel) 
	{
		this.routeStatModel = routeStatModel;
	}
	
}
