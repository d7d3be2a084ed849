/*
 * Runs search-association work on the looper it is built with, dispatching by message code to the
 * shared SearchAssociator: 0 runs an association pass, 1 deletes a web-history entry, 2 saves a
 * key to key history, and 3 removes one.
 */
package com.solletia.player.core.website;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AssociateHandler extends Handler {

    public AssociateHandler(SearchAssociator associator, Looper looper) {
        super(looper);
        this.associator = associator;
    }

    final SearchAssociator associator;

    @Override
    public void handleMessage(Message msg) {
        // Codes 1 to 3 expect msg.obj to be a String. Any other code is ignored.
        switch (msg.what) {
        case 0:
            associator.performAssociate();
            break;

        case 1:
            // web历史
            String url = (String) msg.obj;
            associator.webHistory.deleteKey(url);
            break;
        case 2:
            String key = (String) msg.obj;
            associator.keyHistory.save(key);
            break;

        case 3:
            String deletedKey = (String) msg.obj;
            associator.keyHistory.remove(deletedKey);
            break;
        }
    }

}
