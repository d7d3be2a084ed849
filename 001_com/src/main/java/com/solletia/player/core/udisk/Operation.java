/*
 * Operations that can be applied to storage items; they are plain constants with no data or
 * behaviour.
 */
package com.solletia.player.core.udisk;

/**
 * 操作类型
 */
public enum Operation 
{
    Copy,
    Cut,
    Delete,
    InputPlayer,
    AddPrivateSpace,
    Paste,
    Cancel
}
