/*
 * Holds the last media action seen and the mounted flag for one path.
 */
package com.solletia.player.core.udisk.component;

class MountState {
    
    String lastAction = null;
    
    boolean mounted = false;

    private String path;
    
    public MountState(String path) {
        this.path = path;
    }
    
}
