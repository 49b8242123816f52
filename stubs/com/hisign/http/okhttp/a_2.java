/*
 * Stand-in for the okhttp upload helper that the app names by its obfuscated name a_2 (not served
 * here): post() builds a multipart POST whose execute() really sends the files on a background
 * thread and hands the reply to the callback (com.hisign.http.okhttp.b.c) on the main thread.
 */
package com.hisign.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.hisign.http.okhttp.b.c;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class a_2 {
    private final List<String[]> names = new ArrayList<String[]>();
    private final List<File> files = new ArrayList<File>();
    private String url;

    public static a_2 post() {
        return new a_2();
    }

    public a_2 addFile(String field, String fileName, File file) {
        names.add(new String[] {field, fileName});
        files.add(file);
        return this;
    }

    public a_2 url(String url) {
        this.url = url;
        return this;
    }

    public a_2 build() {
        return this;
    }

    public void execute(final c callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("multipart-upload") {
            @Override
            public void run() {
                try {
                    final String reply = upload();
                    main.post(new Runnable() {
                        public void run() {
                            callback.onResponse(reply);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }.start();
    }

    private String upload() throws Exception {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (int i = 0; i < files.size(); i++) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i)[0]
                    + "\"; filename=\"" + names.get(i)[1] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            InputStream in = new FileInputStream(files.get(i));
            copy(in, out);
            in.close();
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
        int code = conn.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(code < 400 ? conn.getInputStream() : conn.getErrorStream(), body);
        conn.disconnect();
        if (code >= 400) {
            throw new Exception("HTTP " + code);
        }
        return body.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
