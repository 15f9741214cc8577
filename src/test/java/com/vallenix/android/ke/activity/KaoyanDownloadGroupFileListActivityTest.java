/*
 * Exercises group-file downloads and their list against an ApiStandIn server. For each file a file
 * screen is started through OperateFileActivity.start and its download button is clicked.
 * waitForSaved polls the expected file path until the 14-byte body arrives. The test checks that
 * two files each took one url lookup and one fetch, that the third name, which climbs out of the
 * folder, made no lookup at all, and that "/download/group/file" lists only the kaoyan course's
 * files.
 */
package com.vallenix.android.ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.im.group.file.operate.OperateFileActivity;
import com.vallenix.android.im.timchat.model.GroupFile;
import com.vallenix.android.ke.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.GroupFileDownloadManager;
import unnamed.FileOpenUtils;
import unnamed.JsonUtils;
import unnamed.Router;
import unnamed.UserSession;

/**
 * Group-file downloads: the file screen's download button has GroupFileDownloadManager ask the IM API
 * for the file's urls and fetch it; "/download/group/file" then lists it under the kaoyan tab. A
 * file name that climbs out of the download folder is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class KaoyanDownloadGroupFileListActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // A phone with its storage card in: group files are kept on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGroupFilesAreFetchedAndListed() throws Exception {
        // Files 251 and 252 each get a url lookup and a body; "group file 251" is 14 bytes, the
        // length waitForSaved waits for.
        for (int id = 251; id <= 252; id++) {
            server.answer("/im/android/group/files/" + id + "/download_url", "{\"code\":1,\"data\":[\""
                    + server.baseUrl() + "/group-files/" + id + ".pdf\"]}");
            server.answer("/group-files/" + id + ".pdf", "group file " + id);
        }
        // The third file's url lookup is answered too, so the zero-request check below holds only
        // because the lookup is never made, not because it would fail.
        server.answer("/im/android/group/files/253/download_url", "{\"code\":1,\"data\":[\""
                + server.baseUrl() + "/group-files/253.pdf\"]}");
        server.answer("/android/v3/courses/my", "{\"code\":1,\"data\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"shortName\":\"KY\",\"statusInt\":1},{\"id\":2,\"prefix\":\"gwy\",\"shortName\":\"GWY\","
                + "\"statusInt\":1}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A rerun starts with no file of this course downloaded.
        FileOpenUtils.delete(new File(GroupFileDownloadManager.getRootDir("kaoyan")));

        // The third name climbs two folders up.
        String[] names = {"plan251.pdf", "plan252.pdf", "../../escape253.pdf"};
        for (int i = 0; i < names.length; i++) {
            GroupFile file = JsonUtils.getGson().fromJson("{\"fileId\":" + (251 + i) + ",\"name\":\"" + names[i]
                    + "\",\"length\":13}", GroupFile.class);
            // Course "kaoyan", group "g25" and null are the same values waitForSaved uses to build
            // the expected path.
            OperateFileActivity.start(from, "kaoyan", "g25", null, file);
            Intent open = shadowOf(from).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(OperateFileActivity.class, open).setup().get();
            // The screen stays open, so the download button can be clicked on it.
            assertFalse(screen.isFinishing());
            // the file before ends its download while this screen shows: only its own screen turns to Open
            if (i > 0) {
                // Before clicking file 252, waits for file 251 to be saved (250 + 1); before the
                // escaping name, waits for 252.
                waitForSaved(250 + i);
            }
            screen.findViewById(R.id.operate_file).performClick();
        }
        for (int id = 251; id <= 252; id++) {
            // The described requests (host, path and status) serve as the failure message if a
            // file is short.
            assertEquals(describe(server.requests()), 14, waitForSaved(id).length());
            assertEquals(1, server.requests("/im/android/group/files/" + id + "/download_url").size());
            assertEquals(1, server.requests("/group-files/" + id + ".pdf").size());
        }
        // The name climbing out of the download folder is refused before the url is asked for.
        assertEquals(0, server.requests("/im/android/group/files/253/download_url").size());

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(Router.getInstance().open(from, "/download/group/file"));
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(KaoyanDownloadGroupFileListActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(KaoyanDownloadGroupFileListActivity.class, open).setup().get();
        List<String> texts = KaoyanDownloadMaterialListActivityTest.waitForText(list, "plan252.pdf");
        assertTrue(texts.toString(), texts.contains("KY"));
        // Only a course with downloaded group files gets a tab, so GWY is absent.
        assertTrue(texts.toString(), !texts.contains("GWY"));
        assertTrue(texts.toString(), texts.contains("plan251.pdf"));
        assertFalse(texts.toString(), texts.contains("escape253.pdf"));
    }

    /**
     * Builds the path a saved file should have for course "kaoyan", group "g25" and null, and
     * polls up to 200 rounds of 50 ms looper time plus 20 ms sleep until it holds 14 bytes. It
     * returns the file either way, so callers check its length.
     */
    private static File waitForSaved(int id) throws Exception {
        File saved = new File(GroupFileDownloadManager.buildFilePath("kaoyan", "g25", null, "plan" + id + ".pdf"));
        for (int i = 0; i < 200 && saved.length() != 14; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return saved;
    }

    /**
     * One "host path status; " entry per recorded request, for failure messages.
     */
    private static String describe(List<ApiStandIn.Recorded> requests) {
        StringBuilder text = new StringBuilder();
        for (ApiStandIn.Recorded request : requests) {
            text.append(request.host).append(' ').append(request.path).append(' ').append(request.code).append("; ");
        }
        return text.toString();
    }
}
