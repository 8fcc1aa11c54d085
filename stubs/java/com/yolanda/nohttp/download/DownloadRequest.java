// Stand-in for the NoHttp library: a download into a folder. The file grows as name.nohttp, which
// a ranged request resumes, and becomes name when complete.
package com.yolanda.nohttp.download;

import android.os.Handler;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadRequest {

    private final String url;
    private final String fileDir;
    private final String fileName;
    private final boolean isRange;
    private final boolean isDeleteOld;
    private volatile boolean canceled;

    public DownloadRequest(String url, String fileDir, String fileName, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 0: nothing downloaded yet, 1: a part is there to resume, 2: the file is complete.
     */
    public int checkBeforeStatus() {
        if (new File(fileDir, fileName).exists()) {
            return 2;
        }
        return new File(fileDir, fileName + ".nohttp").exists() ? 1 : 0;
    }

    public void cancel(boolean cancel) {
        canceled = cancel;
    }

    void download(final int what, final DownloadListener listener, Handler handler) {
        final File target = new File(fileDir, fileName);
        try {
            if (isDeleteOld || !target.exists()) {
                target.delete();
                fetch(what, listener, handler, target);
            }
            // Without the file, the download was canceled.
            final boolean complete = target.exists();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (complete) {
                        listener.onFinish(what, target.getAbsolutePath());
                    } else {
                        listener.onCancel(what);
                    }
                }
            });
        } catch (final IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, e);
                }
            });
        }
    }

    /**
     * Downloads into name.nohttp, resuming what is there when ranged, and renames it to the target
     * once complete; a cancel stops it.
     */
    private void fetch(final int what, final DownloadListener listener, Handler handler, File target) throws IOException {
        File part = new File(fileDir, fileName + ".nohttp");
        new File(fileDir).mkdirs();
        long range = isRange && part.exists() ? part.length() : 0;
        HttpURLConnection connection = NoHttp.openConnection(url);
        if (range > 0) {
            connection.setRequestProperty("Range", "bytes=" + range + "-");
        }
        int code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            range = 0;
        } else if (code != HttpURLConnection.HTTP_PARTIAL) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        long length = connection.getContentLengthLong();
        final long rangeSize = range;
        final long allCount = length < 0 ? length : length + range;
        final Headers headers = new Headers(connection.getHeaderFields());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what, rangeSize > 0, rangeSize, headers, allCount);
            }
        });

        long count = range;
        int lastPercent = -1;
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(part, range > 0)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (canceled) {
                    return;
                }
                out.write(buffer, 0, read);
                count += read;
                final int percent = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final long fileCount = count;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(what, percent, fileCount);
                        }
                    });
                }
            }
        }
        if (allCount > 0 && count < allCount) {
            throw new IOException("the connection broke off after " + count + " of " + allCount + " bytes");
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot rename " + part);
        }
    }
}
