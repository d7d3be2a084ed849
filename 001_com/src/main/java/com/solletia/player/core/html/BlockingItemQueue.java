/*
 * Marker interface joining ItemQueue with the standard BlockingQueue contract.
 */
package com.solletia.player.core.html;

import java.util.concurrent.BlockingQueue;

public interface BlockingItemQueue extends ItemQueue, BlockingQueue {

}
