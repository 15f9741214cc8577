/*
 * Exercises note downloads and the note download list against an ApiStandIn server. A
 * MaterialDownloader2 built per note starts fetching once a callback is added, and the tests treat
 * the file named by PaperDownloadPaths.buildJsonPath as the sign that the download finished. The
 * download list is then opened through Router and searched for the notes' titles. Because the
 * downloaders hold callbacks weakly, each test keeps its callback in a local and calls it at the
 * end, so it stays reachable for the whole download.
 */
package com.vallenix.android.ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PaperDownloadPaths;
import unnamed.JsonUtils;
import unnamed.MaterialDownloader2;
import unnamed.Router;
import unnamed.UserSession;
import unnamed.ValueConsumer;

/**
 * Note downloads: a note row's download button (NoteViewHolder) has MaterialDownloader2 fetch
 * the note's file from its url into "note_download"; "/download/note" then lists it under the
 * course's tab, and the callback hears the add and success actions.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNoteListActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // Each test saves a user with id 7 before building any downloader or page.
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNotesAreFetchedAndListed() throws Exception {
        // Two courses; the list is later expected to show the kaoyan course's short name "KY" as a
        // tab.
        server.answer("/android/v3/courses/my", "{\"code\":1,\"data\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"shortName\":\"KY\",\"statusInt\":1},{\"id\":2,\"prefix\":\"gwy\",\"shortName\":\"GWY\","
                + "\"statusInt\":1}]}");
        List<String> heard = new ArrayList<>();
        // Held here: the downloaders keep their callbacks weakly.
        ValueConsumer<String> callback = heard::add;
        List<MaterialDownloader2> downloaders = new ArrayList<>();
        // Two notes, 241 and 242; each body "note 241" is 8 bytes, the length checked for each
        // saved file.
        for (int id = 241; id <= 242; id++) {
            server.answer("/notes/" + id + ".pdf", "note " + id);
            Episode episode = JsonUtils.getGson().fromJson("{\"id\":" + id + ",\"title\":\"Note of " + id + "\"}",
                    Episode.class);
            // As NoteViewHolder builds it: the note's update time names the file, its url is fetched.
            MaterialDownloader2 downloader = new MaterialDownloader2("note_download", "kaoyan", episode,
                    "170000" + id, server.baseUrl() + "/notes/" + id + ".pdf");
            downloaders.add(downloader);
            downloader.addCallback(callback);
        }
        for (MaterialDownloader2 downloader : downloaders) {
            // The metadata file next to the download marks it as finished. The loop waits up to
            // 200 rounds of 50 ms looper time plus 20 ms real sleep, since the fetch runs on
            // another thread and reports through the main looper.
            File meta = new File(PaperDownloadPaths.buildJsonPath(downloader.getLocalPath()));
            for (int i = 0; i < 200 && !meta.exists(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertTrue(meta.exists());
            assertTrue(downloader.isLocallyCached());
            assertEquals(8, new File(downloader.getLocalPath()).length());
        }
        // Exactly one request per note: neither note was fetched twice.
        assertEquals(1, server.requests("/notes/241.pdf").size());
        assertEquals(1, server.requests("/notes/242.pdf").size());
        // The success action can reach the callback after the metadata file appears, so this waits
        // up to 50 more rounds of looper time for it.
        for (int i = 0; i < 50 && !heard.contains("action.download.material.succ"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(heard.toString(), heard.contains("action.download.material.add"));
        assertTrue(heard.toString(), heard.contains("action.download.material.succ"));
        // Using the callback here keeps it strongly reachable until after the assertions, so the
        // weakly held callback cannot be collected mid-download.
        callback.accept("checked");

        // Router is initialised only now, after the downloads, before routing to the list page.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/download/note"));
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(DownloadNoteListActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(DownloadNoteListActivity.class, open).setup().get();
        // Shares the text-polling helper of KaoyanDownloadMaterialListActivityTest, which returns
        // the shown texts once "Note of 242" appears.
        List<String> texts = KaoyanDownloadMaterialListActivityTest.waitForText(list, "Note of 242");
        assertTrue(texts.toString(), texts.contains("KY"));
        assertTrue(texts.toString(), texts.contains("Note of 241"));
    }

    @Test
    public void aNoteWhoseFirstUrlFailsIsFetchedFromTheNext() throws Exception {
        // With no url of its own, the note's urls are asked for and tried in turn.
        server.answer("/android/kaoyan/v3/livereplay/materials/170000244/path", "{\"code\":1,\"data\":{\"urls\":[\""
                + server.baseUrl() + "/notes/gone.pdf\",\"" + server.baseUrl() + "/notes/244.pdf\"]}}");
        server.answer("/notes/244.pdf", "note 244");
        Episode episode = JsonUtils.getGson().fromJson("{\"id\":244,\"title\":\"Note of 244\"}", Episode.class);
        // No url is given here, unlike the other tests, so the downloader has to look the urls up.
        MaterialDownloader2 downloader = new MaterialDownloader2("note_download", "kaoyan", episode, "170000244");
        // A callback starts the download; it is held here, as the downloader keeps it weakly.
        ValueConsumer<String> callback = action -> { };
        downloader.addCallback(callback);
        // Stops on the success toast or on the failure toast, so a failure ends the wait at once
        // instead of running all 200 rounds. latestToast() yields "" when no toast has been shown
        // yet.
        for (int i = 0; i < 200 && !latestToast().startsWith("Note of 244 下载成功")
                && !latestToast().startsWith("Note of 244下载失败"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("Note of 244 下载成功", latestToast());
        // 8 bytes, the length of "note 244", so the file came from the second url.
        assertEquals(8, new File(downloader.getLocalPath()).length());
        callback.accept("checked");
    }

    @Test
    public void leavingEditModeDropsTheSelection() throws Exception {
        server.answer("/android/v3/courses/my", "{\"code\":1,\"data\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"shortName\":\"KY\",\"statusInt\":1}]}");
        server.answer("/notes/243.pdf", "note 243");
        Episode episode = JsonUtils.getGson().fromJson("{\"id\":243,\"title\":\"Note of 243\"}", Episode.class);
        MaterialDownloader2 downloader = new MaterialDownloader2("note_download", "kaoyan", episode,
                "170000243", server.baseUrl() + "/notes/243.pdf");
        // A callback starts the download; it is held here, as the downloader keeps it weakly.
        List<String> heard = new ArrayList<>();
        ValueConsumer<String> callback = heard::add;
        downloader.addCallback(callback);
        // Same completion signal as in the first test: the metadata file beside the download.
        File meta = new File(PaperDownloadPaths.buildJsonPath(downloader.getLocalPath()));
        for (int i = 0; i < 200 && !meta.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(meta.exists());
        callback.accept("checked");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/download/note"));
        Activity list = Robolectric.buildActivity(DownloadNoteListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        KaoyanDownloadMaterialListActivityTest.waitForText(list, "Note of 243");
        // The decor view is searched because the edit, cancel and select controls may sit outside
        // the list itself.
        View decor = list.getWindow().getDecorView();

        // Edit, pick the note, cancel, then edit again: nothing is picked, so delete has no count.
        shownText(decor, list.getString(R.string.edit)).performClick();
        TextView row = shownText(decor, "Note of 243");
        View parent = row;
        // Walks up from the row's text to the AbsListView holding it, so the click goes through
        // the list's item-click path.
        while (!(parent instanceof AbsListView)) {
            parent = (View) parent.getParent();
        }
        AbsListView listView = (AbsListView) parent;
        int position = listView.getPositionForView(row);
        // getChildAt takes a child index, not an adapter position, so the first visible position
        // is subtracted.
        listView.performItemClick(listView.getChildAt(position - listView.getFirstVisiblePosition()), position,
                listView.getItemIdAtPosition(position));
        TextView delete = list.findViewById(R.id.edit_delete_btn);
        // One picked note shows the delete label with a count of 1.
        assertEquals(list.getString(R.string.delete_num, 1), delete.getText().toString());
        shownText(decor, list.getString(R.string.cancel)).performClick();
        shownText(decor, list.getString(R.string.edit)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel and a fresh edit, the delete label has no count and the select button
        // offers select all again, so the earlier pick was dropped.
        assertEquals(list.getString(R.string.delete), delete.getText().toString());
        assertEquals(list.getString(R.string.select_all),
                ((TextView) list.findViewById(R.id.edit_delete_select)).getText().toString());
    }

    /**
     * Reads the text of the latest toast's message view, or "" when there is none, so callers can
     * call startsWith without a null check.
     */
    private static String latestToast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given text exactly. It
     * returns null when none matches, so callers that click the result fail with an exception if
     * the text is missing.
     */
    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
