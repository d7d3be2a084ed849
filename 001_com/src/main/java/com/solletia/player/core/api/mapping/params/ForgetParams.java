/*
 * Request fields sent under their own names: a user name or email, an email and the user's IP.
 */
package com.solletia.player.core.api.mapping.params;

public class ForgetParams {
    
    /**
     * 用户名或者邮箱
     */
    public String username;
    
    public String email;
    
    public String user_ip;

}
