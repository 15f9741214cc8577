/*
 * One keypoint analysis entry: a marked flag plus the nested AnalysisContent. Both constructors
 * are package-private, so outside this package instances come only from deserialization.
 */
package com.vallenix.android.module.yiliao.keypoint.analysis;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class Analysis extends BaseData implements Serializable {
    /**
     * The only field with a setter, so the marked state can change after loading while the content
     * stays fixed.
     */
    private boolean marked;

    Analysis() {}

    /**
     * Returns the content's keypointId, not AnalysisContent.id, and 0 when the content is missing.
     */
    public long getId() {
        return analysis != null ? analysis.keypointId : 0;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    private AnalysisContent analysis;

    public AnalysisContent getAnalysis() {
        return analysis;
    }

    /**
     * Read-only content fields; id and keypointId are separate values, and only keypointId reaches
     * Analysis.getId().
     */
    public static class AnalysisContent extends BaseData implements Serializable{

        private long id;
        private long keypointId;
        private String keypointName;
        private String mnemonic;
        private String content;

        AnalysisContent() {}

        public long getId() {
            return id;
        }

        public long getKeypointId() {
            return keypointId;
        }

        public String getKeypointName() {
            return keypointName;
        }

        public String getMnemonic() {
            return mnemonic;
        }

        public String getContent() {
            return content;
        }
    }
}
