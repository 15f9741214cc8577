/*
 * Snapshot of device build fields, network state, IP address and app version, each read once into
 * a final field when build() creates the instance. The private constructor makes build() the only
 * way to create one. As BaseData, it can be written out as JSON.
 */
package com.vallenix.android.common.data;

import android.os.Build;

import com.vallenix.android.common.FbAppConfig;

import java.util.Date;

import unnamed.DeviceInfo2;

/**
 * 手机信息
 */
public class PhoneInfo extends BaseData {
  public final String ID = Build.ID;

  // 设备名称
  public final String DEVICE = Build.DEVICE;

  public final String BOARD = Build.BOARD;

  public final String TAGS = Build.TAGS;

  // 手机制造商
  public final String MANUFACTURER = Build.MANUFACTURER;

  // 品牌
  public final String BRAND = Build.BRAND;

  // 用户
  public final String USER = Build.USER;

  // 引导加载器版本
  public final String BOOTLOADER = Build.BOOTLOADER;

  /**
   * Build time in milliseconds is turned into a GMT date string rather than kept as a number.
   */
  public final String TIME = new Date(Build.TIME).toGMTString();

  public final String TYPE = Build.TYPE;

  public final String MODEL = Build.MODEL;

  public final String CPU_ABI = Build.CPU_ABI;

  public final String CPU_ABI2 = Build.CPU_ABI2;

  public final String HARDWARE = Build.HARDWARE;

  // 产品名称
  public final String PRODUCT = Build.PRODUCT;

  public final String HOST = Build.HOST;

  public final String RADIO = Build.RADIO;

  // SDK 版本号
  public final String SDK = DeviceInfo2.getInstance().getSdkVersion();

  // App版本号
  public final String VERSION = FbAppConfig.getInstance().getVersionName();

  public final String DISPLAY = Build.DISPLAY;

  public final String FINGERPRINT = Build.FINGERPRINT;

  public final String NETWORK = DeviceInfo2.getInstance().getNetworkType();

  // IP地址
  public final String IP = DeviceInfo2.getInstance().getIpAddress();

  private PhoneInfo() {
  }

  /**
   * Each call takes a fresh snapshot, so the network type and IP reflect the moment of the call.
   */
  public static PhoneInfo build() {
    return new PhoneInfo();
  }

}
