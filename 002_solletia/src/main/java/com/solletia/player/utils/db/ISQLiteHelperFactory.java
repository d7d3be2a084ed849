/*
 * Supplies the BasicSQLiteHelper that DatabaseFactory wraps, and is created reflectively through a
 * no-argument constructor.
 */
package com.solletia.player.utils.db;

import android.content.Context;

public interface ISQLiteHelperFactory {

    /**
     * 根据每个模块不同替与不同的BasicSQLiteHelper
     * @param context
     * @return
     */
    BasicSQLiteHelper createSQLiteHelper(Context context);
}
