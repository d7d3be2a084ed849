/*
 * Maps an authorization payload: a sign string plus token and expiry, bound from "auth_token" and
 * "expire_time".
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class AuthorizeNode
{
    public String sign;
    @JsonProperty("expire_time")
    public String expireTime;
    @JsonProperty("auth_token")
    public String authToken;
}
