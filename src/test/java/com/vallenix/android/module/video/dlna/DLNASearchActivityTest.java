/*
 * Tests the DLNA search screen under Robolectric. setUp makes binding DLNABrowserService return
 * the binder of a service built by Robolectric, so the screen's DlnaManager gets a working
 * AndroidUpnpService. Each test opens the screen through the "/video/dlna/searching" route and
 * adds RemoteDevice entries straight to that service's registry. It then moves the main looper's
 * clock on four seconds so the search ends and the list is filled. Rows are read only after the
 * RecyclerView is forced through measure and layout.
 */
package com.vallenix.android.module.video.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.dlna.DLNABrowserService;
import com.vallenix.android.module.video.R;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDADeviceType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.DlnaManager;
import unnamed.Router;

/**
 * Casting to a TV: the search screen binds the UPnP service (its stand-in), searches the
 * network and, when the search window ends, lists the TVs (media renderers) found.
 */
@RunWith(RobolectricTestRunner.class)
public class DLNASearchActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().init(app);
        Intent upnp = new Intent(app, DLNABrowserService.class);
        // Any bind with an intent equal to upnp is answered with this component and the binder of
        // a fully set-up DLNABrowserService instance in the test process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(upnp,
                new ComponentName(app, DLNABrowserService.class),
                Robolectric.setupService(DLNABrowserService.class).onBind(upnp));
    }

    private DLNASearchActivity open() {
        // Passing null still puts the "mediaInfo" key into the intent, with a null value, so the
        // screen only searches.
        return open(null);
    }

    private DLNASearchActivity open(String mediaInfo) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/video/dlna/searching"));
        Intent intent = shadowOf(from).getNextStartedActivity().putExtra("mediaInfo", mediaInfo);
        DLNASearchActivity page = Robolectric.buildActivity(DLNASearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The service the manager is bound to (the manager lives as long as the process). */
    private static AndroidUpnpService boundService() throws Exception {
        // The field is looked up by its name as a string, so renaming upnpService in DlnaManager
        // makes this throw NoSuchFieldException.
        Field field = DlnaManager.class.getDeclaredField("upnpService");
        field.setAccessible(true);
        return (AndroidUpnpService) field.get(DlnaManager.getInstance());
    }

    private static RemoteDevice device(String udn, String type, String name) {
        // Builds a device with only an identity, a UDA type name and a friendly name; it has no
        // icon and no services, so a MediaRenderer built here offers no transport service.
        return new RemoteDevice(new DeviceIdentity(udn), new UDADeviceType(type), new DeviceDetails(name), null, null);
    }

    private static String row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, and
        // findViewHolderForAdapterPosition returns null for a position without one, so the list is
        // measured at exactly 480 by 1600 pixels and laid out first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item)).getText().toString();
    }

    @Test
    public void theSearchListsTheTvsFoundOnTheNetwork() throws Exception {
        DLNASearchActivity page = open();
        boundService().getRegistry().addDevice(device("uuid:tv-1", "MediaRenderer", "Living room TV"));
        // The printer's type is not MediaRenderer, so it is only there to check filtering.
        boundService().getRegistry().addDevice(device("uuid:printer", "Printer", "Printer"));
        boundService().getRegistry().addDevice(device("uuid:tv-2", "MediaRenderer", "Bedroom TV"));
        // idleFor runs every task posted to the main looper within the next four seconds, which
        // covers the end of the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        RecyclerView list = page.findViewById(R.id.devices_container);
        // The adapter reports four items, and the two renderers take positions 0 and 1 in the
        // order they were added.
        assertEquals(2 + 2, list.getAdapter().getItemCount());
        assertEquals("Living room TV", row(list, 0));
        assertEquals("Bedroom TV", row(list, 1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void aTvThatCannotTakeTheVideoLeavesNoLoadingShowing() throws Exception {
        // With a video passed as mediaInfo, tapping a device tries to cast that video to it.
        DLNASearchActivity page = open("{\"uri\":\"https://cdn.site.example/mp4/9-hd.mp4\",\"mediaName\":\"Lesson nine\",\"mediaType\":2,\"duration\":3}");
        // a renderer without the transport service: setting the video's address on it fails
        boundService().getRegistry().addDevice(device("uuid:tv-1", "MediaRenderer", "Living room TV"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RecyclerView list = page.findViewById(R.id.devices_container);
        int tv = 0;
        // Scans rows from position 0 until the name matches; if the TV is never listed, row throws
        // once it reaches a position with no view holder.
        while (!"Living room TV".equals(row(list, tv))) {
            tv++;
        }

        list.findViewHolderForAdapterPosition(tv).itemView.findViewById(R.id.item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once setting the video's address fails, the latest dialog shown must be dismissed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
