/*
 * Host-and-port pair that the transport services bind to or report.
 */
package com.solletia.tuitui.network.serveable;

public interface EndpointAddress
{
    public String getHost();
    public int getPort();
}
