/*
 * Describes one purchasable product set with exam-type contents, a price range, and selection
 * state for a selectable list. The two static select methods walk the sets and their contents to
 * settle on one CampProductInfo. When nothing is carried in, the first content found becomes the
 * choice. Otherwise every content whose product id matches the carried choice is marked selected,
 * and the others are cleared. Each set's own flag is copied from whether the carried product is
 * selected after that set is walked.
 */
package com.vallenix.android.training_camp.buy.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.training_camp.buy.pay.CampExamContent;
import com.vallenix.android.training_camp.buy.pay.CampProductInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import unnamed.PriceRange;
import unnamed.SelectableItem;

public class ProductSet extends BaseData implements PriceRange, SelectableItem {
    public String title;
    public String benefitTitle;
    public String subjectTitle;
    public String recommendTitle;
    /**
     * Gson fills this field from either spelling of the key.
     */
    @SerializedName(value = "examTypeContents",
            alternate = {"examTypecontents"})
    private List<CampExamContent> examTypeContents;
    private float topPrice;
    private float floorPrice;

    public boolean recommended;
    /**
     * Being transient, Gson leaves it out of parsing and output, so selection is local UI state
     * only.
     */
    public transient boolean selected;

    public String getTitle() {
        return title;
    }

    public List<CampExamContent> getExamTypeContents() {
        return examTypeContents;
    }

    @Override
    public float getTopPrice() {
        return topPrice;
    }

    @Override
    public float getFloorPrice() {
        return floorPrice;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(SelectableItem item) {
        if (item instanceof ProductSet) {
            return ObjectUtils.equals(getTitle(), ((ProductSet) item).getTitle());
        }
        return false;
    }

    public static CampProductInfo select(List<ProductSet> productSets,
                                         CampProductInfo previous) {
        // The carried choice is cleared first and becomes selected again only if the walk marks
        // that same object.
        if (previous != null) {
            previous.setSelected(false);
        }
        for (ProductSet productSet : productSets) {
            // A set with no contents returns null, which drops the carried choice. For example,
            // with sets A (empty) and B (p1, p2) and previous p0, after A nothing is carried and B
            // picks p1.
            previous = select(productSet, previous);
            productSet.setSelected(previous != null && previous.isSelected());
        }
        return previous;
    }

    public static CampProductInfo select(ProductSet productSet,
                                         CampProductInfo previous) {
        // A null or empty content list gives null.
        if (CollectionUtils.isEmpty(productSet.getExamTypeContents())) {
            return null;
        }
        for (CampExamContent examContent : productSet.getExamTypeContents()) {
            // A content that has categories is not a choice itself; only its category contents
            // below are.
            if (!examContent.isHasCat() && examContent.getContent() != null) {
                if (previous == null) {
                    previous = examContent.getContent();
                    previous.setSelected(true);
                    examContent.setSelected(true);
                } else {
                    // Matching is by product id, so a separate object with the same id is marked
                    // as well.
                    boolean selected = examContent.getContent().getProductId() == previous.getProductId();
                    examContent.setSelected(selected);
                    examContent.getContent().setSelected(selected);
                }
            }
            if (CollectionUtils.isEmpty(examContent.getExamCatContents())) {
                continue;
            }
            for (CampExamContent catContent : examContent.getExamCatContents()) {
                // Category entries without content are cleared and skipped.
                if (catContent.getContent() == null) {
                    catContent.setSelected(false);
                    continue;
                }
                if (previous == null) {
                    previous = catContent.getContent();
                    previous.setSelected(true);
                    catContent.setSelected(true);
                    continue;
                }
                boolean selected = catContent.getContent().getProductId() == previous.getProductId();
                catContent.setSelected(selected);
                catContent.getContent().setSelected(selected);
            }
        }
        return previous;
    }

    static class FeeCalculate extends BaseData {
        private float couponFee;
        private float payFee;
        private float totalFee;
    }
}
