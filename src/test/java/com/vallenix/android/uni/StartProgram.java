package com.vallenix.android.uni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.vallenix.android.network.standin.ApiStandIn;

/**
 * The README's start command: starts the program under Robolectric as Android does. Robolectric
 * creates the manifest's Application (Tinker's host, which runs UniApplication); then the launcher
 * activity starts, or, given -Dstart.link, the activity that takes that link as Android delivers a
 * VIEW intent. The manifest's permissions are granted and external storage is mounted. Each activity
 * and service the program starts is started in turn (an intent no activity of the app takes is printed
 * and skipped) until its background work and requests have finished. It prints the activity it lands
 * on with its visible texts (and a dialog's, if one shows, and the last toast).
 * <ul>
 * <li>-Dstart.api=DIR: the API stand-in (ApiStandIn) answers each request path from the file of
 * that relative path in DIR ("P.json" answers P too), code 200 ("PATH@CODE": that code; "HOST/PATH":
 * only requests meant for that host, before "PATH"); other paths get 404. The requests
 * are listed at the end with the host each was meant for, a POST, PUT or PATCH with its query and body.</li>
 * <li>-Dstart.type="hint=text;...": types the text into the shown field with that hint, before the
 * next tap that finds it shown.</li>
 * <li>-Dstart.taps="Agree;Login;...": taps in turn the shown view with that text or content
 * description (one inside its window, as a finger finds it), in the top dialog first, then the landed
 * activity, follows what the tap starts and prints where it lands; a text not shown ends the run. An
 * item "link:URL" delivers that link while the program runs, as Android delivers it; "id:NAME" taps
 * the view with that resource id; "TEXT#N" the Nth shown view with the text (or id); "swipe" swipes
 * a long screen up, "swipe left" a pager on to its next page ("swipe right" back).</li>
 * </ul>
 * The screen at the end is saved as a PNG as a user sees it (the landed activity's window, then the dialogs and popups
 * over it at their places, each over the dim it asks for; -Dstart.png, default target/start.png); with
 * -Dstart.pngs=DIR, the screen before each tap too (DIR/NN-before-TAP.png).
 *
 * <pre>mvn -o test -Dtest=StartProgram [-Dstart.link=vallenix://host/path] [-Dstart.api=DIR]</pre>
 *
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = StartProgram.FramedRecreate.class)
public class StartProgram {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final Map<String, String> typing = new LinkedHashMap<>();
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    /** An activity started for a result: the one below that asked for it, and the intent it asked with. */
    private final Map<ActivityController<? extends Activity>, Object[]> resultTo = new HashMap<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private int startIds;

    private ApiStandIn api;

    @Test
    public void start() throws Exception {
        api = ApiStandIn.start();
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            String dir = System.getProperty("start.api", "").trim();
            if (!dir.isEmpty()) {
                api.answerFiles(Paths.get(dir));
            }
            run();
            System.out.println("API requests: " + api.requests().size());
            for (ApiStandIn.Recorded request : api.requests()) {
                System.out.println("  " + request.code + " " + request.method + " " + request.host + " " + request.path);
                // what a request sends: its query and body, each on a line of its own, cut at 300 characters
                if (request.method.matches("POST|PUT|PATCH")) {
                    for (String sent : new String[] {request.query == null ? null : "?" + request.query, request.body}) {
                        if (sent != null && !sent.isEmpty()) {
                            sent = sent.replaceAll("\\p{Cntrl}+", " ");
                            System.out.println("    " + (sent.length() > 300 ? sent.substring(0, 300) + "..." : sent));
                        }
                    }
                }
            }
        } finally {
            api.stop();
        }
    }

    private void run() throws Exception {
        // as on a device, a frame falls due when the clock reaches the next vsync (settle moves it a frame at a time);
        // Robolectric's default runs it at once, so a window that asks for frames without end held the looper
        ShadowChoreographer.setPaused(true);
        // Robolectric keeps one next-vsync time for all choreographers and hands each vsync to the one made first
        // (whether it asked or not). A player made before the first window (ExoPlayer's frame-release thread) took every
        // vsync the main thread asked for, and no window was laid out again: the main thread's is made first.
        Choreographer.getInstance();
        // A user who allows what the app asks for, with its storage mounted.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // a device with a back and a front camera, each recording 480p
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
            ShadowCamcorderProfile.addProfile(facing, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                    30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    1000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
        }
        String link = System.getProperty("start.link", "").trim();
        Intent intent = link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : linkIntent(link);
        for (String entry : System.getProperty("start.type", "").split(";")) {
            if (entry.contains("=")) {
                typing.put(entry.substring(0, entry.indexOf('=')).trim(), entry.substring(entry.indexOf('=') + 1));
            }
        }

        launch(intent);
        follow();
        View window = report();
        String steps = System.getProperty("start.pngs", "").trim();
        int step = 0;
        for (String tap : System.getProperty("start.taps", "").split(";")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            // the shown fields are typed in first, so the PNG shows what the tap acts on
            View activity = landed() == null ? null : landed().getWindow().getDecorView();
            if (!tap.trim().startsWith("link:")) {
                int left = typing.size();
                type(window);
                type(activity);
                // the typed text is laid out (a frame) before the tap, as on a device (a Send shown once there is text)
                if (typing.size() < left) {
                    nextFrame();
                }
            }
            if (!steps.isEmpty() && window != null) {
                // a long tap's name is cut to the file system's 255 bytes (UTF-8)
                String name = String.format("%02d-before-%s", ++step, tap.trim().replaceAll("[^\\p{L}\\p{N}#]+", "_"));
                while ((name + ".png").getBytes(StandardCharsets.UTF_8).length > 255) {
                    name = name.substring(0, name.offsetByCodePoints(name.length(), -1));
                }
                savePng(window, new File(steps, name + ".png"));
            }
            if (tap.trim().startsWith("link:")) {
                System.out.println("Link " + tap.trim().substring("link:".length()));
                launch(linkIntent(tap.trim().substring("link:".length())));
                follow();
                window = report();
                continue;
            }
            if (tap.trim().matches("swipe( left| right)?")) {
                System.out.println("Swipe " + (tap.trim().equals("swipe") ? "up" : tap.trim().substring("swipe ".length())));
                swipe(window, tap.trim().substring("swipe".length()).trim());
                follow();
                window = report();
                continue;
            }
            // "TEXT#N": the Nth shown view with the text, counted in the dialog, then in the activity
            String text = tap.trim().matches(".+#\\d+") ? tap.trim().substring(0, tap.trim().lastIndexOf('#')) : tap.trim();
            int nth = text.equals(tap.trim()) ? 1 : Integer.parseInt(tap.trim().substring(text.length() + 1));
            List<View> shown = new ArrayList<>();
            if (activity != window) {
                find(window, text, shown);
            }
            for (View popup : popupWindows()) {
                find(popup, text, shown);
            }
            find(activity, text, shown);
            // as a finger finds them: only the views that show at least in part inside their window's visible area
            // (not one below the window's edge, scrolled out of its list or on a pager's page off the screen)
            List<View> within = new ArrayList<>();
            for (View view : shown) {
                if (view.getGlobalVisibleRect(new Rect())) {
                    within.add(view);
                }
            }
            View target = nth >= 1 && nth <= within.size() ? within.get(nth - 1) : null;
            if (target == null) {
                System.out.println(nth >= 1 && nth <= shown.size()
                        ? "The view with the text \"" + tap.trim() + "\" is not within the shown window: the run ends here."
                        : "No shown view has the text \"" + tap.trim() + "\": the run ends here.");
                break;
            }
            System.out.println("Tap \"" + tap.trim() + "\"");
            // a view that reads the touch itself (a star bar) is touched at its centre, as a finger does
            if (!target.isClickable() && !(target instanceof TextView) && !(target instanceof ViewGroup) && touch(target)) {
                follow();
                window = report();
                continue;
            }
            // a view found by id with no clickable view around it (a guide's window) is touched at its centre: the touch
            // reaches the clickable view inside it, as a finger does
            View around = target;
            while (!around.isClickable() && around.getParent() instanceof View) {
                around = (View) around.getParent();
            }
            if (text.startsWith("id:") && !around.isClickable() && touch(target)) {
                follow();
                window = report();
                continue;
            }
            // the nearest clickable view around it, or the row of a list that takes item clicks
            while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView
                    && ((AdapterView<?>) target.getParent()).getOnItemClickListener() != null)) {
                target = (View) target.getParent();
            }
            if (!target.isEnabled()) {
                System.out.println("The view is disabled: the tap does nothing.");
            } else if (!target.isClickable() && target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else {
                target.performClick();
            }
            follow();
            window = report();
        }
        if (window != null) {
            type(window);
            File png = new File(System.getProperty("start.png", "target/start.png"));
            savePng(window, png);
            System.out.println("Window saved: " + png.getAbsolutePath());
        }
    }

    /** A VIEW intent of the link, for the activity whose intent filter takes it, as Android delivers a link. */
    private Intent linkIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("No activity takes the link " + link);
        }
        return intent.setClassName(app, info.activityInfo.name);
    }

    /**
     * Follows the program: runs the main looper (timers such as the splash) and the background
     * work, then starts what the program asked to start, or resumes the activity below a finished
     * one (which may start another), until nothing new comes.
     */
    private void follow() throws Exception {
        for (int round = 0; round < 30; round++) {
            settle();
            startServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                settle();
                startServices();
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                launch(next);
                continue;
            }
            // the activity below comes back when the one over it has finished; what it starts then is followed too
            ActivityController<? extends Activity> top = landedController();
            if (top == null || !paused.remove(top)) {
                break;
            }
            // as on Android, the one that finished is paused before the one below resumes
            pauseFinishing();
            deliverResults(top);
            top.resume();
            destroyFinished();
        }
    }

    private void pauseFinishing() {
        for (ActivityController<? extends Activity> finishing : started) {
            if (finishing.get().isFinishing() && ActivityLifecycleMonitorRegistry.getInstance()
                    .getLifecycleStageOf(finishing.get()) == Stage.RESUMED) {
                finishing.pause();
            }
        }
    }

    /**
     * Creates each service the program started, once, and runs its onStartCommand for each start,
     * as Android does. A bound service Robolectric creates and binds itself (robolectric.bindRealServices);
     * binding lists it among the started too, so a bound one is left to it.
     */
    @SuppressWarnings("unchecked")
    private void startServices() throws Exception {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() == null || bound(intent.getComponent())) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(intent.getComponent());
            if (service == null) {
                System.out.println("Starting service " + intent.getComponent().getClassName());
                service = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
                services.put(intent.getComponent(), service);
            }
            service.withIntent(intent).startCommand(0, ++startIds);
        }
    }

    /** Whether Robolectric holds the service as bound (its bound services' records). */
    private static boolean bound(ComponentName component) throws ReflectiveOperationException {
        Field field = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
        field.setAccessible(true);
        Object real = field.get(Shadow.extract(ShadowInstrumentation.getInstrumentation()));
        Field records = real.getClass().getDeclaredField("records");
        records.setAccessible(true);
        return ((Map<?, ?>) records.get(real)).containsKey(component);
    }

    /** The top activity still open, or null when all closed. */
    private Activity landed() {
        ActivityController<? extends Activity> top = landedController();
        return top == null ? null : top.get();
    }

    private ActivityController<? extends Activity> landedController() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return started.get(i);
            }
        }
        return null;
    }

    /** The top dialog's window, else the landed activity's. */
    private View top() {
        Dialog dialog = latestDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return landed() == null ? null : landed().getWindow().getDecorView();
    }

    /**
     * The dialog shown last among those still showing over the landed activity (not one dismissed since), leaving out a
     * destroyed activity's: its dialogs' windows went with its own, as on Android (the first instance of a relaunched
     * activity, whose late work showed one over the new instance's dialog).
     */
    private Dialog latestDialog() {
        Dialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (showsOverLanded(dialog)) {
                latest = dialog;
            }
        }
        return latest;
    }

    /** Whether the dialog shows over the landed activity: its own, or no activity's (not one below it or destroyed). */
    private boolean showsOverLanded(Dialog dialog) {
        Context owner = owner(dialog);
        return dialog.isShowing() && (!(owner instanceof Activity) || owner == landed());
    }

    /** The activity (or other context) the dialog was made with. */
    private static Context owner(Dialog dialog) {
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner;
    }

    /**
     * The popup windows (a PopupWindow's window is titled "PopupWindow:...") shown over the landed activity, the last
     * shown first; one of no width (a keyboard-height probe) shows nothing.
     */
    private List<View> popupWindows() {
        return popupWindows(landed() == null ? null : landed().getWindow().getDecorView());
    }

    /** The popup windows shown over the given window, the last shown first. */
    private static List<View> popupWindows(View over) {
        List<View> popups = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View view = names[i].startsWith("PopupWindow:") ? windows.getRootView(names[i]) : null;
            if (view != null && view.isShown() && view.getWidth() > 0 && over != null
                    && view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).token == over.getWindowToken()) {
                popups.add(view);
            }
        }
        return popups;
    }

    /** The screen's window, then the shown dialogs' windows over it (the landed activity's, or no activity's), the first shown lowest. */
    private List<View> windowsOver(View screen) {
        List<View> windows = new ArrayList<>();
        windows.add(screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View window = dialog.getWindow().getDecorView();
            if (showsOverLanded(dialog) && !windows.contains(window)
                    && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                windows.add(window);
            }
        }
        return windows;
    }

    /** Prints where the program landed; gives the top window. */
    private View report() {
        Activity landed = landed();
        if (landed == null) {
            System.out.println("The program closed: every activity finished.");
        } else {
            System.out.println("Landed on: " + landed.getClass().getName());
            System.out.println("Texts: " + visibleTexts(landed.getWindow().getDecorView()));
        }
        View window = top();
        for (View popup : popupWindows()) {
            System.out.println("Popup texts: " + visibleTexts(popup));
        }
        if (window != null && (landed == null || window != landed.getWindow().getDecorView())) {
            Dialog dialog = latestDialog();
            System.out.println("Dialog: " + dialog.getClass().getName());
            System.out.println("Dialog texts: " + visibleTexts(window));
        }
        // A toast's text, or the texts of its own view (blankj's ToastUtils, the app's toast helpers)
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            List<String> texts = new ArrayList<>();
            if (ShadowToast.getTextOfLatestToast() == null && toast.getView() != null) {
                collectTexts(toast.getView(), texts, false);
            }
            System.out.println("Toast: " + (texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts)));
            ShadowToast.reset();
        }
        return window;
    }

    /** Types each -Dstart.type text not typed yet into the shown field with its hint, one inside the window as a tap's. */
    private void type(View view) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof EditText && ((EditText) view).getHint() != null && view.getGlobalVisibleRect(new Rect())
                && typing.containsKey(((EditText) view).getHint().toString().trim())) {
            String text = typing.remove(((EditText) view).getHint().toString().trim());
            System.out.println("Type \"" + text + "\" into \"" + ((EditText) view).getHint() + "\"");
            ((EditText) view).setText(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                type(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * A finger's tap at the view's centre (down, then up), given to its window there, so the views around it see it
     * first (a drag handle's parent); false when nothing takes it.
     */
    private static boolean touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        if (!view.isEnabled() || !view.getRootView().dispatchTouchEvent(down)) {
            return false;
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    /**
     * A finger's swipe up the middle of the window, from four fifths of its height to one fifth, held still before it
     * lifts (no fling): a long screen scrolls on by three fifths of the window. "left" (or "right") moves it across the
     * middle from nine tenths of its width to one tenth (or back), past half a page after a pager's touch slop: the
     * pager goes on to its next page (or back to the one before).
     */
    private static void swipe(View window, String way) {
        long now = android.os.SystemClock.uptimeMillis();
        // from x, from y, to x, to y, as parts of the window's width and height
        float[] line = way.equals("left") ? new float[] {0.9f, 0.5f, 0.1f, 0.5f}
                : way.equals("right") ? new float[] {0.1f, 0.5f, 0.9f, 0.5f} : new float[] {0.5f, 0.8f, 0.5f, 0.2f};
        float fromX = window.getWidth() * line[0];
        float fromY = window.getHeight() * line[1];
        float toX = window.getWidth() * line[2];
        float toY = window.getHeight() * line[3];
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 30, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_MOVE, toX, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 610, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Adds each shown view whose text or content description is the given text ("id:NAME": whose resource id is NAME). */
    private static void find(View view, String text, List<View> found) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (text.startsWith("id:") ? text.substring("id:".length()).equals(idName(view))
                : (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim()))
                || text.equals(String.valueOf(view.getContentDescription()).trim())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The view's resource id name ("share_app_icon"), or null for a view without one. */
    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException generated) {
            return null;
        }
    }

    /** Starts the app's activity that takes the intent; an intent no activity of the app takes is printed and skipped. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        ResolveInfo info = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null && app.getPackageName().equals(info.activityInfo.packageName) ? info.activityInfo.name : null;
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(String.valueOf(name));
        } catch (ClassNotFoundException e) {
            System.out.println("Skipped (no activity of the app takes it): " + intent);
            return;
        }
        System.out.println("Starting " + cls.getName() + (intent.getData() == null ? "" : " with " + intent.getData()));
        // as Android does, the activity below is paused before the next one is created
        ActivityController<? extends Activity> below = landedController();
        if (below != null && paused.add(below)) {
            below.pause();
        }
        // and one that finishes as it starts the next is paused too
        pauseFinishing();
        // an activity that finishes in onCreate is neither started nor resumed, as on Android
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (below != null && startedForResult(intent)) {
            resultTo.put(controller, new Object[] {below, intent});
        }
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            drawFrames(controller.get().getWindow().getDecorView());
            nextFrame();
            createSurfaces(controller.get().getWindow().getDecorView());
        }
        started.add(controller);
        destroyFinished();
    }

    /** As Android does, each activity that has finished is stopped and destroyed once the next one shows. */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> controller : started) {
            Activity activity = controller.get();
            if (!activity.isFinishing() || activity.isDestroyed()) {
                continue;
            }
            Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
            paused.remove(controller);
            if (stage == Stage.RESUMED) {
                controller.pause();
            }
            if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) {
                controller.stop();
            }
            controller.destroy();
        }
    }

    /** Whether the program started the intent for a result (with a request code), as Android records it. */
    private static boolean startedForResult(Intent intent) {
        ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        try {
            Object target = org.robolectric.util.ReflectionHelpers.callInstanceMethod(instrumentation,
                    "getTargetAndRequestCodeForIntent",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            return (int) org.robolectric.util.ReflectionHelpers.getField(target, "requestCode") >= 0;
        } catch (RuntimeException notRecorded) {
            return false;
        }
    }

    /** Before it resumes, the activity gets the result of each finished one it started for a result, as on Android. */
    private void deliverResults(ActivityController<? extends Activity> top) {
        for (ActivityController<? extends Activity> controller : started) {
            Object[] request = resultTo.get(controller);
            if (request != null && request[0] == top && controller.get().isFinishing()) {
                resultTo.remove(controller);
                shadowOf(top.get()).receiveResult((Intent) request[1],
                        shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
            }
        }
    }

    /**
     * As a device does, the window is drawn after each of its layout passes (a frame), so views that take their
     * measures when drawn have them; Robolectric lays windows out but draws none (it has no surface to draw on).
     */
    private static void drawFrames(View window) {
        Bitmap[] frame = new Bitmap[1];
        window.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (frame[0] == null || frame[0].getWidth() != window.getWidth() || frame[0].getHeight() != window.getHeight()) {
                frame[0] = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1),
                        Bitmap.Config.ARGB_8888);
            }
            // the frame's time, as ViewRootImpl.draw sets it; left at 0, a view animation that the clock has run
            // draws as not yet started and asks for another frame, without end
            org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(window, "mAttachInfo"),
                    "mDrawingTime", android.os.SystemClock.uptimeMillis());
            window.draw(new Canvas(frame[0]));
            return true;
        });
    }

    /** As Android does once a window shows, each of its surface views' surfaces is created (their callbacks hear it). */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView && !(view instanceof GLSurfaceView)) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The dialog windows given their frames (drawFrames). */
    private final java.util.Set<View> framed = new java.util.HashSet<>();

    /**
     * Runs the main looper, a second of its clock a round (timers such as the splash), until the
     * program's background work and requests have finished: three rounds running in which no other
     * thread runs Java code and the API stand-in is asked nothing.
     */
    private void settle() throws InterruptedException {
        for (int round = 0, quiet = 0; round < 60 && quiet < 3; round++) {
            int requests = api.requests().size();
            turn();
            for (long end = android.os.SystemClock.uptimeMillis() + 1000; android.os.SystemClock.uptimeMillis() < end; ) {
                nextFrame();
            }
            // a shown dialog's window is drawn after each of its layout passes too, as an activity's
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && framed.add(dialog.getWindow().getDecorView())) {
                    drawFrames(dialog.getWindow().getDecorView());
                    dialog.getWindow().getDecorView().requestLayout();
                }
            }
            Thread.sleep(100);
            quiet = working() || api.answering() || api.requests().size() != requests ? 0 : quiet + 1;
        }
    }

    /** Moves the clock on a frame: what falls due runs, and the frame that a window asked for is laid out and drawn. */
    private static void nextFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /**
     * An activity's recreate() (a font size change): Robolectric's relaunch gives the new window its focus as soon as it
     * shows, which needs the window laid out, and with the choreographer paused that is a frame at the next vsync
     * (without it, a NullPointerException). As a device draws the window before it takes the focus, the clock moves on
     * a frame once the new window shows.
     */
    @Implements(Activity.class)
    public static class FramedRecreate extends ShadowActivity {
        @Implementation
        protected void recreate() {
            super.recreate();
            new Handler(Looper.getMainLooper()).post(() -> ShadowSystemClock.advanceBy(ShadowChoreographer.getFrameDelay()));
        }
    }

    /**
     * As a device turns for the landed activity that asks for landscape (and back when it asks for no landscape):
     * the screen turns and, as the manifest's activities handle no orientation change, Android relaunches it.
     */
    private void turn() {
        ActivityController<? extends Activity> top = landedController();
        int asked = top == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : top.get().getRequestedOrientation();
        boolean landscape = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (top == null || paused.contains(top)
                || landscape == (app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return;
        }
        System.out.println("The device turns to " + (landscape ? "landscape" : "portrait") + ": " + top.get().getClass().getName() + " is relaunched");
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        top.configurationChange(app.getResources().getConfiguration()).visible();
        drawFrames(top.get().getWindow().getDecorView());
        nextFrame();
        createSurfaces(top.get().getWindow().getDecorView());
    }

    /**
     * Whether a thread other than this one runs Java code (a native frame on top waits: a socket, a poll), or waits
     * for a time on a ConditionVariable, which goes on once the clock this run moves reaches it (the Alipay SDK's pay).
     */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() == Thread.State.RUNNABLE
                    && thread.getValue().length > 0 && !thread.getValue()[0].isNativeMethod()) {
                return true;
            }
            if (thread.getKey().getState() == Thread.State.TIMED_WAITING
                    && java.util.Arrays.toString(thread.getValue()).contains("android.os.ConditionVariable.block")) {
                return true;
            }
        }
        return false;
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts, true);
        return texts;
    }

    /** Texts of the shown views, or of the visible ones in a view no window holds (a toast's). */
    private static void collectTexts(View view, List<String> texts, boolean shown) {
        if (shown ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts, shown);
            }
        }
    }

    /**
     * Saves the screen as a user sees it: the landed activity's window, then each window over it bottom to top (its
     * shown dialogs, each with its popup windows over it) at its place, with the dim a window asks for drawn before it.
     */
    private void savePng(View view, File file) throws Exception {
        View screen = landed() == null ? view : landed().getWindow().getDecorView();
        int width = Math.max(screen.getWidth(), 1);
        int height = Math.max(screen.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<View> windows = new ArrayList<>();
        for (View parent : windowsOver(screen)) {
            windows.add(parent);
            List<View> popups = popupWindows(parent);
            for (int i = popups.size() - 1; i >= 0; i--) {
                windows.add(popups.get(i));
            }
        }
        // each window over the activity is placed as the window manager places it, by its gravity and offsets
        for (View window : windows.subList(1, windows.size())) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, width, height),
                    params.x, params.y, at);
            if ((params.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
                // the window manager keeps a clipped window on the screen
                at.offset(Math.max(-at.left, Math.min(0, width - at.right)), Math.max(-at.top, Math.min(0, height - at.bottom)));
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
