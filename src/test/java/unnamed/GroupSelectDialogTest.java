/*
 * Opens the dialog with one group marked as already in, lays out its list by hand, clicks the only
 * row to uncheck it, confirms, and checks what the callback receives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.relation.group.RelationGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dialog that picks a friend's groups: confirm hands on the groups left checked.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectDialogTest {
    @Test
    public void uncheckingTheOnlyGroupHandsOnNoGroups() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelationGroup group = new RelationGroup();
        group.setGroup("Classmates");
        group.setInGroup(true);
        List<List<Long>> picked = new ArrayList<>();
        GroupSelectDialog dialog = new GroupSelectDialog(activity, null, null, Collections.singletonList(group), picked::add);
        dialog.show();
        // Idling runs the work the dialog posted to the main looper before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.group_list);
        // The list is measured (1080 wide exactly, at most 1920 tall) and laid out by hand so that
        // the first row exists as child 0 before it is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        list.getChildAt(0).performClick();
        dialog.findViewById(R.id.confirm).performClick();

        // Confirm calls the callback once. Because the only group was unchecked, that call carries
        // an empty list, so picked holds one empty list.
        assertEquals(Collections.singletonList(Collections.emptyList()), picked);
    }
}
