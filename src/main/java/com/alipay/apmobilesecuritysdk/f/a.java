/*
 * Keeps string values encrypted with CipherUtil.getKey() in two kinds of store, each addressed by
 * a store name and an entry key. The Context overloads go through PrefsUtil, one encrypted entry
 * per call. The Context-free overloads treat a store as a single JSON object. The reader parses
 * what FileUtil.read returns and decrypts one member. The writer merges an encrypted member into
 * that object and copies the whole JSON into a system property and, when StorageUtil reports
 * storage available, into .SystemConfig/<storeName> under external storage. Every method swallows
 * any Throwable, so a failure shows only as a null result or a missing write.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.CipherUtil;
import unnamed.FileUtil;
import unnamed.PrefsUtil;
import unnamed.StorageUtil;
import unnamed.StringUtil;

public class a {
    /**
     * Returns null when the context is null, either name is empty, the stored entry is absent or
     * empty (the default is ""), or decryption throws.
     */
    public static String a(Context context, String storeName, String key) {
        String result = null;
        if (context != null && !StringUtil.isEmpty(storeName) && !StringUtil.isEmpty(key)) {
            try {
                String encoded = PrefsUtil.getString(context, storeName, key, "");
                if (!StringUtil.isEmpty(encoded)) {
                    result = CipherUtil.decrypt(CipherUtil.getKey(), encoded);
                }
            } catch (Throwable th) {
            }
        }
        return result;
    }

    /**
     * Locks on a.class, as the JSON writer below does, so a read in this process never sees a
     * half-merged object. A missing key makes getString throw, and that ends in null like any
     * other failure.
     */
    public static String a(String storeName, String key) {
        String str = null;
        synchronized (a.class) {
            if (!(StringUtil.isEmpty(storeName) || StringUtil.isEmpty(key))) {
                try {
                    String fileContent = FileUtil.read(storeName);
                    if (!StringUtil.isEmpty(fileContent)) {
                        String encoded = new JSONObject(fileContent).getString(key);
                        if (!StringUtil.isEmpty(encoded)) {
                            str = CipherUtil.decrypt(CipherUtil.getKey(), encoded);
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
        return str;
    }

    /**
     * Writes one entry without reading the store first; putAll receives a map holding only this
     * key.
     */
    public static void a(Context context, String storeName, String key, String value) {
        if (!StringUtil.isEmpty(storeName) && !StringUtil.isEmpty(key) && context != null) {
            try {
                String encoded = CipherUtil.encrypt(CipherUtil.getKey(), value);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(key, encoded);
                PrefsUtil.putAll(context, storeName, hashMap);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Reads, modifies and writes back the whole JSON object under the a.class lock. Other keys
     * already in the content are kept, but content that fails to parse is replaced by an empty
     * object, which drops them.
     */
    public static void a(String storeName, String key, String value) {
        synchronized (a.class) {
            if (!StringUtil.isEmpty(storeName) && !StringUtil.isEmpty(key)) {
                try {
                    String fileContent = FileUtil.read(storeName);
                    JSONObject json = new JSONObject();
                    if (StringUtil.isNotEmpty(fileContent)) {
                        try {
                            json = new JSONObject(fileContent);
                        } catch (Exception e) {
                            json = new JSONObject();
                        }
                    }
                    json.put(key, CipherUtil.encrypt(CipherUtil.getKey(), value));
                    String jsonString = json.toString();
                    try {
                        // A failure to set the property is ignored, and the file write below still
                        // runs.
                        System.setProperty(storeName, jsonString);
                    } catch (Throwable th) {
                    }
                    if (StorageUtil.isAvailable()) {
                        // fileContent is reused to hold the relative path; a store named abc gives
                        // .SystemConfig, File.separator, then abc.
                        fileContent = ".SystemConfig" + File.separator + storeName;
                        try {
                            if (StorageUtil.isAvailable()) {
                                File externalSDRoot = new File(Environment.getExternalStorageDirectory(), fileContent);
                                // Only a regular file is written. A directory at that path is left
                                // in place.
                                if (!externalSDRoot.exists() || externalSDRoot.isFile()) {
                                    File parent = externalSDRoot.getParentFile();
                                    if (parent != null && !parent.exists()) {
                                        parent.mkdirs();
                                    }
                                    // Overwrites the file with the full JSON in UTF-8. Any
                                    // exception here is swallowed after the system property has
                                    // already been set.
                                    FileOutputStream out = new FileOutputStream(externalSDRoot);
                                    try {
                                        out.write(jsonString.getBytes("UTF-8"));
                                    } finally {
                                        out.close();
                                    }
                                }
                            }
                        } catch (Exception e2) {
                        }
                    }
                } catch (Throwable th2) {
                }
            }
        }
    }
}
