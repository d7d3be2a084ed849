/*
 * Wraps an InetSocketAddress as an EndpointAddress and reports its host as a numeric IP string.
 */
package com.solletia.tuitui.network.serveable;

import java.net.InetSocketAddress;

public class InetEndpointAddress implements EndpointAddress
{
    private InetSocketAddress socketAddress;
    public InetEndpointAddress(String host, int port)
    {
        // InetSocketAddress tries to resolve the host name when it is constructed.
        socketAddress = new InetSocketAddress(host, port);
    }
    
    public InetEndpointAddress(InetSocketAddress addr)
    {
        socketAddress = addr;
    }
    @Override
    public String getHost()
    {
        // Returns the resolved numeric address, not the name passed to the constructor.
        return socketAddress.getAddress().getHostAddress();
    }

    @Override
    public int getPort()
    {
        return socketAddress.getPort();
    }

    @Override
    public String toString()
    {
        return "HostPortAddress host: " + getHost() + " port:" + getPort();
    }
}
