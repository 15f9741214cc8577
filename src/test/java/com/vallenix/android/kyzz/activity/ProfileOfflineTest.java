package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.config.UniConfig;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.OfflineData;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.offline.OfflineManager;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;

/**
 * O4 offline data pack: with the config's {@code offline} flag set, the profile (started as
 * {@code ActivityUtils.toProfile} starts it) asks for the pack of the user's quiz, keeps it and offers
 * its download with the pack's total size.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileOfflineTest {
    private static final String OFFLINE = "/android/kaoyan/offline";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        // Quiz id 7 in this user is what the pack request is expected to carry as quizId=7.
        UserLogic.getInstance().saveLoginUser("ann@example.com",
                new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":7,\"name\":\"2027\"}}", User.class), false);
        UniConfig config = AppConfig.getInstance().getConfig();
        // The field is private, so reflection sets it on the live config instance; doing it in
        // setUp means it is on before either test builds the profile.
        Field offline = UniConfig.class.getDeclaredField("offline");
        offline.setAccessible(true);
        offline.setBoolean(config, true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.getInstance().reloadConfig();
    }

    @Test
    public void theProfileFetchesAndOffersTheOfflinePack() throws Exception {
        // The three sizes add up to 2097152 + 1048576 + 1048576 = 4194304 bytes, which is 4.0
        // times 1048576; the hint check at the end looks for that 4.0.
        server.answer(OFFLINE, "{\"items\":[{\"url\":\"http://files/q.zip\",\"size\":2097152,\"type\":\"question\"},"
                + "{\"url\":\"http://files/i.zip\",\"size\":1048576,\"type\":\"image\"}],"
                + "\"quizItems\":[{\"url\":\"http://files/quiz7.zip\",\"size\":1048576,\"type\":\"question\",\"quizId\":7,\"courseId\":8}]}");
        ProfileActivity page = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        OfflineData kept = null;
        TextView hintView = page.findViewById(R.id.text_offline_hint);
        // Polls up to 1000 rounds of 10 ms, about 10 seconds, draining the main looper each round.
        // It stops only when both the pack is in the pref store and the hint has text, since
        // either can land first.
        for (int i = 0; i < 1000 && (kept == null || hintView.getText().length() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            kept = DataSource.getInstance().getPrefStore().getLatestOfflineData();
        }
        assertTrue(server.requests(OFFLINE).get(0).query.contains("quizId=7"));
        // Both lists are kept as answered: two general items and one item for quiz 7.
        assertEquals(2, kept.getItems().size());
        assertEquals(1, kept.getQuizItems().size());
        // The action button is looked up inside the offline cell, not on the whole page.
        TextView action = page.findViewById(R.id.cell_offline).findViewById(R.id.btn_action);
        assertEquals("下载", action.getText().toString());
        assertTrue(action.isEnabled());
        String hint = hintView.getText().toString();
        // The hint text is passed as the failure message, so a wrong size shows what was actually
        // written.
        assertTrue(hint, hint.contains("4.0"));
    }

    @Test
    public void aClosedProfileLeavesTheOfflineManager() throws Exception {
        server.answer(OFFLINE, "{\"items\":[{\"url\":\"http://files/q.zip\",\"size\":2097152,\"type\":\"question\"}]}");
        // A connected wifi network is made active before the profile is built.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        TextView hintView = controller.get().findViewById(R.id.text_offline_hint);
        // Here only the hint is awaited, about 10 seconds at most, as the sign that the pack has
        // loaded.
        for (int i = 0; i < 1000 && hintView.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The private callback list is read by reflection; the later size checks read this same
        // list object.
        Field callbacks = OfflineManager.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        List<?> listening = (List<?>) callbacks.get(OfflineManager.getInstance());
        int before = listening.size();
        // The download starts over wifi and the profile is closed while it runs. Robolectric's
        // AndroidHttpClient can't be built (no commons-logging), so the worker's error is kept
        // here rather than reaching the app's crash handler, which ends the process.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        controller.get().findViewById(R.id.cell_offline).performClick();
        // Tapping the cell adds exactly one callback while the download is under way.
        assertEquals(before + 1, listening.size());
        Field worker = OfflineManager.class.getDeclaredField("downloadWorker");
        worker.setAccessible(true);
        ((Thread) worker.get(OfflineManager.getInstance())).join(10000);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // The full pause, stop and destroy sequence must bring the count back to its value before
        // the tap, showing the profile removed its callback.
        controller.pause().stop().destroy();
        assertEquals(before, listening.size());
    }
}
