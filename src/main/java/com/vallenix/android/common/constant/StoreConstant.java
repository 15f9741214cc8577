package com.vallenix.android.common.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import unnamed.AppContext;

/** Where the app keeps files on the device. */
public class StoreConstant {

    /** The folder of the photos the camera takes for the app (made when missing). */
    public static File getPhotoDirectory() {
        Context context = AppContext.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "photos");
        }
        dir.mkdirs();
        return dir;
    }
}
