package com.vallenix.android.common.dataSource.localcache;

import android.graphics.Bitmap;

import com.vallenix.android.common.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Images kept as files, one per image url, in the "image" folder of the cache. Not user related.
 */
public class FbImageLocalCache extends FbLocalCache {

    @Override
    protected String subDirName() {
        return "image";
    }

    @Override
    protected boolean isUserRelated() {
        return false;
    }

    /** The file the image of the url is kept in. */
    public File getImageFile(String url) {
        return new File(getSubDir(), String.valueOf(url.hashCode()));
    }

    /** Writes the bitmap as PNG to the url's file; a failed write is logged. */
    public void saveImage(String url, Bitmap bitmap) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(getImageFile(url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            L.e(this, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.e(this, e);
                }
            }
        }
    }

    /** The bytes the cached images take. */
    public long usedSize() throws IOException {
        File[] files = getSubDir().listFiles();
        if (files == null) {
            throw new IOException("cannot list " + getSubDir());
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }
}
