package com.vallenix.android.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;

import java.util.List;

import unnamed.ApeLog;
import unnamed.AppRuntime;
import unnamed.ChannelUtils;
import unnamed.CourseSetManager;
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

  public int getVersionCode() {
    return getPackageInfo2().versionCode;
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

  public boolean isNotOnline() {
    return !isOnline();
  }

  /**
   * The screen the common runtime opens when the server refuses the user (401, 403). Apps whose
   * runtime opens no login screen leave it null.
   */
  public Class<? extends FbActivity> getLoginActivityClass() {
    return null;
  }

  /**
   * The MTA app key, given in the manifest's TA_APPKEY meta-data; null when it is not given.
   */
  public String getTaAppKey() {
    try {
      Bundle metaData = getPackageManager2()
          .getApplicationInfo(getAppPackageName(), PackageManager.GET_META_DATA).metaData;
      return metaData != null ? metaData.getString("TA_APPKEY") : null;
    } catch (PackageManager.NameNotFoundException e) {
      ApeLog.logError(this, e);
      return null;
    }
  }

  /** The prefix of the course set the user studies, e.g. the one the API paths take. */
  public String getPrefix() {
    return CourseSetManager.getInstance().getCurrentPrefix();
  }

  /** The same as {@link #getPrefix()}. */
  public String getCoursePrefix() {
    return getPrefix();
  }

  public boolean isDebug() {
    return false;
  }
}
