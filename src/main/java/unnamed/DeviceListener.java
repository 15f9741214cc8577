/*
 * Turns Cling registry events into lists of renderers. Each local or remote add or removal
 * rebuilds the list from the whole registry. Only devices for which findDevices with the
 * MediaRenderer type returns something are kept, and the list goes to the abstract
 * onDevicesChanged. The optional per-device add and remove hooks run after that. Discovery start,
 * discovery failure, updates and shutdown events are ignored.
 */
package unnamed;

import com.vallenix.android.dlna.DeviceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

public abstract class DeviceListener implements RegistryListener{
	/**
	 * Device type used to decide whether a registry device counts as a renderer.
	 */
	private final DeviceType rendererType=new UDADeviceType("MediaRenderer");

	@Override
	public void remoteDeviceDiscoveryStarted(Registry registry,RemoteDevice device){

	}

	@Override
	public void remoteDeviceDiscoveryFailed(Registry registry,RemoteDevice device,Exception ex){

	}

	@Override
	public void remoteDeviceAdded(Registry registry,RemoteDevice device){
		// The full list is published before the per-device hook runs, so a hook already sees the
		// updated list.
		onDevicesChanged(collectDevices(registry.getDevices()));
		onDeviceAdded(registry,device);
	}

	@Override
	public void remoteDeviceUpdated(Registry registry,RemoteDevice device){

	}

	@Override
	public void remoteDeviceRemoved(Registry registry,RemoteDevice device){
		onDevicesChanged(collectDevices(registry.getDevices()));
		onDeviceRemoved(registry,device);
	}

	@Override
	public void localDeviceAdded(Registry registry,LocalDevice device){
		onDevicesChanged(collectDevices(registry.getDevices()));
		onDeviceAdded(registry,device);
	}

	@Override
	public void localDeviceRemoved(Registry registry,LocalDevice device){
		onDevicesChanged(collectDevices(registry.getDevices()));
		onDeviceRemoved(registry,device);
	}

	@Override
	public void beforeShutdown(Registry registry){

	}

	@Override
	public void afterShutdown(){

	}

	/**
	 * Walks every registry device and logs each one, renderers or not. An empty registry yields an
	 * empty list, never null.
	 */
	private List<DeviceInfo> collectDevices(Collection<Device> raw){
		List<DeviceInfo> list=new ArrayList<>();
		for(Device d:raw){
			logDevice(d);
			// A device is skipped when no device of the renderer type is found for it.
			if(CollectionUtils2.isEmpty(d.findDevices(rendererType))) continue;
			list.add(new DeviceInfo(d,getDeviceName(d)));
		}
		return list;
	}

	/**
	 * Prefers the friendly name from the device details and falls back to the display string when
	 * the details or the friendly name are null.
	 */
	private String getDeviceName(Device device){
		return device.getDetails()==null||device.getDetails().getFriendlyName()==null?device
				.getDisplayString():device.getDetails().getFriendlyName();
	}

	/**
	 * Logs the device type and, if there are any, the types of its embedded devices, e.g. "Found X
	 * with [Y,Z,]".
	 */
	private static void logDevice(Device device){
		if(device==null)
			return;
		StringBuilder sb=new StringBuilder();
		sb.append("Found ").append(device.getType());
		if(CollectionUtils2.isNotEmpty(device.getEmbeddedDevices())){
			sb.append(" with [");
			for(Device subDevice : device.getEmbeddedDevices()){
				sb.append(subDevice.getType()).append(",");
			}
			sb.append("]");
		}
		DlnaUtils.log(sb.toString());
	}

	/**
	 * Receives the rebuilt renderer list after every add or removal.
	 */
	public abstract void onDevicesChanged(List<DeviceInfo> devices);

	/**
	 * Optional hook after a device is added; the default ignores it.
	 */
	public void onDeviceAdded(Registry registry,Device device){
		// do nothing
	}

	public void onDeviceRemoved(Registry registry,Device device){
		// do nothing
	}
}
