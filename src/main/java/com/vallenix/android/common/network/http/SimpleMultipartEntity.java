/*
 * Text parts and file or stream parts are written straight into an in-memory buffer, each opened
 * by the boundary line and closed by CRLF. The first read of the body through getContentLength,
 * getContent or writeTo appends the closing boundary once. The same bytes are then handed out on
 * every later read, which makes the entity repeatable.
 */
package com.vallenix.android.common.network.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * A multipart/form-data body built in memory: text fields and files (or streams) in the order
 * they are added.
 */
public class SimpleMultipartEntity extends AbstractHttpEntity {

    /**
     * A random UUID with its hyphens removed, 32 hex characters, chosen once per entity and put in
     * the content type.
     */
    private final String boundary = UUID.randomUUID().toString().replace("-", "");
    /**
     * Holds the whole body, so a large file is held fully in memory.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Guards the closing boundary so it is written once; parts are to be added before the body is
     * first read, as bytes added later would follow that closing line.
     */
    private boolean finished;

    public SimpleMultipartEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(String key, String value) {
        writeHeader("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
        write(value == null ? "" : value);
        write("\r\n");
    }

    public void addPart(String key, File file) {
        // The file stream is closed here; a stream passed to the three-argument method is left
        // open for its caller.
        try (InputStream in = new FileInputStream(file)) {
            addPart(key, file.getName(), in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addPart(String key, String fileName, InputStream in) {
        // Every stream part is sent as application/octet-stream, whatever the file holds.
        writeHeader("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n");
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        write("\r\n");
    }

    private void writeHeader(String header) {
        write("--" + boundary + "\r\n");
        write(header);
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    /**
     * Example: with parts a then b, the body is boundary line, a, CRLF, boundary line, b, CRLF,
     * then "--boundary--" and CRLF.
     */
    private byte[] body() {
        if (!finished) {
            write("--" + boundary + "--\r\n");
            finished = true;
        }
        return out.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because the body is a byte array, so a retry can send it again.
        return true;
    }

    @Override
    public long getContentLength() {
        // Reading the length also closes the body, so it must be the full, final size.
        return body().length;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(body());
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        outStream.write(body());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
