package com.vallenix.android.uni.feature.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.JsonUtils3;

/**
 * A downloaded pdf of a course set, kept as the pdf's json under its paper id.
 */
@DatabaseTable(tableName = "download_pdf")
public class DownloadPdfBean {

    @DatabaseField(columnName = "id")
    private long id;
    @DatabaseField(columnName = "course_set")
    private String courseSet;
    @DatabaseField(columnName = "pdf")
    private String pdf;

    public DownloadPaperPdf getDownloadPdf() {
        return JsonUtils3.fromJson(pdf, DownloadPaperPdf.class);
    }
}
