/*
 * Formula data is unpacked just as images are, handed straight to FileProcessor.
 */
package com.vallenix.android.kyzz.offline.process;

import java.io.File;
import java.io.IOException;

/**
 * 离线公式进行zip解码
 */
public class FormulaProcessor {
    public static void process(File offlineFile, byte[] password) throws IOException {
        FileProcessor.process(offlineFile, password);
    }
}
