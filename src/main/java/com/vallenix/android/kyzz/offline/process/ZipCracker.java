/*
 * Gets a zip password for a file name from the native ZipCracker library, loaded once when the
 * class first loads.
 */
package com.vallenix.android.kyzz.offline.process;

/**
 * zip包解压密码生成
 */
public class ZipCracker {
    static {
        System.loadLibrary("ZipCracker");
    }

    public static byte[] genUnZipPassword(String zipName) {
        return genPW(zipName);
    }

    private static native byte[] genPW(String zipName);
}
