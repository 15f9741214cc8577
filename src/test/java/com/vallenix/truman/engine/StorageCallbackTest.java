package com.vallenix.truman.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.truman.data.EpisodeMeta;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.CourseManager;
import unnamed.DownloadManager;
import unnamed.Utils;

/**
 * The older offline playback's storage lookups (what the engine asks while it plays): the episode's
 * own media key gives its meta, a chunk on disk gives its path, a missing one is fetched once
 * (a repeat lookup while it is queued asks nothing more), and one whose fetch fails with an HTTP
 * error is given up as "overlap"; an rtp chunk of a newer data version is asked as rtp_new.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageCallbackTest {
    private static final int EPISODE = 9107;

    private ApiStandIn server;
    private String prefix;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        prefix = CourseManager.getInstance().getCurrentPrefix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String chunkPath() {
        return "/android/" + prefix + "/v3/livereplay/replay/lectures/3/episodes/" + EPISODE + "/mediapath";
    }

    @Test
    public void lookupsGiveMetaAndStoredChunksFetchMissingOnesOnceAndGiveUpFailedOnes() throws Exception {
        EpisodeMeta meta = new EpisodeMeta();
        meta.setOriginalMeta("{\"media\":\"nine\"}");
        meta.setDataVersion(1);
        StorageCallback storage = new StorageCallback(3, EPISODE, meta, "test");

        assertEquals("{\"media\":\"nine\"}", storage.get("p_media:" + EPISODE));
        assertEquals("", storage.get("p_media:1"));
        assertEquals("", storage.get("p_cmd"));

        File stored = new File(Utils.buildPath(EPISODE, prefix, 2));
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write(1);
        }
        assertEquals(stored.getPath(), storage.get("p_cmd:" + EPISODE + ":2"));
        assertTrue(server.requests(chunkPath()).isEmpty());

        server.answer(chunkPath(), 500, "{}");
        String key = "p_cmd:" + EPISODE + ":4";
        assertEquals("", storage.get(key));
        assertEquals("", storage.get(key));
        assertTrue(DownloadManager.getInstance().taskKeys.contains(EPISODE + "_cmd_4")
                || !server.requests(chunkPath()).isEmpty());
        long deadline = System.currentTimeMillis() + 5000;
        while (!"overlap".equals(storage.get(key)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); // the API adapter hands results over the main thread
            Thread.sleep(20);
        }
        assertEquals("overlap", storage.get(key));
        assertEquals(1, server.requests(chunkPath()).size());
        assertTrue(server.requests(chunkPath()).get(0).query.contains("type=cmd"));
        assertTrue(server.requests(chunkPath()).get(0).query.contains("chunk_ids=4"));

        assertEquals("", storage.get("p_rtp:" + EPISODE + ":5"));
        deadline = System.currentTimeMillis() + 5000;
        while (server.requests(chunkPath()).size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, server.requests(chunkPath()).size());
        assertTrue(server.requests(chunkPath()).get(1).query.contains("type=rtp_new"));
    }
}
