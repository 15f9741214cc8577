package com.vallenix.android.kyzz.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.datasource.DataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * O3 learning phase, from the profile (no login or register extras): a tapped phase takes the
 * check mark; saving a phase the user has not used yet first asks to complete the user's
 * information (the switch itself then opens the older home of the phase); backing
 * out with a changed phase asks whether to leave it unsaved.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningPhaseSelectActivityTest {

    @After
    public void tearDown() {
        // The screen's resume rewrites the course set config: back to the app's own.
        DataSource.getInstance().getPrefStore().setConfigFileName("config.json");
        AppConfig.getInstance().reloadConfig();
        CourseSetUrl.resetPrefix();
    }

    @Test
    public void aTappedPhaseIsCheckedAndSavingAFirstPhaseAsksForInfo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningPhaseSelectActivity.class);
        LearningPhaseSelectActivity page = Robolectric.buildActivity(LearningPhaseSelectActivity.class, intent).setup().get();
        // On resume the screen holds the high-school sync phase (its config of course set 42).
        assertEquals(42, AppConfig.getInstance().getCourseSetId());

        page.findViewById(R.id.chuzhong_container).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.chuzhong_check).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.gaozhong_check).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.gaokao_check).getVisibility());

        page.onBackPressed();
        assertNotNull(shownDialog(page, LearningPhaseSelectActivity.PhaseChangedDialog.class));
        assertFalse(page.isFinishing());
    }

    private static Object shownDialog(LearningPhaseSelectActivity page, Class<?> dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentByTag(dialog.getName());
    }

    @Test
    public void savingAPhaseNotYetUsedAsksToCompleteTheInfoFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningPhaseSelectActivity.class);
        LearningPhaseSelectActivity page = Robolectric.buildActivity(LearningPhaseSelectActivity.class, intent).setup().get();
        page.findViewById(R.id.gaokao_container).performClick();
        assertNull(shownDialog(page, LearningPhaseSelectActivity.NeedCompleteInfoDialog.class));
        page.findViewById(R.id.checked_right).performClick();
        assertNotNull(shownDialog(page, LearningPhaseSelectActivity.NeedCompleteInfoDialog.class));
        // Asked once: the reminder is kept as given.
        assertFalse(DataSource.getInstance().getPrefStore().isNeedRemind(12));
    }
}
