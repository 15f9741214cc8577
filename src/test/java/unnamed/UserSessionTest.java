/*
 * Tests the UserSession singleton, with every test starting from a logout. The login helper saves
 * a user with the given id under one fixed account. The tests cover refusal while logged out, a
 * login read back by a new UserSession from storage, the logout broadcast and clearing, and the
 * AccountManager.login gate that routes to the login page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.common.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    private final UserSession session = UserSession.getInstance();

    @Before
    public void startLoggedOut() {
        // The singleton keeps its state for the whole JVM, so without this logout one test's login
        // would leak into the next.
        session.logout();
    }

    private void login(int id) {
        User user = new User();
        user.setId(id);
        // The account string saved here is the one getAccount must return later, both after a
        // restart and after a logout.
        session.saveUser("13800000000", user);
    }

    @Test
    public void aLoggedOutSessionRefusesWhatNeedsALogin() {
        assertFalse(session.isLogin());
        // While logged out, getUserId quietly returns 0, but requireUserId and getUserIdString
        // throw. isCurrentUser(0) is false, so an id of 0 does not match the absent user.
        assertEquals(0, session.getUserId());
        assertThrows(NotLoginException.class, session::requireUserId);
        assertThrows(NotLoginException.class, session::getUserIdString);
        assertFalse(UserSession.isCurrentUser(0));
    }

    @Test
    public void aLoginOutlivesARestart() {
        login(7);

        // A new process reads the session from storage.
        UserSession restarted = new UserSession();
        assertTrue(restarted.isLogin());
        assertEquals(7, restarted.getUserId());
        assertEquals("13800000000", restarted.getAccount());
        assertFalse(restarted.isTourist());
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheApp() {
        login(7);
        final int[] logouts = {0};
        // The receiver counts every "user.logout" broadcast sent through LocalBroadcast.
        LocalBroadcast.getInstance(AppContext.get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts[0]++;
            }
        }, new IntentFilter("user.logout"));

        session.logout();
        // Idling the main looper delivers the broadcast; the count must then be exactly 1, not
        // more.
        ShadowLooper.idleMainLooper();

        assertEquals(1, logouts[0]);
        assertFalse(session.isLogin());
        // A fresh instance proves that the stored session, not only the in-memory one, was
        // cleared.
        UserSession restarted = new UserSession();
        assertFalse(restarted.isLogin());
        assertThrows(NotLoginException.class, restarted::requireUserId);
        // The account stays for the login page.
        assertEquals("13800000000", restarted.getAccount());
    }

    @Test
    public void theLoginGateOpensTheLoginRouteUntilAnAccountIsLoggedIn() {
        // The gate opens a route, so the router must be initialised first.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // With no login, the gate returns false and starts the screen routed at /login/router.
        assertFalse(AccountManager.login(from, false));
        assertEquals("/login/router",
                shadowOf(from).getNextStartedActivity().getStringExtra("com.vallenix.android.router.url"));

        // A tourist has no account yet.
        session.saveSession(3, "tourist-token");
        // A saved session with a token alone is not enough to pass this gate.
        assertFalse(AccountManager.login(from, false));
        assertEquals("/login/router",
                shadowOf(from).getNextStartedActivity().getStringExtra("com.vallenix.android.router.url"));

        login(7);
        // Once an account is logged in, the gate returns true and starts nothing, so there is no
        // next started activity.
        assertTrue(AccountManager.login(from, false));
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
