package com.vallenix.android.module.shenlun.storage.db.table;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.DbBean;

/**
 * A row of the downloaded paper PDFs' key-value table: the key names the PDF, the value is its
 * record as JSON. Keys are kept per user, as DbBean makes them.
 */
@DatabaseTable(tableName = "paper_pdf")
public class PaperPdfBean extends DbBean {

    public PaperPdfBean() {
    }

    public PaperPdfBean(String key, String value) {
        super(key, value);
    }
}
