/*
 * Checks MaterialEditActivity against a seeded database and download folder. setUp signs a user
 * in, sets a one-course list with prefix "kaoyan", and stores two episodes, each with a material
 * folder holding one file named after its material id. The test opens the screen, enters edit mode
 * through the title bar's right view, checks one row and deletes it, then inspects the disk and
 * the remaining rows. Rows are counted without header and footer views, and titles are read by
 * asking the adapter for each row's view.
 */
package com.vallenix.truman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;
import com.vallenix.truman.data.Episode;
import com.vallenix.truman.table.EpisodeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import unnamed.CourseManager;
import unnamed.DbHelper;
import unnamed.DownloadPaths;
import unnamed.JsonUtils;
import unnamed.UserSession;

/**
 * O5, the older lecture materials: the editor lists the current course's episodes whose materials
 * are downloaded (titles from the stored episodes), and in edit mode deletes the checked one's
 * material folder; the other stays. Nothing checked leaves delete disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditActivityTest {

    @Before
    public void setUp() throws Exception {
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        CourseWithConfig course = new CourseWithConfig();
        course.setId(4);
        course.setPrefix("kaoyan");
        // The stored rows and material folders below all use "kaoyan", the prefix set on this
        // course.
        CourseManager.getInstance().setCourseList(1, 3, Collections.singletonList(course));
        // Two episodes with different material ids and file sizes; episode 172 is the one that
        // must survive the delete.
        storeMaterial(171, "Grammar handout", "m171", 300);
        storeMaterial(172, "Reading handout", "m172", 500);
    }

    @Test
    public void editModeDeletesTheCheckedEpisodesMaterials() throws Exception {
        MaterialEditActivity screen = Robolectric.buildActivity(MaterialEditActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.material_list);
        assertEquals(2, rows(list));

        ((BackAndFinishBar) screen.findViewById(R.id.title_bar)).getRightView().performClick();
        // Entering edit mode shows the delete bar, but the button stays disabled until a row is
        // checked.
        TextView delete = screen.findViewById(R.id.edit_delete_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_delete_bar).getVisibility());
        assertFalse(delete.isEnabled());

        // Row order is not assumed: the position of "Grammar handout" is found by its title, so
        // the checked row is always episode 171's.
        int row = titleAt(list, 0).equals("Grammar handout") ? 0 : 1;
        View rowView = list.getAdapter().getView(row, null, list);
        // Position and id are both the row index, and the view passed is the one the adapter just
        // built for that row.
        list.performItemClick(rowView, row, row);
        assertTrue(delete.isEnabled());
        delete.performClick();

        // The whole material folder of 171 must be gone, while 172's file stays and the list drops
        // to the single "Reading handout" row.
        assertFalse(new File(DownloadPaths.getEpisodeDir("kaoyan", 171), "material").exists());
        assertTrue(new File(DownloadPaths.getEpisodeDir("kaoyan", 172), "material/m172.pdf").exists());
        assertEquals(1, rows(list));
        assertEquals("Reading handout", titleAt(list, 0));
    }

    /**
     * The adapter's count includes any header and footer views, so both are subtracted to leave
     * only episode rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    private static String titleAt(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.material_episode_name)).getText().toString();
    }

    /**
     * Stores an episode row keyed by id under course set "kaoyan", with the episode parsed from
     * JSON carrying the title and material id. It then writes a file of that many zero bytes,
     * named after the material id, into the episode's material folder.
     */
    private static void storeMaterial(int episodeId, String title, String materialId, int bytes) throws Exception {
        Episode episode = JsonUtils.fromJson("{\"id\":" + episodeId + ",\"title\":\"" + title + "\",\"materialId\":\""
                + materialId + "\"}", Episode.class);
        EpisodeBean bean = new EpisodeBean();
        bean.setId(episodeId);
        bean.setCourseSet("kaoyan");
        bean.setEpisdoe(episode);
        DbHelper.getDao(EpisodeBean.class).createOrUpdate(bean);
        File dir = new File(DownloadPaths.getEpisodeDir("kaoyan", episodeId), "material");
        // mkdirs returns false when the folder already exists, so isDirectory keeps a repeat call
        // for the same episode from failing.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(dir, materialId + ".pdf"))) {
            out.write(new byte[bytes]);
        }
    }
}
