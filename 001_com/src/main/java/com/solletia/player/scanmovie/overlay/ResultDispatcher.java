package com.solletia.player.scanmovie.overlay;

class ResultDispatcher implements Runnable {

	final ScanOverlay owner;
	Object result;
	boolean plainResult;
	
	public ResultDispatcher(ScanOverlay owner, boolean plainResult, Object result) {
		this.owner = owner;
		this.result = result;
		this.plainResult = plainResult;
	}

	@Override
	public void run() {
        // Without a callback the result is dropped.
        if (owner.callback != null) {
            if (plainResult) {
                owner.callback.onResult(result);
            } else {
                owner.callback.onResultWithLocation(result, owner.location);
            }
        }
		
		// Release runs after delivery and also when no callback is set.
		owner.release();
	}
}
