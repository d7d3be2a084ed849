/*
 * Defines the schema for the T_TRANSFER_TRUST_DEVICE table, a single text column t_device_guid
 * created with the database. Upgrades change nothing, and the class has no query or write methods.
 */
package com.solletia.player.core.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;

public class TrustDeviceDao implements IDatabaseDao {

    private static final String T_TRANSFER_TRUST_DEVICE =
            "T_TRANSFER_TRUST_DEVICE";
    private static final String COL_DEVICE_GUID = "t_device_guid";

    @Override
    public void createDao(SQLiteDatabase db) {
        createTrustDeviceTable(db);

    }

    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
        applyUpgrade(db, oldVersion, newVersion);
    }

    private void createTrustDeviceTable(SQLiteDatabase db) {
        ArrayList<DataColumn> cols = new ArrayList<DataColumn>();
        cols.add(new DataColumn(COL_DEVICE_GUID, DataType.TEXT, null, false,
                true));
        TableHelper.createTable(db, T_TRANSFER_TRUST_DEVICE, cols);
    }

    /**
     * Empty, so for any oldVersion and newVersion the existing table is left unchanged. A new
     * column would need a version-gated ALTER step here.
     */
    private void applyUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
