/*
 * Holds two strings, date and ver, bound by name.
 */
package com.solletia.player.core.api.mapping.result;

public class AdVersionResult
{
    public String date;
    public String ver;
}
