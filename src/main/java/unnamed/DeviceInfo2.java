/*
 * Supplies device identifiers, the storage location, display metrics and network details.
 * Identifiers are generated or read once and then persisted through the AppPreferences from
 * StorageComponents, so later calls return the stored value. Storage and window lookups go through
 * the AppRuntime singleton. A single instance is created lazily under a class lock.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.common.FbAppConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取设备信息，如：设备的唯一标识deviceId、IMEI
 */
public class DeviceInfo2 {
    private static DeviceInfo2 instance;
    private File externalDir;

    private DeviceInfo2() {}

    public static DeviceInfo2 getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo2.class) {
                if (instance == null) {
                    instance = new DeviceInfo2();
                }
            }
        }
        return instance;
    }

    // 生成deviceId
    public String getDeviceId() {
        String id = getPreferences().getDeviceId();
        if (StringUtils.isNotEmpty(id)) {
            return id;
        }
        // The id is HashUtils.hash over the bytes of a fresh UUID string; it is stored so the same
        // id comes back afterwards.
        byte[] bytes = UuidGenerator.generate().getBytes();
        id = HashUtils.hash(bytes);
        getPreferences().setDeviceId(id);
        return id;
    }

    public String getAndroidId() {
        String id = getPreferences().getAndroidId();
        if (StringUtils.isNotEmpty(id)) {
            return id;
        }
        // Not read from the system: a generated UUID string is stored and reused as this value.
        id = UuidGenerator.generate();
        getPreferences().setAndroidId(id);
        return id;
    }

    public String getImei(Context context) {
        String value = getPreferences().getImei();
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                value = telephonyManager.getDeviceId();
            }
            // Only a non-empty value is stored. Any exception, such as a denied permission, is
            // ignored, and the method returns whatever value holds: the empty stored string, or
            // null from getDeviceId.
            if (!StringUtils.isEmpty(value)) {
                getPreferences().setImei(value);
            }
        } catch (Exception ignored) {
        }
        return value;
    }


    public File getStorageDir() {
        if (isExternalStorageMounted()) {
            // The external path is built once and cached, while the internal fallback is looked up
            // on every call, so the result follows the current mount state.
            if (externalDir == null) {
                String external = Environment.getExternalStorageDirectory()
                                              .getAbsolutePath() + "/Android/data/" + FbAppConfig.getInstance()
                                                                                                 .getAppPackageName();
                externalDir = new File(external);
            }
            return externalDir;
        }
        // 外部存储不可用，使用内部data目录
        return getApplication().getApplicationContext()
                               .getFilesDir();
    }

    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager2().getDefaultDisplay()
                           .getMetrics(dm);
        return dm;
    }

    public WindowManager getWindowManager2() {
        try {
            // Catching Throwable covers a missing runtime or activity; the fallback still needs
            // AppRuntime to hold an Application.
            return AppRuntime.getInstance().getActivity().getWindowManager();
        } catch (Throwable t) {
            return (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    public String getNetworkType() {
        // Anything other than Wi-Fi, including no connection, reports "mobile".
        return NetworkUtils.isWifiConnected() ? "wifi" : "mobile";
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected();
    }

    public boolean isWifi() {
        return NetworkUtils.isWifiConnected();
    }

    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public String getSdkVersion() {
        // Build.VERSION.SDK is the deprecated string form of the SDK level.
        return Build.VERSION.SDK;
    }

    private AppPreferences getPreferences() {
        return StorageComponents.getInstance()
                                .getPreferences();
    }

    private Application getApplication() {
        return AppRuntime.getInstance()
                         .getApplication();
    }


    public String getIpAddress() {
        try {
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                Enumeration<InetAddress> enumerationAddress = networkInterface.getInetAddresses();

                while (enumerationAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumerationAddress.nextElement();

                    // Returns the first non-loopback address in enumeration order, which may be
                    // IPv6; returns "" when none is found or the interfaces cannot be listed.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress()
                                          .toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }
}
