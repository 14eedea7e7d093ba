package com.britevik.yssd.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import com.britevik.common.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the update check: the release notes' text and the download of a new APK.
 */
public class VersionUtils {

    /** The text of an HTML fragment, without its tags. */
    public static String delHTMLTag(String html) {
        return Global.removeHtmlTag(html);
    }

    /**
     * Downloads path into the external storage as yssd_update.apk, showing the bytes received on
     * pd (its maximum is the announced length). Blocking: call it off the UI thread. Throws when
     * the server does not answer 200 or the transfer fails.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
            }
            int length = conn.getContentLength();
            if (length > 0) {
                pd.setMax(length);
            }
            File file = new File(Environment.getExternalStorageDirectory(), "yssd_update.apk");
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int total = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
