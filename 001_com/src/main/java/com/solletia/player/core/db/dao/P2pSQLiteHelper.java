/*
 * Passes the context and the database name p2p.db to the shared SQLiteHelper base and inherits
 * everything else.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;

import com.solletia.player.utils.db.SQLiteHelper;

public class P2pSQLiteHelper extends SQLiteHelper {

    public P2pSQLiteHelper(Context context) {
        super(context, "p2p.db", null, 2);
    }
}
