/*
 * Wraps a stream and XORs its first password.length bytes with the password, byte for byte, then
 * passes the rest through unchanged. decryptBytes counts the decoded bytes across all reads, so
 * the key position carries over between calls.
 */
package com.vallenix.android.kyzz.offline.process;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 加密压缩包解码
 */
public class DecryptZipInputStream extends BufferedInputStream {
    private boolean decryptDone = false;
    private int decryptBytes = 0;
    private final byte[] password;

    public DecryptZipInputStream(InputStream in, byte[] password) {
        super(in);
        this.password = password;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int byteCount)
            throws IOException {

        // Reads straight from the wrapped stream rather than through this class's own buffer.
        int size = in.read(buffer, offset, byteCount);
        if (size <= 0)
            return size;
        if (checkDecryptDone())
            return size;

        // Example: with a 4-byte password, a first read of 10 bytes decodes bytes 0 to 3. A first
        // read of 2 bytes decodes those 2, and the next read decodes at most 2 more.
        final int limitEnd = Math.min(password.length - decryptBytes, size);
        //解码
        for (int index = 0; index < limitEnd; index++)
            buffer[offset + index] = decrypt(buffer[offset + index]);
        return size;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read() throws IOException {
        int r = in.read();
        if (r < 0 || checkDecryptDone())
            return r;
        // The mask keeps a decoded byte in 0 to 255, so -1 still means only end of stream.
        return decrypt((byte)r) & 0xFF;
    }

    private byte decrypt(byte b) {
        //使用密码进行异或解码
        return (byte)(b ^ password[decryptBytes++]);
    }

    private boolean checkDecryptDone() {
        if (decryptDone)
            return true;
        if (decryptBytes >= password.length) {
            decryptDone = true;
            return true;
        }
        return false;
    }
}
