package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The reply's data is the encrypted bookmark list; ReflectiveDataParser decodes it into data.
 */
public class RecommendBookmarkResult
{
    public boolean ok;
    public String reason;
    private String decodeString;
    private List<RecommendBookmark> data;

    public String getDecodeString()
    {
        return decodeString;
    }

    @JsonProperty("data")
    public void setDecodeString(String decodeString)
    {
        this.decodeString = decodeString;
    }

    @JsonIgnore
    public List<RecommendBookmark> getData()
    {
        return data;
    }

    @JsonIgnore
    public void setData(List<RecommendBookmark> data)
    {
        this.data = data;
    }
}
