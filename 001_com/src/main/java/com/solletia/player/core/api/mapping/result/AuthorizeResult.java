/*
 * Envelope with one AuthorizeNode payload in data.
 */
package com.solletia.player.core.api.mapping.result;

public class AuthorizeResult
{
    public boolean ok;
    public String reason;
    public AuthorizeNode data;
}
