/*
 * Turns a Goods entry into display-ready text once per call. create dispatches on the content type
 * and fills only the fields that type has, leaving the rest null, while from handles a single
 * lecture and fills every field. Callers read the result through getters and must handle a null
 * card for missing or unsupported goods. The sale status is computed against the clock at build
 * time, so it only moves forward when the card is built again.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.GuideContentSummary;
import com.vallenix.android.ke.data.Highlight;
import com.vallenix.android.ke.data.LectureSPUSummary;
import com.vallenix.android.ke.data.LectureSet;

import java.util.List;

/**
 * What a goods card shows, built from the goods by its content type (0 lecture, 3 lecture set,
 * 13 guide content, 14 lecture SPU) through LectureSaleTextUtils: the title with its identity
 * icons, the subtitle, the price, the sale status, the teachers and the highlight tags. The sale
 * status depends on the time, so a card on sale rebuilds it every second.
 */
public class GoodsCardInfo {

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence priceInfo;
    private CharSequence saleInfo;
    private List<Teacher> teachers;
    private List<Highlight> highlights;

    /** Null for a content type a card does not show. */
    public static GoodsCardInfo create(Goods goods) {
        if (goods == null) {
            return null;
        }
        // Read once so the guide branch checks its sale window against a single instant; the
        // lecture branch reads its own clock inside from.
        long now = System.currentTimeMillis();
        // Created before the switch; the lecture case and the default case never use it.
        GoodsCardInfo info = new GoodsCardInfo();
        switch (goods.getContentType()) {
            case 0:
                // Delegates to from, which returns null for a missing lecture summary, so this
                // case can also yield null.
                return from(goods.getLectureSummary());
            case 3:
                LectureSet set = goods.getLectureSetSummary();
                if (set == null) {
                    return null;
                }
                info.title = LectureSaleTextUtils.buildTitleWithIdentities(set.getTitle(), set.getSpecialIdentities(), null);
                // Lecture sets, like SPUs, fill only the title and price; subtitle, sale status,
                // teachers and highlights stay null.
                info.priceInfo = LectureSaleTextUtils.buildSetPriceText(set);
                return info;
            case 13:
                GuideContentSummary guide = goods.getGuideContentSummary();
                if (guide == null) {
                    return null;
                }
                info.title = LectureSaleTextUtils.buildTitleWithIdentities(guide.getTitle(), guide.getSpecialIdentities(), null);
                info.subtitle = guide.getBrief();
                info.priceInfo = LectureSaleTextUtils.buildGuidePriceText(guide);
                // Guides pass a fixed sale status of 0, where lectures pass their own
                // getSaleStatus.
                info.saleInfo = LectureSaleTextUtils.buildSeatStatusText(0, guide.getStudentLimit(),
                        guide.getStudentCount(), now, guide.getStartSaleTime(), guide.getStopSaleTime());
                // Guides put their mock teachers in the teacher slot.
                info.teachers = guide.getMockTeachers();
                info.highlights = guide.getContentHighlights();
                return info;
            case 14:
                LectureSPUSummary spu = goods.getLectureSPUSummary();
                if (spu == null) {
                    return null;
                }
                info.title = LectureSaleTextUtils.buildTitleWithIdentities(spu.getTitle(), spu.getSpecialIdentities(), null);
                info.priceInfo = LectureSaleTextUtils.buildSpuPriceText(spu);
                return info;
            default:
                return null;
        }
    }

    /** A single lecture's card. */
    public static GoodsCardInfo from(Goods.ContentLecture lecture) {
        if (lecture == null) {
            return null;
        }
        GoodsCardInfo info = new GoodsCardInfo();
        // Only lectures pass highlights into the title builder; every other type passes null
        // there.
        info.title = LectureSaleTextUtils.buildTitleWithIdentities(lecture.getTitle(), lecture.getSpecialIdentities(),
                lecture.getHighlights());
        info.subtitle = LectureSaleTextUtils.formatTimeWithTag(lecture.getStartTime(), lecture.getEndTime(),
                lecture.getExplanation());
        info.priceInfo = LectureSaleTextUtils.buildLecturePriceText(lecture);
        info.saleInfo = LectureSaleTextUtils.buildSeatStatusText(lecture.getSaleStatus(), lecture.getStudentLimit(),
                lecture.getStudentCount(), System.currentTimeMillis(), lecture.getStartSaleTime(),
                lecture.getStopSaleTime());
        info.teachers = lecture.getTeachers();
        info.highlights = lecture.getContentHighlights();
        return info;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public CharSequence getPriceInfo() {
        return priceInfo;
    }

    public CharSequence getSaleInfo() {
        return saleInfo;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }

    /** The highlight tags, as the search results name them. */
    public List<Highlight> getTags() {
        // Returns the same list object as getHighlights, so the two getters always agree.
        return highlights;
    }
}
