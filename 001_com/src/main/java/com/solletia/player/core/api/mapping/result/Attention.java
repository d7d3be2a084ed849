/*
 * Identifies one followed anchor by id and siteId; AddAnchorListData.setAttType matches it against
 * Anchor by both fields.
 */
package com.solletia.player.core.api.mapping.result;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Attention implements Serializable
{
    private static final long serialVersionUID = 73528184607822708L;
    @JsonProperty("id")
    public long id;
    @JsonProperty("siteid")
    public int siteId;
}
