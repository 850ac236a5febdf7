/*
 * Runnable that delivers one invite result to a listener, adding the owning handler's
 * retryOnFailure flag. The flag is read when run() executes, not when the notifier is built.
 */
package com.lanvedor.protocol.invite;

final class InviteResultNotifier implements Runnable {
    private final InviteResponseHandler owner;
    private final InviteResponseHandler.InviteResultListener listener;
    private final String code;
    private final int errorCode;

    InviteResultNotifier(InviteResponseHandler owner, InviteResponseHandler.InviteResultListener listener, String code, int errorCode) {
        this.owner = owner;
        this.listener = listener;
        this.code = code;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        InviteResponseHandler handler = owner;
        boolean retryOnFailure = handler.retryOnFailure;
        listener.onResult(code, errorCode, retryOnFailure);
    }
}
