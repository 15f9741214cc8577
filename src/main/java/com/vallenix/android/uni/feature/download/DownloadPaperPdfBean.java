package com.vallenix.android.uni.feature.download;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded paper pdf, in the paper_pdf table.
 */
@DatabaseTable(tableName = "paper_pdf")
public class DownloadPaperPdfBean extends DownloadPdfBean {
}
