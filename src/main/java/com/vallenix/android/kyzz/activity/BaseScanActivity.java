/*
 * Runs a camera preview for scanning and reacts to scan results. onResume calls startCamera and
 * onPause calls stopCamera, so the camera is held only while the screen is in front. initCamera
 * opens the camera once the preview surface exists, either at once or later from surfaceCreated.
 * Opening the camera also creates the subclass's scan handler and wires the tip view and its two
 * buttons. A failed scan shows ScanFailedDialog, and cancelling that dialog sends the user home
 * and closes this screen.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.delegate.view.ViewfinderViewDelegate;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.kyzz.scan.BaseScanHandler;
import com.vallenix.android.kyzz.scan.BeepManager;
import com.vallenix.android.kyzz.scan.CameraManager;
import com.vallenix.android.kyzz.scan.ViewfinderView;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.io.IOException;

public abstract class BaseScanActivity extends BaseCourseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Mode values: getMode picks the framing rectangle, and the viewfinder reads the mode through
	 * viewfinderDelegate.
	 */
	public static final int MODE_QR = 0;
    public static final int MODE_ANSWER = 1;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether startCamera opens the
     * camera at once or waits for the surface callback.
     */
    private boolean hasSurface = false;

	private CameraManager cameraManager;

	private BaseScanHandler<?> handler;

	private BeepManager beepManager;

    private ViewfinderViewDelegate viewfinderDelegate = new ViewfinderViewDelegate() {
        @Override
        public int getMode() {
            return BaseScanActivity.this.getMode();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		viewfinderDelegate.delegate(viewfinder());
	}

	protected void startCamera() {
		// A new manager is made on every resume, replacing the one whose driver stopCamera closed.
		cameraManager = new CameraManager(this);
		viewfinder().setCameraManager(cameraManager);

		// Clearing the handler makes initCamera build a new one for the new camera.
		handler = null;
		if (hasSurface) {
			initCamera();
		} else {
			surfaceView().getHolder().addCallback(this);
			surfaceView().getHolder().setType(
					SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	protected void stopCamera() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
		if (!hasSurface) {
			surfaceView().getHolder().removeCallback(this);
		}
	}

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
	protected void onResume() {
		startCamera();
		super.onResume();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// hasSurface is set before opening, so a later startCamera opens the camera directly while
		// the surface lives.
		if (holder != null && !hasSurface) {
			hasSurface = true;
			initCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera() {
		// A camera that is already open is left as it is, so calls from both startCamera and
		// surfaceCreated do not open it twice.
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceView().getHolder());
			cameraManager.closeTorch();

			if (handler == null) {
				handler = onCreateHandler();
			}
			initTipView();
		} catch (IOException e) {
			L.e(this, e);
			UIUtils.toast(R.string.open_camera_failed);
			finish();
		}
	}

	private void initTipView() {
		Rect rect = cameraManager.getFramingRect(getMode());
		// The top padding is the framing rectangle's right edge plus 40; for example, a right edge
		// at 600 gives 640 pixels.
		int PADDING_TIP_BOTTOM = rect.right + 40;
		findViewById(R.id.text_scan_tip_bottom).setPadding(0,
				PADDING_TIP_BOTTOM, 0, 0);
		findViewById(R.id.checked_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logScanHomeClick();
                ActivityUtils.toHome(BaseScanActivity.this);
            }
        });
		findViewById(R.id.checked_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logScanHelpClick();
                ActivityUtils.toScanHelp(BaseScanActivity.this, getCourseId(), false);
            }
        });
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public BaseScanHandler<?> getHandler() {
		return handler;
	}

	/**
	 * The beep player is made on the first successful decode and reused afterwards.
	 */
	public void decodeSuccess(Bundle bundle) {
		if (beepManager == null) {
			beepManager = new BeepManager(this);
		}
		beepManager.playBeepSoundAndVibrate();
	}

	public void onScanFailed() {
		Bundle args = new Bundle();
		// The text comes from the subclass's resource id and travels as the "message" argument,
		// which ScanFailedDialog.getMessage reads back.
		args.putString("message", getString(getScanFailedMessageResId()));
		mContextDelegate.showDialog(ScanFailedDialog.class, args);
	}


    public static class ScanFailedDialog extends AlertDialogFragment {

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.scan_retry);
        }

        @Override
        protected String getMessage() {
            return getArguments().getString("message");
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only a cancel of ScanFailedDialog from this activity leads home; every other broadcast
        // goes on to the base class.
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            if (broadcast.match(this, ScanFailedDialog.class)) {
                ActivityUtils.toHome(getActivity());
                finish();
                return;
            }
        }
        super.onBroadcast(intent);
    }

    protected ViewfinderView viewfinder() {
		return (ViewfinderView) findViewById(R.id.viewfinder_view);
	}

	private SurfaceView surfaceView() {
		return (SurfaceView) findViewById(R.id.surface_view);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_scan;
	}

	protected abstract int getMode();

	/**
	 * Called from initCamera after the driver opens; stopCamera later ends the handler with
	 * quitSynchronously.
	 */
	protected abstract BaseScanHandler<?> onCreateHandler();

    protected abstract int getScanFailedMessageResId();
}
