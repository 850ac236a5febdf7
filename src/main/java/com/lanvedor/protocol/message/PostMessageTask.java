/*
 * Runnable that, when run, wraps its owner in a new DeferredSenderTask and posts that task to the
 * owner's handler.
 */
package com.lanvedor.protocol.message;

final class PostMessageTask implements Runnable {
    private final MessageSender owner;

    PostMessageTask(MessageSender owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MessageSender sender = this.owner;
        DeferredSenderTask task = new DeferredSenderTask(sender);
        sender.handler.post(task);
    }
}
