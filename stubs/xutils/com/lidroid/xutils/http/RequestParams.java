// Stand-in for xUtils 2's RequestParams, written for this app: body fields of a POST, sent as an
// x-www-form-urlencoded body (UTF-8), or as multipart/form-data once a File is added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final String boundary = "xutils-" + Long.toHexString(System.nanoTime());
    private boolean multipart;

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
        multipart = true;
    }

    /** Content-Type header for {@link #getBody()}. */
    public String getContentType() {
        return multipart ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The encoded body; reads added files. */
    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            Object value = values.get(i);
            if (!multipart) {
                String v = value == null ? "" : (String) value;
                out.write(((i > 0 ? "&" : "") + URLEncoder.encode(name, "UTF-8") + "="
                        + URLEncoder.encode(v, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            } else if (value instanceof File) {
                File file = (File) value;
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                        + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // Files are read whole into memory here; the real library streams them as the body
                // is sent.
                out.write(Files.readAllBytes(file.toPath()));
                write(out, "\r\n");
            } else {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + (value == null ? "" : value) + "\r\n");
            }
        }
        if (multipart) {
            write(out, "--" + boundary + "--\r\n");
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }
}
