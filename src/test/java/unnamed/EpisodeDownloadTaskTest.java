/*
 * Each test runs against an ApiStandIn server that is started before it and stopped after it. One
 * test drives fetchEpisodeMeta through a metapath answer that lists two meta URLs. The other
 * resumes a download that already has a partial .tmp file while the server answers in full.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

/**
 * The program's start sets KeDataManager's parser, so a download fetches an episode's meta paths,
 * loads the first meta file that has bytes and keeps it (offline replay).
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeDownloadTaskTest {
    private static final String METAPATH = "/android/kaoyan/v3/livereplay/replay/lectures/5/episodes/9/metapath";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFirstMetaFileWithBytesIsParsedAndKept() throws Exception {
        server.answer(METAPATH, "{\"code\":1,\"data\":{\"urls\":[\"https://cdn.site.example/meta/9a\","
                + "\"https://cdn.site.example/meta/9b\"]}}");
        // The first listed meta file answers 404 with an empty body, so the fetch must pass it
        // over and keep the second one.
        server.answer("/meta/9a", 404, "");
        server.answer("/meta/9b", "meta-bytes");

        // The 5 and 9 passed here match the lectures/5/episodes/9 segments of METAPATH.
        EpisodeMeta meta = EpisodeDownloadTask.fetchEpisodeMeta("kaoyan", 5, 9, 0, 0);

        assertNotNull(meta);
        assertEquals(9, meta.getId());
        // The kept meta is the Base64 text of the body bytes, so the expected value is built with
        // the same codec and flag rather than written as a literal.
        assertEquals(Base64Codec.encodeToString("meta-bytes".getBytes(StandardCharsets.UTF_8), 2),
                meta.getOriginalMeta());
        // Each path is requested only once: the metapath is not fetched again, and 9b is not
        // retried after it succeeds.
        assertEquals(1, server.requests(METAPATH).size());
        assertEquals(1, server.requests("/meta/9b").size());
    }

    @Test
    public void aResumedDownloadAnsweredInFullKeepsOnlyTheBody() throws Exception {
        // The server ignores the Range header and sends the whole file with 200.
        server.answer("/media/9.mp4", "whole-file");
        File dir = Files.createTempDirectory("episode").toFile();
        File file = new File(dir, "9.mp4");
        // The four bytes in "9.mp4.tmp" beside the target make the task resume instead of starting
        // fresh.
        Files.write(new File(dir, "9.mp4.tmp").toPath(), "part".getBytes(StandardCharsets.UTF_8));

        new ResumableDownloadTask(new OkHttpClient(), server.baseUrl() + "/media/9.mp4", file.getPath(), true)
                .download(null, null);

        // The final file must hold only "whole-file" and not "partwhole-file": when a full 200
        // answer comes back, the earlier part has to be dropped rather than appended to.
        assertEquals("whole-file", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
