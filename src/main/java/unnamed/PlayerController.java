package unnamed;

import com.vallenix.android.dlna.DeviceInfo;
import com.vallenix.android.dlna.MediaInfo;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.SeekMode;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

/**
 * Sends AVTransport and RenderingControl actions to one renderer through the bound service's
 * control point and passes each outcome to a PlaybackCallback. It also keeps a local view of
 * playback: the media last set, a playing flag, and an estimated wall-clock start time. These are
 * updated only in the action result callbacks, or in setUri before anything is sent.
 */
public class PlayerController {
	private final ServiceType avTransportType=new UDAServiceType("AVTransport");
	private final ServiceType renderingControlType=new UDAServiceType("RenderingControl");
	private final AndroidUpnpService upnpService;
	private final DeviceInfo device;
	/**
	 * Set by setUri before the request goes out, so it stays set even if the request fails. The
	 * remote button in DlnaManager appears only while this is non-null.
	 */
	private MediaInfo media;
	/**
	 * Wall-clock millis when the track would have been at position 0: an elapsed time of 90 s read
	 * at time T gives T - 90000.
	 */
	private long startTimeMillis;
	/**
	 * Set true by a successful play or seek, false by a successful pause or a failed play; stop
	 * leaves it unchanged.
	 */
	private boolean playing;

	public PlayerController(AndroidUpnpService upnpService,DeviceInfo device){
		this.upnpService=upnpService;
		this.device=device;
	}

	public DeviceInfo getDevice(){
		return device;
	}

	public MediaInfo getMedia(){
		return media;
	}

	public long getStartTime(){
		return startTimeMillis;
	}

	public boolean isPlaying(){
		return playing;
	}

	public void setUri(MediaInfo media,PlaybackCallback callback){
		this.media=media;
		// An unknown media type throws here, before the service lookup, so the callback is not
		// called.
		String metadata=DlnaUtils.buildMetadata(media);
		Service avTransport=device.getDevice().findService(avTransportType);
		// Without an AVTransport service the failure is reported at once and nothing is sent.
		if(avTransport==null){
			callback.onFailure(null,null,"Service not found");
			return;
		}
		execute(new SetAVTransportURI(avTransport,media.getUri(),metadata){
			@Override
			public void success(ActionInvocation invocation){
				super.success(invocation);
				callback.onSuccess(invocation);
			}

			@Override
			public void failure(ActionInvocation invocation,UpnpResponse operation,String defaultMsg){
				callback.onFailure(invocation,operation,defaultMsg);
			}
		});
	}

	public void play(PlaybackCallback callback){
		Service avTransport=device.getDevice().findService(avTransportType);
		if(avTransport==null){
			callback.onFailure(null,null,"Service not found");
			return;
		}
		execute(new Play(avTransport){
			@Override
			public void success(ActionInvocation invocation){
				super.success(invocation);
				playing=true;
				callback.onSuccess(invocation);
			}

			@Override
			public void failure(ActionInvocation invocation,UpnpResponse operation,String defaultMsg){
				// A failed play marks the player as not playing.
				playing=false;
				callback.onFailure(invocation,operation,defaultMsg);
			}
		});
	}

	public void pause(PlaybackCallback callback){
		Service avTransport=device.getDevice().findService(avTransportType);
		if(avTransport==null){
			callback.onFailure(null,null,"Service not found");
			return;
		}
		execute(new Pause(avTransport){
			@Override
			public void success(ActionInvocation invocation){
				super.success(invocation);
				playing=false;
				callback.onSuccess(invocation);
			}

			@Override
			public void failure(ActionInvocation invocation,UpnpResponse operation,String defaultMsg){
				callback.onFailure(invocation,operation,defaultMsg);
			}
		});
	}

	/**
	 * Besides the callbacks, a received position updates the start-time estimate.
	 */
	public void queryPosition(PlaybackCallback callback){
		Service avTransport=device.getDevice().findService(avTransportType);
		if(avTransport==null){
			callback.onFailure(null,null,"Service not found");
			return;
		}
		execute(new GetPositionInfo(avTransport){
			@Override
			public void failure(ActionInvocation invocation,UpnpResponse operation,String defaultMsg){
				callback.onFailure(invocation,operation,defaultMsg);
			}

			@Override
			public void success(ActionInvocation invocation){
				super.success(invocation);
				callback.onSuccess(invocation);
			}

			@Override
			public void received(ActionInvocation actionInvocation, PositionInfo positionInfo){
				// Elapsed seconds are turned into millis before subtracting: 30 s elapsed at time
				// T gives T - 30000.
				startTimeMillis=System.currentTimeMillis()-positionInfo.getTrackElapsedSeconds()*1000L;
				callback.onReceived(actionInvocation,positionInfo);
			}
		});
	}

	/**
	 * @param posInSeconds The position in seconds.
	 */
	public void seek(long posInSeconds,PlaybackCallback callback){
		// Seeks to an absolute time built from the seconds as an hours:minutes:seconds string.
		Service avTransport=device.getDevice().findService(avTransportType);
		if(avTransport==null){
			callback.onFailure(null,null,"Service not found");
			return;
		}
		execute(new Seek(avTransport,SeekMode.ABS_TIME,ModelUtil.toTimeString(posInSeconds)){
			@Override
			public void success(ActionInvocation invocation){
				super.success(invocation);
				// A successful seek assumes playback continues and re-bases the start time on the
				// target: seeking to 60 s at time T gives T - 60000.
				playing=true;
				startTimeMillis=System.currentTimeMillis()-posInSeconds*1000;
				callback.onSuccess(invocation);
			}

			@Override
			public void failure(ActionInvocation invocation,UpnpResponse operation,String defaultMsg){
				callback.onFailure(invocation,operation,defaultMsg);
			}
		});
	}

	/**
	 * Sends Stop; media, playing and the start time are left as they are.
	 */
	public void stop(PlaybackCallback callback){
		Service avTransport=device.getDevice().findService(avTransportType);
		if(avTransport==null){
			callback.onFailure(null,null,"Service not found");
			return;
		}
		execute(new Stop(avTransport){
			@Override
			public void success(ActionInvocation invocation){
				super.success(invocation);
				callback.onSuccess(invocation);
			}

			@Override
			public void failure(ActionInvocation invocation,UpnpResponse operation,String defaultMsg){
				callback.onFailure(invocation,operation,defaultMsg);
			}
		});
	}

	public void getVolume(PlaybackCallback callback){
		// RenderingControl is looked up with no missing-service branch; the volume read comes back
		// through onReceived as an int.
		Service renderingControl=device.getDevice().findService(renderingControlType);
		execute(new GetVolume(renderingControl){
			@Override
			public void success(ActionInvocation invocation){
				super.success(invocation);
				callback.onSuccess(invocation);
			}

			@Override
			public void received(ActionInvocation actionInvocation, int currentVolume){
				callback.onReceived(actionInvocation,currentVolume);
			}

			@Override
			public void failure(ActionInvocation invocation,UpnpResponse operation,String defaultMsg){
				callback.onFailure(invocation,operation,defaultMsg);
			}
		});
	}

	public void setVolume(int volume,PlaybackCallback callback){
		// Negative volumes are sent as 0 (e.g. -5 becomes 0); other values pass unchanged.
		if(volume<0) volume=0;

		Service renderingControl=device.getDevice().findService(renderingControlType);
		execute(new SetVolume(renderingControl,volume){
			@Override
			public void success(ActionInvocation invocation){
				super.success(invocation);
				callback.onSuccess(invocation);
			}

			@Override
			public void failure(ActionInvocation invocation,UpnpResponse operation,String defaultMsg){
				callback.onFailure(invocation,operation,defaultMsg);
			}
		});
	}

	/**
	 * Every action goes through the bound service's single control point.
	 */
	private void execute(ActionCallback callback){
		upnpService.getControlPoint().execute(callback);
	}
}
