package com.vallenix.android.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vallenix.android.common.activity.FbActivity;

import java.util.List;

import unnamed.ApeLog;
import unnamed.AppRuntime;
import unnamed.ChannelUtils;
import unnamed.StringUtils;

/**
 * Base for the app's configuration. Subclasses supply the server type, hosts, keys, home activity
 * and route classes.
 */
public abstract class FbAppConfig {
  public static enum ServerType{
    DEV,
    TEST,
    ONLINE,
  }

  /**
   * Stays null until a subclass assigns it, so getInstance returns null before then.
   */
  public static FbAppConfig instance = null;
  public static FbAppConfig getInstance() {
    return instance;
  }

  protected FbAppConfig() {}

  abstract public ServerType getServerType();
  abstract public String getApiHost();
  abstract public String getH5Host();
  abstract public String getAppKey();
  abstract public String getSecretKey();
  abstract public Class<? extends FbActivity> getHomeActivityClass();
  abstract public List<Class> getRouteClasses();

  public String getAppPackageName() {
    return getApplication().getPackageName();
  }

  public PackageManager getPackageManager2() {
    return getApplication().getPackageManager();
  }

  private PackageInfo packageInfo = null;
  /**
   * Only a successful lookup is cached. After NameNotFoundException this returns null and the
   * lookup runs again on the next call.
   */
  public PackageInfo getPackageInfo2() {
    if (packageInfo == null) {
      try {
        packageInfo = getPackageManager2().getPackageInfo(getAppPackageName(), PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException e) {
        ApeLog.logError(this, e);
      }
    }
    return packageInfo;
  }

  public String getVersionName() {
    return getPackageInfo2().versionName;
  }

  /**
   * An empty channel code falls back to "vallenix".
   */
  public String getChannel(){
    String channelCode = ChannelUtils.getChannel(AppRuntime.getInstance().getApplication());
    if (StringUtils.isEmpty(channelCode)) {
      channelCode = "vallenix";
    }
    return channelCode;
  }

  public String getAppSuffix() {
    return "";
  }

  private Application getApplication() {
    return AppRuntime.getInstance().getApplication();
  }

  /**
   * For TEST, both isOnline and isDev return false.
   */
  public boolean isOnline() {
    return getServerType() == ServerType.ONLINE;
  }

  public boolean isDev() {
    return getServerType() == ServerType.DEV;
  }

  public boolean isDebug() {
    return false;
  }
}
