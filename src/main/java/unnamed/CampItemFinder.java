package unnamed;

import android.text.TextUtils;

import com.vallenix.android.training_camp.home.CampItem;

import java.util.List;

/**
 * Picks the camp the training camp home opens from the user's camps.
 */
public class CampItemFinder {

    /**
     * The camp with campId; with no id (0), the first camp of the course prefix. Null when the
     * user has no such camp (the home then offers the buy page).
     */
    public static CampItem findCamp(List<CampItem> campList, int campId, String coursePrefix) {
        if (CollectionUtils.isEmpty(campList)) {
            return null;
        }
        for (CampItem item : campList) {
            if (campId > 0 ? item.getCampId() == campId
                    : TextUtils.isEmpty(item.getTikuPrefix()) || TextUtils.equals(item.getTikuPrefix(), coursePrefix)) {
                return item;
            }
        }
        return null;
    }
}
