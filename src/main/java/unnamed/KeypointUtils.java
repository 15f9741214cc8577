/*
 * Helpers for keypoint trees and the member payment page. sortAndPruneKeypoints applies a
 * visibility rule to the top-level list and to the children at every depth. collectVisibleIds
 * gathers the ids a KeypointFilter marks as selected. The two pay launchers open "/member/pay"
 * with a source tag built from the list filter and the placement.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.list.QKeypoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class KeypointUtils {

    /**
     * Nothing is reordered here: the top list is passed to CollectionUtils.filter with the
     * visibility rule, then each entry's subtree is pruned.
     */
    public static void sortAndPruneKeypoints(List<QKeypoint> list) {
        CollectionUtils.ItemPredicate<QKeypoint> predicate = (CollectionUtils.ItemPredicate<QKeypoint>) keypoint -> {
            return isVisibleKeypoint(keypoint);
        };
        CollectionUtils.filter(list, predicate);
        Iterator<QKeypoint> it = list.iterator();
        while (it.hasNext()) {
            pruneChildren(it.next(), predicate);
        }
    }

    private static boolean isVisibleKeypoint(QKeypoint keypoint) {
        // Visible means non-null, with a count above zero and not hidden.
        return keypoint != null && keypoint.getCount() > 0 && !keypoint.isHidden();
    }

    private static void pruneChildren(QKeypoint keypoint, CollectionUtils.ItemPredicate<QKeypoint> predicate) {
        // Leaves have a null children array and are left untouched.
        if (keypoint.getChildren() == null) {
            return;
        }
        // Children are pruned bottom-up before this level is filtered; a child that fails the rule
        // is dropped with its whole subtree, whatever its descendants hold.
        for (QKeypoint child : keypoint.getChildren()) {
            pruneChildren(child, predicate);
        }
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that the filter can
        // modify; the result is written back as a new array.
        List list = new ArrayList(Arrays.asList(keypoint.getChildren()));
        CollectionUtils.filter(list, predicate);
        keypoint.setChildren((QKeypoint[]) list.toArray(new QKeypoint[list.size()]));
    }

    public static void collectVisibleIds(KeypointFilter keypointFilter, List<QKeypoint> list, List<Integer> ids) {
        for (QKeypoint keypoint : list) {
            // A selected node adds its own id and its children are not visited; only a partial
            // node with children is descended into, e.g. a partial parent whose children are A
            // (selected) and B (unselected) adds just A's id.
            if (keypointFilter.isSelected(keypoint)) {
                ids.add(Integer.valueOf(keypoint.getId()));
            } else if (keypointFilter.isPartial(keypoint) && CollectionUtils3.isNotEmpty(keypoint.getChildren())) {
                collectVisibleIds(keypointFilter, Arrays.asList(keypoint.getChildren()), ids);
            }
        }
    }

    public static void startPrintBarPay(Context context, String courseId, ListCategoriesApi.Filter filter) {
        String format = buildPaySource(filter, "printbar", courseId);
        Router.getInstance().open(context, new RouteRequest.Builder().setUrl("/member/pay").putParam("tiCourse", courseId).putParam("fb_source", format).build());
    }

    public static void startPrintPopPay(Context context, String courseId, ListCategoriesApi.Filter filter) {
        Router.getInstance().open(context, new RouteRequest.Builder().setUrl("/member/pay").putParam("tiCourse", courseId).putParam("fb_source", buildPaySource(filter, "printpop", courseId)).build());
    }

    private static String buildPaySource(ListCategoriesApi.Filter filter, String position, String courseId) {
        // Switching on a null filter throws NullPointerException.
        switch (filter) {
            case ERROR:
                // E.g. ERROR, "printbar" and course "123" give "error_printbar_123"; filters other
                // than ERROR, COLLECT and NOTES give null, which is passed on as fb_source.
                return String.format("%s_%s_%s", "error", position, courseId);
            case COLLECT:
                return String.format("%s_%s_%s", "collect", position, courseId);
            case NOTES:
                return String.format("%s_%s_%s", "note", position, courseId);
            default:
                return null;
        }
    }
}
