/*
 * Checks RouteMeta's path matching and parameter extraction for one pattern with a free tiCourse
 * segment and a digits-only exerciseId segment.
 */
package com.vallenix.android.router.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vallenix.android.uni.R;

import java.net.URI;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteMetaTest {

    /**
     * The exercise segment is literal, {tiCourse} takes one segment and {exerciseId:\\d+} accepts
     * digits only.
     */
    private final RouteMeta meta = new RouteMeta("/{tiCourse}/exercise/{exerciseId:\\d+}", 0, Activity.class,
            RouteMeta.Type.ACTIVITY);

    @Test
    public void placeholdersBindByPositionAndQueryFollows() {
        // The app's resources are loaded for every test.
        assertEquals("Uni", RuntimeEnvironment.getApplication().getString(R.string.app_name));

        // /kaoyan/exercise/42 binds tiCourse to kaoyan and exerciseId to 42; query values are
        // added too, with x=a%20b decoded to "a b".
        Map<String, Object> params = meta.getUriParams(URI.create("/kaoyan/exercise/42?from=home&x=a%20b"));
        assertEquals("kaoyan", params.get("tiCourse"));
        assertEquals("42", params.get("exerciseId"));
        assertEquals("a b", params.get("x"));
        assertEquals("home", params.get("from"));
    }

    @Test
    public void aSegmentThatDoesNotFitFailsTheWholeMatch() {
        // kao.yan is expected to fail the plain placeholder and 4x2 fails \d+; one bad segment
        // rejects the whole path.
        assertFalse(meta.matchPath("/kao.yan/exercise/42"));
        assertFalse(meta.matchPath("/kaoyan/exercise/4x2"));
        // A path that does not match yields an empty map, with no partial bindings.
        assertTrue(meta.getUriParams(URI.create("/kao.yan/exercise/42")).isEmpty());
        // The raw pattern text is itself accepted as a match.
        assertTrue(meta.matchPath("/{tiCourse}/exercise/{exerciseId:\\d+}"));
    }
}
