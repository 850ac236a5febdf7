/*
 * Downloads one media file over HTTP into the account's folder for its media type. download()
 * turns the url into a path with its query and takes a file name from the last path segment. It
 * then gives RetryingRequestRunner an attempt that calls fetch with each host's base url. fetch
 * streams the response body into the file and reports whether a failure may be retried. The
 * outcome is logged with its duration, and a null from the runner is turned into FAILED.
 */
package com.lanvedor.media.transfer;

import android.net.Uri;

import com.lanvedor.AccountInfo;
import com.lanvedor.Connectivity;
import com.lanvedor.core.Clock;
import com.lanvedor.http.HttpClient;
import com.lanvedor.media.RetryingRequestRunner;
import com.lanvedor.routing.RequestParams;
import com.lanvedor.transfer.request.DownloadRequest;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a media file by its url, through the runner's media hosts (the url's path and query on
 * each), into the media folder of its type. download() runs on the caller's thread.
 */
public final class MediaDownloadJob {
    private final Clock clock;
    private final Connectivity connectivity;
    private final MediaFileUtils fileUtils;
    private final HttpClient httpClient;
    private final AccountInfo mediaStorage;
    private final RetryingRequestRunner runner;
    private final String url;
    private final DownloadRequest request;
    private final byte mediaType;
    private final int origin;

    public MediaDownloadJob(Clock clock, Connectivity connectivity, MediaFileUtils fileUtils, HttpClient httpClient, AccountInfo mediaStorage,
                            RetryingRequestRunner runner, String url, DownloadRequest request, byte mediaType, int origin) {
        this.clock = clock;
        this.connectivity = connectivity;
        this.fileUtils = fileUtils;
        this.httpClient = httpClient;
        this.mediaStorage = mediaStorage;
        this.runner = runner;
        this.url = url;
        this.request = request;
        this.mediaType = mediaType;
        this.origin = origin;
    }

    public Result download() {
        // Start time, used for the "ms:" duration in the log line.
        long start = clock.currentTimeMillis();
        // Called before videosDir, audioDir or imagesDir are read below.
        mediaStorage.initialize();
        Uri uri = Uri.parse(url);
        final String path = uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
        String name = uri.getLastPathSegment();
        if (name != null) {
            // getLastPathSegment decodes escapes, so a segment can contain a separator; getName
            // keeps only the part after the last one, so "a/b" becomes "b".
            name = new File(name).getName();
        }
        // A url with no path segment, or one that ends in an empty name, "." or "..", fails here
        // without any request.
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            return new Result(Result.Status.FAILED, null);
        }
        // Media type 3 goes to videosDir and 2 to audioDir; any other value, such as 1, goes to
        // imagesDir.
        final File file = new File(mediaType == 3 ? mediaStorage.videosDir : mediaType == 2 ? mediaStorage.audioDir : mediaStorage.imagesDir, name);
        Result result = runner.execute(new RetryingRequestRunner.RequestAttempt<Result>() {
            @Override
            public RetryingRequestRunner.AttemptResult<Result> attempt(RequestParams host) {
                return fetch(host.baseUrl() + path, file);
            }
        });
        // This logs request.params.mediaType, not the mediaType field that chose the folder.
        Log.i("media/download " + request.params.mediaType + " origin:" + origin + " " + httpClient.getConnectionInfo() + " " + (result == null ? Result.Status.FAILED : result.status)
                + " ms:" + (clock.currentTimeMillis() - start));
        // Callers always get a Result, never null.
        return result != null ? result : new Result(Result.Status.FAILED, null);
    }

    private static RetryingRequestRunner.AttemptResult<Result> fetch(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            // Any status other than 200 fails, including other 2xx codes. Only 5xx is marked
            // retryable: 503 may be retried, while 404 is not.
            if (status != 200) {
                return RetryingRequestRunner.retryableFailure(new Result(Result.Status.FAILED, null), status >= 500, status);
            }
            // The parent is never null here, since the file was built inside a folder. The mkdirs
            // result is ignored, and a folder that can't be made shows up as an IOException from
            // FileOutputStream.
            file.getParentFile().mkdirs();
            // Both streams close before success is returned, so the whole body has been written
            // and flushed by then.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return RetryingRequestRunner.success(new Result(Result.Status.COMPLETE, file));
        } catch (IOException e) {
            Log.w("media/download/error " + url, e);
            // Deletes the partial file so that no truncated copy stays under the name. Every IO
            // error is reported as retryable, with status 0 because there is no HTTP code.
            file.delete();
            return RetryingRequestRunner.retryableFailure(new Result(Result.Status.FAILED, null), true, 0);
        } finally {
            if (connection != null) {
                // Runs on every path, including early returns and exceptions.
                connection.disconnect();
            }
        }
    }

    /** How a download ended, and the file when it is complete. */
    public static final class Result {
        public enum Status {COMPLETE, FAILED}

        /**
         * file is null unless status is COMPLETE.
         */
        public final Status status;
        public final File file;

        Result(Status status, File file) {
            this.status = status;
            this.file = file;
        }
    }
}
