/*
 * Envelope whose data is typed Object, so Jackson binds any JSON value: objects become maps,
 * arrays become lists and scalars become wrappers.
 */
package com.solletia.player.core.api.mapping.result;

public class AdApplyResult
{
    public boolean ok;
    public String reason;
    public Object data;

}
