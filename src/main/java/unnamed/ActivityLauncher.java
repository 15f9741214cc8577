/*
 * Launches an activity through the Router and passes its result to a callback from the caller. The
 * constructor registers a pass-through contract with the host, so the Intent the Router builds is
 * launched unchanged and the raw result code and data come back as an ActivityResult.
 * startForResult sends both start paths to that launcher and stores the callback only when the
 * Router reports success; dispatchResult later calls it once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * 通过Router发过来的Intent启动Activity，并在startActivityForResult返回时通过回调通知
 */
public class ActivityLauncher {
    private final Router router;
    private final ActivityResultLauncher<Intent> launcher;

    /**
     * Holds one callback at a time: a second startForResult before the first result arrives
     * replaces it.
     */
    private ActivityResultCallback<ActivityResult> pendingCallback;

    public ActivityLauncher(ActivityResultCaller host) {
        this(Router.getInstance(), host);
    }

    /**
     * Registration happens in the constructor, so the launcher must be built before the host
     * reaches STARTED, as AndroidX requires.
     */
    public ActivityLauncher(Router router, ActivityResultCaller host) {
        this.router = router;
        launcher = host.registerForActivityResult(new ActivityResultContract<Intent, ActivityResult>() {
            @Override
            public ActivityResult parseResult(int resultCode, Intent data) {
                return toActivityResult(resultCode, data);
            }

            public ActivityResult toActivityResult(int resultCode, Intent data) {
                return new ActivityResult(resultCode, data);
            }

            @Override
            public Intent createIntent(Context context, Intent input) {
                return input;
            }
        }, result -> {
            dispatchResult(result);
        });
    }

    private void dispatchResult(ActivityResult result) {
        if (pendingCallback != null) {
            // The callback may start another request and set a new pendingCallback; comparing with
            // the saved reference clears the field only if it was not replaced.
            ActivityResultCallback<ActivityResult> callback = pendingCallback;
            pendingCallback.onActivityResult(result);
            if (pendingCallback == callback) {
                pendingCallback = null;
            }
        }
    }

    public void startForResult(Context context, final RouteRequest request,
                               ActivityResultCallback<ActivityResult> callback) {
        if (router.open(context, new ActivityStarter() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode, Bundle args) {
                // requestCode and args are ignored; the launch options come from the request.
                launcher.launch(intent, request.getOptions());
            }

            @Override
            public void startActivity(Intent intent, Bundle args) {
                startActivityForResult(intent, 0, args);
            }
        }, request)) {
            pendingCallback = callback;
        }
    }
}
