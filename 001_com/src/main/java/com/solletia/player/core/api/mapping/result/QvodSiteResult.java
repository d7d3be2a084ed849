package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 站点列表; data.sites is encrypted, ReflectiveDataParser decodes it into data.dataList.
 */
public class QvodSiteResult
{
    public boolean ok;
    public String reason;
    private SiteData data;

    public SiteData getData()
    {
        return data;
    }

    public void setData(SiteData data)
    {
        this.data = data;
    }

    public static class SiteData
    {
        public int page;
        private String dataString;
        private List<String> dataList;

        public String getDataString()
        {
            return dataString;
        }

        @JsonProperty("sites")
        public void setDataString(String dataString)
        {
            this.dataString = dataString;
        }

        @JsonIgnore
        public List<String> getDataList()
        {
            return dataList;
        }

        @JsonIgnore
        public void setDataList(List<String> dataList)
        {
            this.dataList = dataList;
        }
    }
}
