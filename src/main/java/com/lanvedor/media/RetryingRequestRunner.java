/*
 * Runs a request attempt against successive RequestParams from a RequestRouter, sleeping one
 * second between failed attempts. Attempt code reports its outcome through the success,
 * retryableFailure and failure factories. execute returns the value of the first terminal result
 * and stops early on the status codes it does not retry. Otherwise it returns the last attempt's
 * value when the router runs out or the thread is interrupted.
 */
package com.lanvedor.media;

import com.lanvedor.routing.RequestParams;
import com.lanvedor.routing.RequestRouter;

public final class RetryingRequestRunner {
    public final RequestRouter client;

    public interface RequestAttempt<R> {
        AttemptResult<R> attempt(RequestParams params);
    }

    public static final class AttemptResult<T> {
        final T value;
        final boolean terminal;
        final boolean retryable;
        final int statusCode;

        AttemptResult(Object value, boolean terminal, boolean retryable, int statusCode, byte unused) {
            this((T) value, terminal, retryable, statusCode);
        }

        private AttemptResult(T value, boolean terminal, boolean retryable, int statusCode) {
            this.value = value;
            this.terminal = terminal;
            this.retryable = retryable;
            this.statusCode = statusCode;
        }
    }

    public RetryingRequestRunner(RequestRouter httpClient) {
        client = httpClient;
    }

    public static <T> AttemptResult<T> success(T value) {
        return new AttemptResult<T>(value, true, true, 0, (byte) 0);
    }

    public static <T> AttemptResult<T> retryableFailure(T value, boolean retryable, int statusCode) {
        return new AttemptResult<T>(value, false, retryable, statusCode, (byte) 0);
    }

    public static <T> AttemptResult<T> failure(T value) {
        return new AttemptResult<T>(value, false, false, 0, (byte) 0);
    }

    public final <T> T execute(RequestAttempt<T> client) {
        RequestParams params2 = this.client.next();
        AttemptResult<T> lastResult = null;

        // next() is fetched before hasNext() is checked. A null params still advances the router,
        // through onFailure(false, 0), with no sleep.
        while (this.client.hasNext()) {
            if (params2 == null) {
                this.client.onFailure(false, 0);
            } else {
                AttemptResult<T> result = client.attempt(params2);
                lastResult = result;
                if (result.terminal) {
                    return result.value;
                }
                // Client errors and these server errors are not retried
                if ((result.statusCode >= 400 && result.statusCode < 500) || result.statusCode == 505 || result.statusCode == 507) {
                    this.client.onFailure(result.retryable, result.statusCode);
                    return result.value;
                }
                this.client.onFailure(result.retryable, result.statusCode);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            params2 = this.client.next();
        }

        if (lastResult != null) {
            return lastResult.value;
        }
        return null;
    }
}
