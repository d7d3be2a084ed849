/*
 * Fields for changing a user's profile. Only the session id is renamed, to session_id, and sex
 * takes -1, 0 or 1 as the note on that field says.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 修改用户信息参数
 * @hide
 */
public class AlterUserInfoParam {
    
    @JsonProperty("session_id")
    public String sessionId;

    public String nick;

    public String birthday;

    /** -1:保密 0：男 ，1：女**/
    public int sex;

    public String province;

    public String city;
}
