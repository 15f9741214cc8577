package com.vallenix.android.module.kaoyan.sentence.welfare;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The welfares earned by studying long sentences, and the rules that explain them.
 */
public class WelfareData extends BaseData {
    private List<Welfare> welfareList;
    private List<String> welfareRule;

    public List<Welfare> getWelfareList() {
        return welfareList;
    }

    public List<String> getWelfareRule() {
        return welfareRule;
    }

    /**
     * One welfare: earned after standard sentences. Status 0 is not reached yet, 2 is collected,
     * any other is reached. Award type 1 is a PDF, 2 a link.
     */
    public static class Welfare extends BaseData {
        private int welfareId;
        private int standard;
        private int status;
        private int awardType;
        private Award award;

        public int getWelfareId() {
            return welfareId;
        }

        public int getStandard() {
            return standard;
        }

        public int getStatus() {
            return status;
        }

        public int getAwardType() {
            return awardType;
        }

        public Award getAward() {
            return award;
        }
    }

    /**
     * What a welfare gives.
     */
    public static class Award extends BaseData {
        private String title;
        private String subTitle;
        private String pdfUrl;
        private String redirectUrl;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getPdfUrl() {
            return pdfUrl;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
