/*
 * Receives the Operation chosen on an OperationBarHolder; it may be null.
 */
package com.solletia.player.core.udisk.viewholder;

import com.solletia.player.core.udisk.Operation;

public interface OperationListener {
	public void onOperation(OperationBarHolder holder, Operation operation);
}
