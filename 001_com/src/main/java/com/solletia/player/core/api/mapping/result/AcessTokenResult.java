/*
 * Envelope for a token request: ok and reason report the outcome, and data holds the
 * AcessTokenNode payload.
 */
package com.solletia.player.core.api.mapping.result;

public class AcessTokenResult
{
    public boolean ok;
    public String reason;
    public AcessTokenNode data;
}
