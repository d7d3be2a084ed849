/*
 * Receives storage events: mount-point size changes, added and removed paths, per-type media
 * changes with a change code and time, and operation results.
 */
package com.solletia.player.core.udisk;

/**
 * UDisk operation listener.
 * 
 */
public interface OperationListener
{
    public void onSizeChanged(String mountPoint, long oldSize, long newSize);

    public void onPathAdded(String mountPoint);

    public void onPathRemoved(String path);

    public void onMediaChanged(String mountPoint, MediaType mediaType, int changeType, long time);

    public void onOperation(Operation operationType, String srcPath, int resultCode, Object object);
}
