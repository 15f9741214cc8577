/*
 * Hooks a device search reports to: its start, each change to the device list, and its finish.
 */
package unnamed;

import com.vallenix.android.dlna.DeviceInfo;

import java.util.List;

public interface DeviceListCallback {
	void onSearchStarted();
	void onDevicesChanged(List<DeviceInfo> devices);
	void onSearchFinished(List<DeviceInfo> devices);
}
