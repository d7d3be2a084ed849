/*
 * Bind request fields. Only appKey is renamed, to "app_key"; the other fields go out under their
 * own names.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class AccountBindReq {

    public String uid;

    @JsonProperty("app_key")
    public String appKey;

    public String access_token;

    public long expire_in;

}
