package com.vallenix.android.smartpen.table;

import com.j256.ormlite.table.DatabaseTable;

/** A pen point kept in the local store until it has been uploaded. */
@DatabaseTable(tableName = "point_sync")
public class PointSyncBean extends FbPointBean {

    public PointSyncBean() {
    }
}
