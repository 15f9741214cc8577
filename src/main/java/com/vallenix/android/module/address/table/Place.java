package com.vallenix.android.module.address.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One place of the district list: a province (type 1), city (type 2) or district (type 3). Ids are
 * region codes, so a province's cities and districts have ids within its 10000 range.
 */
@DatabaseTable(tableName = "place")
public class Place {

    @DatabaseField(id = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "type")
    private int type;

    public Place() {
    }

    public Place(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * A province code ends in four zeros, e.g. 110000.
     */
    public static boolean isProvince(int id) {
        return id % 10000 == 0;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
