package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.Utils;

@RunWith(RobolectricTestRunner.class)
public class ViewFinderTest {

    @Test
    public void requiredLookupsFailNamingTheFieldOptionalOnesGiveNull() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView title = new TextView(root.getContext());
        title.setId(R.id.dialog_title);
        root.addView(title);

        assertSame(title, Utils.findRequiredViewAsType(root, R.id.dialog_title, "field 'titleView'", TextView.class));
        assertNull(ViewFinder.findOptionalView(root, R.id.dialog_message, "field 'messageView'"));
        try {
            Utils.findRequiredView(root, R.id.dialog_message, "field 'messageView'");
            fail("a missing required view must fail the binding");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("field 'messageView'"));
        }
        try {
            Utils.findRequiredViewAsType(root, R.id.dialog_title, "field 'iconView'", ImageView.class);
            fail("a required view of the wrong type must fail the binding");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("field 'iconView'"));
        }
    }
}
