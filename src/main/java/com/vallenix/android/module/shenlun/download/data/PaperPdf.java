/*
 * Holds one downloadable PDF entry: its id, size, version, download time, name, type and pdfType,
 * plus a checked flag and a finished flag. Identity for equals and hashCode is the triple of id,
 * type and the finished flag. The same id can therefore appear once per type, and once as finished
 * and once as not finished.
 */
package com.vallenix.android.module.shenlun.download.data;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class PaperPdf extends BaseData implements Serializable {
    /**
     * These constants are plain string values for the type and pdfType fields; nothing in this
     * class checks that a field holds one of them.
     */
    public static final String TYPE_PAPER = "type_paper";
    public static final String TYPE_SOLUTION = "type_solution";
    public static final String TYPE_ZHENTI_PAPER = "zhenti";
    public static final String TYPE_JAM_PAPER = "jam";
    public static final String TYPE_SINGLE_PAPER = "single_exercise";
    public static final String TYPE_EXERCISE_PAPER = "exercise";

    private long id;
    private long size;
    /**
     * Starts at -1 until setVersion is called, so an entry with no version set differs from one at
     * version 0.
     */
    private long version = -1;
    private long downloadTime;
    private String name;
    private String type;
    private String pdfType;
    private boolean checked;
    private boolean isFinished;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPdfType() {
        return pdfType;
    }

    public void setPdfType(String pdfType) {
        this.pdfType = pdfType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int hashCode() {
        // Combines id, type and the finished flag with bitwise AND, so only bits set in all three
        // survive. Because 837 or 1929 is the last operand, the result lies in 0..837 for finished
        // entries and in 0..1929 for unfinished ones. Equal objects share all three inputs and so
        // share a hash. type must be non-null here, since type.hashCode() is called directly.
        int result = (int) id;
        result = result & (type.hashCode());
        result = result & (isFinished ? 837 : 1929);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Null and objects of other classes fail the instanceof check and return false;
        // TextUtils.equals treats two null types as equal.
        if (!(o instanceof PaperPdf)) {
            return false;
        }
        PaperPdf compare = (PaperPdf) o;
        return compare.id == this.id && TextUtils.equals(compare.type, this.type)
                && compare.isFinished == this.isFinished;
    }
}
