/*
 * Maps the token payload, binding the JSON keys "auth_token" and "expire_time" to camelCase
 * fields; both stay Strings exactly as received.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class AcessTokenNode
{
    @JsonProperty("auth_token")
    public String authToken;
    @JsonProperty("expire_time")
    public String expireTime;
}
