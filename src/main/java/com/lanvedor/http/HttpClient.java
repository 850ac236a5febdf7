package com.lanvedor.http;

/**
 * The app's HTTP client; the media downloads are given it.
 */
public final class HttpClient {
    public static final HttpClient INSTANCE = new HttpClient();

    /** What a media job's request goes over: plain HTTP to the media host. */
    public String getConnectionInfo() {
        return "http/1.1";
    }

    /**
     * Opens a download of url's bytes from offset to end (inclusive; -1 for the rest of the file).
     * An answer other than 200 or 206 is a DownloadHttpException with its code; a connection that
     * fails is a DownloadConnectionException.
     */
    public HttpDownloadResponse openRange(java.net.URL url, long offset, long end, com.lanvedor.media.transfer.TransferOptions options) throws com.lanvedor.media.download.DownloadHttpException, com.lanvedor.media.download.DownloadConnectionException {
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) url.openConnection();
            if (offset > 0 || end >= 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-" + (end >= 0 ? String.valueOf(end) : ""));
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                connection.disconnect();
                throw new com.lanvedor.media.download.DownloadHttpException(code);
            }
            return new HttpDownloadResponse(connection, code == 206 ? offset : 0);
        } catch (java.io.IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            throw new com.lanvedor.media.download.DownloadConnectionException(e);
        }
    }
}
