/*
 * Stand-in for ExoPlayer 1.x, written for this project. The platform API level, and a helper that
 * reads a whole URI through a DataSource (used for manifests and UTC timing responses).
 */
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** Opens uri with dataSource, reads it to the end and closes it. */
    public static byte[] readAll(DataSource dataSource, Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            dataSource.open(uri);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            dataSource.close();
        }
        return out.toByteArray();
    }
}
