package com.vallenix.android.uni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.vallenix.android.network.standin.ApiStandIn;

/**
 * The README's start command: starts the program under Robolectric as Android does. Robolectric
 * creates the manifest's Application (Tinker's host, which runs UniApplication); then the launcher
 * activity starts, or, given -Dstart.link, the activity that takes that link as Android delivers a
 * VIEW intent. Each activity the program starts is started in turn until it settles. It prints the
 * activity it lands on with its visible texts (and a dialog's, if one shows) and saves a PNG of the
 * top window (-Dstart.png, default target/start.png). The app's API is answered by the local
 * stand-in (ApiStandIn), whose requests it lists at the end.
 *
 * <pre>mvn -o test -Dtest=StartProgram [-Dstart.link=vallenix://host/path]</pre>
 *
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        // The app's API is the local stand-in: it answers 404 to every path and keeps the requests.
        ApiStandIn api = ApiStandIn.start();
        try {
            run();
            System.out.println("API requests: " + api.requests().size());
            for (ApiStandIn.Recorded request : api.requests()) {
                System.out.println("  " + request.method + " " + request.path);
            }
        } finally {
            api.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("start.link", "").trim();
        Intent intent;
        if (link.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("No activity takes the link " + link);
            }
            intent.setClassName(app, info.activityInfo.name);
        }

        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        started.add(launch(intent));
        // Follows the program: runs the main looper (timers such as the splash) and the background
        // work, then starts what the program asked to start, until nothing new comes.
        for (int round = 0; round < 30; round++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                settle();
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    break;
                }
            }
            started.add(launch(next));
        }

        Activity landed = null;
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                landed = a;
                break;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && !dialog.isShowing()) {
            dialog = null;
        }

        View window = null;
        if (landed == null) {
            System.out.println("The program closed: every activity finished.");
        } else {
            System.out.println("Landed on: " + landed.getClass().getName());
            System.out.println("Texts: " + visibleTexts(landed.getWindow().getDecorView()));
            window = landed.getWindow().getDecorView();
        }
        if (dialog != null) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            System.out.println("Dialog texts: " + visibleTexts(dialog.getWindow().getDecorView()));
            window = dialog.getWindow().getDecorView();
        }
        if (window != null) {
            File png = new File(System.getProperty("start.png", "target/start.png"));
            savePng(window, png);
            System.out.println("Window saved: " + png.getAbsolutePath());
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + cls.getName() + (intent.getData() == null ? "" : " with " + intent.getData()));
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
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
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void savePng(View view, File file) throws Exception {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
