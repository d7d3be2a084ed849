/*
 * Wraps the ad slot found under the JSON key "beforead", one level below AdBufferDataN.ad.
 */
package com.solletia.player.core.api.mapping.result;

public class AdBufferContent
{
    public AdBuffer beforead;
}
