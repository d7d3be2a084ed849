package com.solletia.tuitui.network.serveable;

/**
 * Pluggable strategy for asynchronously executing requests.
 *
 */
public interface RequestRunner {

    /**
     * Run the specified request.
     * @param code runnable function
     */
    public void execute(Runnable code);
}
