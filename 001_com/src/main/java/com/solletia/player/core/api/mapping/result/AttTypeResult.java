/*
 * Binds the single int under "result".
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class AttTypeResult
{
    @JsonProperty("result")
    public int result;
}
