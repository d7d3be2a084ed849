/*
 * Callback that drawFrame invokes once each suck animation completes.
 */
package com.solletia.player.widget.suck;

/** 控件吸走效果的回调接口  <br> */  
public interface SuckListener 
{
    public void onFinished();   
}
