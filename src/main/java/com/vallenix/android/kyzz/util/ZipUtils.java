/*
 * Extracts every entry of a zip archive into a target directory, passing the bytes through
 * DecryptZipInputStream first when a key is given. Entries are streamed one at a time, directories
 * are created as they appear, and existing files are replaced. A failing entry aborts the rest and
 * leaves the files already written in place.
 */
package com.vallenix.android.kyzz.util;

import unnamed.FileUtils2;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.offline.process.DecryptZipInputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static final String TAG = "ZipUtils";

    public static void unzipFile(File ZipFIle, File destDir, byte[] key) throws IOException {
        long startTime = System.currentTimeMillis();
        ZipInputStream zis;
        int BUFFER_SIZE = 1024;
        if (key == null) {
            zis = new ZipInputStream(new FileInputStream(ZipFIle));
        } else {
            zis = new ZipInputStream(new DecryptZipInputStream(new FileInputStream(ZipFIle), key));
        }
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            // The trailing separator makes the prefix check below reject sibling paths such as
            // out2 next to out.
            String destDirPath = destDir.getCanonicalPath() + File.separator;
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                File destFile = new File(destDir, ze.getName());
                // reject entries that would be written outside the target directory
                if (!destFile.getCanonicalPath().startsWith(destDirPath)) {
                    throw new IOException("Illegal zip entry: " + ze.getName());
                }
                if (ze.isDirectory()) {
                    destFile.mkdirs();
                    continue;
                }
                // Existing files are deleted first so the new content fully replaces them.
                if (destFile.exists()) {
                    FileUtils2.delete(destFile);
                }
                destFile.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(destFile);
                BufferedOutputStream bos = new BufferedOutputStream(out, BUFFER_SIZE);
                try {
                    int size;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // loop copies one file.
                    while ((size = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        bos.write(buffer, 0, size);
                    }
                    bos.flush();
                } finally {
                    bos.close();
                }
            }
        } finally {
            zis.close();
        }
        // Integer division logs whole seconds, e.g. 2500 ms logs as 2.
        L.d(TAG, "unzip total time is " + (System.currentTimeMillis() - startTime) / 1000);
    }

}
