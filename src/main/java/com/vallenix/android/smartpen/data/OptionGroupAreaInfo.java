/*
 * Models a page area holding a vertical column of four answer options separated by a fixed gap,
 * and splits it into one OptionAreaInfo per option. convertUnit must run before convert, because
 * convert reads only the millimetre fields that convertUnit fills.
 */
package com.vallenix.android.smartpen.data;

import com.vallenix.android.smartpen.table.FbPointBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项组区域
 */
public class OptionGroupAreaInfo extends PageAreaInfo {
    public static final int OPTION_NUM = 4;

    @SerializedName("gap")
    private float optionGap;
    /**
     * Like the y coordinates, the raw gap is a fraction of the paper height and is scaled by that
     * height in convertUnit.
     */
    public float optionGapMm; // 用mm表示的选项间距

    @Override
    public void convertUnit() {
        super.convertUnit();
        optionGapMm = FbPointBean.getPaperHeight(pageType) * optionGap;
    }

    /**
     * 将选项组拆成单独的选项
     */
    public static List<OptionAreaInfo> convert(OptionGroupAreaInfo from) {
        List<OptionAreaInfo> optionAreaList = new ArrayList<OptionAreaInfo>();
        // The gaps are subtracted first and the rest is shared equally; e.g. y from 10 to 50 mm
        // with a 2 mm gap gives (40 - 6) / 4 = 8.5 mm per option.
        float optionHeight = (from.endYMm - from.startYMm - from.optionGapMm * (OPTION_NUM - 1)) / OPTION_NUM;
        for (int i = 0; i < OPTION_NUM; i++) {
            OptionAreaInfo optionArea = new OptionAreaInfo();
            optionArea.courseId = from.courseId;
            optionArea.sheetId = from.sheetId;
            optionArea.questionId = from.questionId;
            optionArea.areaType = from.areaType;
            optionArea.bookId = from.bookId;
            optionArea.pageIndex = from.pageIndex;
            optionArea.pageId= from.pageId;
            optionArea.pageType = from.pageType;
            optionArea.optionIndex = i;
            optionArea.startXMm = from.startXMm;
            optionArea.endXMm = from.endXMm;
            // Each option starts one height plus one gap below the previous one, so in the example
            // the options start at 10, 20.5, 31 and 41.5, and the last ends at 50.
            optionArea.startYMm= from.startYMm + i * (optionHeight + from.optionGapMm);
            optionArea.endYMm = optionArea.startYMm + optionHeight;
            optionAreaList.add(optionArea);
        }
        return optionAreaList;
    }

}
