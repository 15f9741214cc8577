/*
 * Tests the Router singleton in two ways: a path route becomes an intent whose path variables and
 * query parameters are string extras that RouterTestScreen's fields receive on create, and failed
 * opens go to an interceptor with an error code each. setUp initialises the router and builds a
 * launching activity. tearDown undoes the test's changes because the singleton outlives each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.router.RouterException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private final Router router = Router.getInstance();
    private Activity from;

    @Before
    public void setUp() {
        // As the application does at start: the route tables are found by scanning their package.
        router.init(RuntimeEnvironment.getApplication());
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // An interceptor left in place would catch later tests' failures. Activity checking is
        // turned off again so that later tests can start undeclared screens.
        router.setInterceptor(null);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }

    @Test
    public void aPathOpensItsScreenWithThePathsParameters() {
        // The segments kaoyan and 42 fill the route's tiCourse and lectureId, and the query value
        // a%20b is decoded to "a b".
        assertTrue(router.open(from, "/routertest/kaoyan/lecture/42?name=a%20b"));

        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RouterTestScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("kaoyan", intent.getStringExtra("tiCourse"));
        assertEquals("42", intent.getStringExtra("lectureId"));
        assertEquals("a b", intent.getStringExtra("name"));
        // The url extra keeps the path without its query string.
        assertEquals("/routertest/kaoyan/lecture/42", intent.getStringExtra("com.vallenix.android.router.url"));

        RouterTestScreen screen = Robolectric.buildActivity(RouterTestScreen.class, intent).create().get();
        assertEquals("kaoyan", screen.tiCourse);
        // The extra is the string "42", but the long field receives 42L, so injection converts the
        // type. The title field is filled through its alternate name "name".
        assertEquals(42L, screen.lectureId);
        assertEquals("a b", screen.title);
    }

    @Test
    public void badInputMissingRouteAndMissingScreenGoToTheInterceptorWithTheirCodes() {
        final List<String> handed = new ArrayList<>();
        router.setInterceptor(new RouteInterceptor() {
            @Override
            public boolean handleFallback(Context context, ActivityStarter launcher3, RouteRequest routeRequest) {
                handed.add(routeRequest.getUrl());
                // The interceptor returns true only for the nowhere path, and that value becomes
                // the result of open.
                return routeRequest.getUrl().startsWith("/routertest/nowhere");
            }
        });
        final List<Integer> codes = new ArrayList<>();
        RouterCallback callback = new RouterCallback() {
            @Override
            public void onSuccess() {
                // Success would add 0. The expected list has no 0, so none of the three opens may
                // succeed.
                codes.add(0);
            }

            @Override
            public void onError(RouterException e) {
                codes.add(e.getCode());
            }
        };

        // The space makes the path bad input, which gives code 10. The interceptor refuses it, so
        // open returns false.
        assertFalse(router.open(from, new RouteRequest.Builder().setUrl("/routertest/bad path").build(), callback));
        // The interceptor's answer is the result of open.
        assertTrue(router.open(from, new RouteRequest.Builder().setUrl("/routertest/nowhere").build(), callback));
        // A screen the app does not declare cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The route exists, as in the first test, but with checkActivities(true) RouterTestScreen
        // counts as undeclared, so the start fails with code 110.
        assertFalse(router.open(from, new RouteRequest.Builder().setUrl("/routertest/kaoyan/lecture/7").build(), callback));

        // The codes come in the order of the opens: bad input 10, missing route 100, missing
        // screen 110. Each of the three URLs also reached the interceptor in that order.
        assertEquals(java.util.Arrays.asList(10, 100, 110), codes);
        assertEquals(java.util.Arrays.asList("/routertest/bad path", "/routertest/nowhere",
                "/routertest/kaoyan/lecture/7"), handed);
    }
}
