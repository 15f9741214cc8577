/*
 * Image data is unpacked just as formulas are, handed straight to FileProcessor.
 */
package com.vallenix.android.kyzz.offline.process;

import java.io.File;
import java.io.IOException;

/**
 * 离线图片进行zip解码
 */
public class ImageProcessor {
    public static void process(File offlineFile, byte[] password) throws IOException {
        FileProcessor.process(offlineFile, password);
    }
}
