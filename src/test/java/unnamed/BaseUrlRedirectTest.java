package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.instructor.ProfileInstructorActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With the base URL set, a request the code builds on a host of its own (the assistant page's
 * market-api host), and the image it shows, reach the stand-in, which records the host each was
 * meant for.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseUrlRedirectTest {
    private static final String PATH = "/android/v1/assistant/info";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRequestOnTheCodesOwnHostIsAnsweredByTheStandIn() throws Exception {
        server.answer(PATH, "{\"code\":1,\"data\":{\"wechatAssistName\":\"Teacher Li\",\"bindStatus\":true,"
                + "\"wechatQRCode\":\"https://static.site.example/qr.png\","
                + "\"contentV1\":{\"picUrl\":\"https://static.site.example/pic.png\"}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/assistant/mine"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ProfileInstructorActivity page = Robolectric.buildActivity(ProfileInstructorActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.wechat_assistname);
        for (int i = 0; i < 300 && name.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Teacher Li", name.getText().toString());
        assertEquals("market-api.example", server.requests(PATH).get(0).host);
        // the page's image goes the same way, through Glide on the app's client
        for (int i = 0; i < 300 && server.requests("/qr.png").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("static.site.example", server.requests("/qr.png").get(0).host);
    }
}
