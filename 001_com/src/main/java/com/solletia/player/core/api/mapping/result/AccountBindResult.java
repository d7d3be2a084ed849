/*
 * Maps an account-binding response: the ok flag and reason, plus a nested Data holding the sid and
 * user name returned on success.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class AccountBindResult
{
    public boolean ok;
    public String reason;
    public Data data;

    /**
     * Builds a one-line debug string; a null data prints as "null" through string concatenation,
     * so logging never throws here.
     */
    @Override
    public String toString()
    {
        return "[AccountBindResult ok:" + ok + " reason:" + reason + " Data:" + data + "]";
    }

    /**
     * Inner payload; "username" in the JSON binds to userName, and sid binds by its own name.
     */
    public static class Data
    {
        public String sid;
        @JsonProperty("username")
        public String userName;

        @Override
        public String toString()
        {
            return "sid:" + sid + " userName:" + userName;
        }
    }
}
