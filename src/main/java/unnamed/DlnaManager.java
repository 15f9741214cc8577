/*
 * Process-wide singleton for DLNA casting. connect binds DLNABrowserService through the
 * application context. When the service connects, bindUpnpService registers a DeviceListener on
 * the registry and starts a search, and each device list from the registry is cached and passed to
 * every DeviceListCallback. searchDevices sends a search and, three seconds later on the main
 * thread, reports the cached list as finished. The manager also holds the current
 * PlayerController, and its activity lifecycle callbacks show a floating remote-control button in
 * started activities while that player has media.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.dlna.DLNABrowserService;
import com.vallenix.android.module.video.dlna.DLNAControlActivity;
import com.vallenix.android.dlna.DeviceInfo;
import com.vallenix.android.dlna.MediaInfo;
import com.vallenix.android.dlna.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.android.AndroidUpnpService;

public class DlnaManager {
	/**
	 * A set, so adding the same listener twice registers it only once.
	 */
	private Set<DeviceListCallback> listeners=new HashSet<>();
	/**
	 * Main-looper handler, so the delayed search-finished report runs on the UI thread.
	 */
	private Handler handler=new Handler(Looper.getMainLooper());
	/**
	 * Reports whatever list is cached when the delay ends. This is still null if no registry
	 * change has arrived yet.
	 */
	private Runnable refreshTask=new Runnable(){
		@Override
		public void run(){
			for(DeviceListCallback l:listeners){
				l.onSearchFinished(devices);
			}
		}
	};
	/**
	 * Created on the first getInstance call.
	 */
	private static DlnaManager instance;
	private AndroidUpnpService upnpService;
	/**
	 * Last renderer list from the registry. It is null until the first change and is reset to null
	 * when the service disconnects.
	 */
	private List<DeviceInfo> devices;
	private ServiceConnection serviceConnection;
	private PlayerController player;

	public static DlnaManager getInstance(){
		if(instance==null)instance=new DlnaManager();
		return instance;
	}

	/**
	 * Runs once because of the singleton, so the lifecycle callbacks are registered a single time
	 * per process.
	 */
	private DlnaManager(){
		registerLifecycleCallbacks(AppContext.getContext());
	}

	public PlayerController getPlayer(){
		return player;
	}

	/**
	 * The new listener at once gets the cached list, or an empty list when nothing has been found
	 * yet.
	 */
	public void addListener(DeviceListCallback l){
		listeners.add(l);
		if(l!=null) l.onDevicesChanged(devices==null?Collections.emptyList():devices);
	}
	public void removeListener(DeviceListCallback l){
		listeners.remove(l);
	}

	/**
	 * If already bound, this only searches again; otherwise it binds, and the search starts after
	 * the connection arrives.
	 */
	public void connect(Context context){
		if(upnpService!=null){
			searchDevices();
			return;
		}

		// Disconnect clears the cached devices and the service, so the next connect binds afresh.
		serviceConnection=new ServiceConnection(){
			public void onServiceConnected(ComponentName className,IBinder binder){
				DlnaUtils.log("Service connected");
				bindUpnpService((AndroidUpnpService)binder);
			}

			public void onServiceDisconnected(ComponentName name){
				DlnaUtils.log("Service disconnected");
				devices=null;
				upnpService=null;
			}
		};

		DlnaUtils.log("Start service");
		// Binding through the application context keeps the connection independent of the calling
		// activity.
		Context appContext=context.getApplicationContext();
		appContext.bindService(new Intent(appContext,DLNABrowserService.class),serviceConnection,Context.BIND_AUTO_CREATE);
	}

	/**
	 * Does nothing but log while unbound. Each call posts another delayed report without removing
	 * earlier ones, so two quick calls give two onSearchFinished rounds.
	 */
	public void searchDevices(){
		if(upnpService!=null){
			// Sends a search whose value 3 is the max-wait in seconds, matching the three-second
			// delay below.
			upnpService.getControlPoint().search(3);
			for(DeviceListCallback l:listeners){
				l.onSearchStarted();
			}
			handler.postDelayed(refreshTask,TimeUnit.SECONDS.toMillis(3));
		}
		DlnaUtils.log("search devices");
	}

	/**
	 * Replaces any current player. Returns null while the service is not bound.
	 */
	public PlayerController createPlayer(DeviceInfo device){
		if(upnpService==null) return null;
		player=new PlayerController(upnpService,device);
		return player;
	}

	/**
	 * The registry listener is added before the search, so devices answering this search reach the
	 * listeners.
	 */
	private void bindUpnpService(AndroidUpnpService upnpService){
		this.upnpService=upnpService;
		upnpService.getRegistry().addListener(new DeviceListener(){
			@Override
			public void onDevicesChanged(List<DeviceInfo> list){
				devices=list;
				for(DeviceListCallback l:listeners){
					l.onDevicesChanged(list);
				}
				StringBuilder s=new StringBuilder();
				s.append("[");
				for(DeviceInfo i:list){
					s.append(i.getName()).append(":").append(i.getDevice().getType().getType()).append(",");
				}
				s.append("]");
				DlnaUtils.log("search devices result "+s);
			}
		});
		searchDevices();
	}

	public void destroyPlayer(PlayerController player){
		// Clears the field only when it still holds this instance, so destroying an older player
		// does not drop a newer one.
		if(player==this.player) this.player=null;
		DlnaUtils.log("destroyPlayer");
	}

	private void registerLifecycleCallbacks(Context ctx){
		((Application)ctx.getApplicationContext()).registerActivityLifecycleCallbacks(new RemoteButtonCallbacks());
	}

	/**
	 * Adds the remote-control button to each started activity's content view and removes it, along
	 * with the tip, when the activity stops.
	 */
	static class RemoteButtonCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity,Bundle savedInstanceState){

		}

		@Override
		public void onActivityStarted(Activity activity){
			// No button on the control screen itself, and none before the manager exists or while
			// there is no player with media.
			if (activity instanceof DLNAControlActivity) return;
			if(instance==null) return;

			PlayerController c = getInstance().getPlayer();
			if (c == null || c.getMedia() == null) return;
			MediaInfo mediaInfo = c.getMedia();

			ViewGroup root = activity.findViewById(android.R.id.content);
			if (root == null) return;

			//control button
			FloatingActionButton button = new FloatingActionButton(activity);
			button.setImageResource(R.drawable.dlna_remote_control);
			button.setId(R.id.dlna_remote_control);
			// Colour given as a 32-bit ARGB literal.
			button.setBackgroundTintList(ColorStateList.valueOf(0xe53c7cfc));
			button.setScaleType(ImageView.ScaleType.CENTER);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dpToPx(60), DensityUtils.dpToPx(60));
			lp.gravity = Gravity.BOTTOM | Gravity.END;
			lp.rightMargin = DensityUtils.dpToPx(15);
			lp.bottomMargin = DensityUtils.dpToPx(144);
			root.addView(button, lp);

			//control button click
			button.setOnClickListener(v -> onRemoteButtonClick(root, mediaInfo, v));
			EventTracker.logEvent(10013274,new Object[0]);

			showTip(root);
		}

		/**
		 * If the player is gone, this shows a toast and removes the button and tip. Otherwise it
		 * opens the control screen with that media, clearing activities above it.
		 */
		private void onRemoteButtonClick(ViewGroup root,MediaInfo mediaInfo,View v){
			if (getInstance().getPlayer()==null){
				ToastUtils.showShort("连接已断开");
				removeViewById(root, R.id.dlna_remote_control);
				removeViewById(root, R.id.dlna_remote_control_tip);
			}else {
				RouteRequest request = new RouteRequest.Builder()
						.setUrl("/video/dlna/control")
						.putParam("mediaInfo", mediaInfo)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.setAnim(R.anim.activity_in_bottom_up, R.anim.view_out_alpha)
						.build();
				Router.getInstance().open(v.getContext(), request);
				EventTracker.logEvent(10013275,new Object[0]);
			}

			// The click is tracked in both branches.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		@Override
		public void onActivityResumed(Activity activity){

		}

		@Override
		public void onActivityPaused(Activity activity){

		}

		@Override
		public void onActivityStopped(Activity activity){
			// Removing both views on stop means the next start adds a single fresh button, not a
			// duplicate.
			ViewGroup root=activity.findViewById(android.R.id.content);
			if(root==null) return;
			removeViewById(root,R.id.dlna_remote_control);
			removeViewById(root,R.id.dlna_remote_control_tip);
		}

		/**
		 * Removes the first view found with that id, if there is one.
		 */
		private void removeViewById(ViewGroup root,int id){
			if(root==null) return;
			View v=root.findViewById(id);
			if(v!=null) root.removeView(v);
		}

		/**
		 * The tip is shown at most once per install. The flag is stored in the "DLNA" preferences
		 * before the view is added.
		 */
		private void showTip(ViewGroup root){
			if(SPUtils.getInstance("DLNA").getBoolean("show_tip",false)) return;
			SPUtils.getInstance("DLNA").put("show_tip",true);
			ImageView imageView=new ImageView(root.getContext());
			imageView.setImageResource(R.drawable.dlna_remote_control_tip);
			imageView.setId(R.id.dlna_remote_control_tip);
			// A 143 by 43dp image placed 85dp from the right, just past the button's 15 + 60 =
			// 75dp, and 10dp higher than the button.
			FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(DensityUtils.dpToPx(143),DensityUtils.dpToPx(43));
			lp.gravity=Gravity.BOTTOM|Gravity.END;
			lp.rightMargin=DensityUtils.dpToPx(85);
			lp.bottomMargin=DensityUtils.dpToPx(154);
			root.addView(imageView,lp);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,Bundle outState){

		}

		@Override
		public void onActivityDestroyed(Activity activity){

		}
	}
}
