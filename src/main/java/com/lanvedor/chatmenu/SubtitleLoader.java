/*
 * load cancels the previous task before starting a new one, so only the latest load can set text
 * and run the callback. cancel only flags the task. A flagged task's result is dropped when its
 * posted step checks the flag on the main thread.
 */
package com.lanvedor.chatmenu;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.GroupManager;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.BackgroundExecutor;

/**
 * Loads, off the main thread, the names of a group's participants or a list's recipients as one
 * line; when the load ends, text holds it and the callback runs on the main thread.
 */
final class SubtitleLoader {
    private final BackgroundExecutor executor;
    private final ContactManager contactManager;
    private final Jid jid;
    private final Runnable callback;
    String text;
    private LoadTask task;

    SubtitleLoader(BackgroundExecutor executor, ContactManager contactManager, Jid jid, Runnable callback) {
        this.executor = executor;
        this.contactManager = contactManager;
        this.jid = jid;
        this.callback = callback;
    }

    void load() {
        // Cancelling first means a slower, older task cannot overwrite a newer result.
        cancel();
        task = new LoadTask();
        executor.execute(task);
    }

    void cancel() {
        if (task != null) {
            task.cancelled = true;
            task = null;
        }
    }

    final class LoadTask implements Runnable {
        /**
         * cancel sets this flag and the posted step reads it, so it is volatile to make the write
         * visible across threads.
         */
        volatile boolean cancelled;

        @Override
        public void run() {
            StringBuilder names = new StringBuilder();
            // Names are joined with ", ", so members A, B and C give "A, B, C".
            for (Jid member : GroupManager.getInstance().getParticipants(jid)) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(contactManager.getDisplayName(BusinessProfileStore.getInstance().getContact(member)));
            }
            // A chat with no members gives null rather than an empty string.
            final String loaded = names.length() > 0 ? names.toString() : null;
            ChatCallbacks.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The check runs when the posted step executes, so a cancel between the load
                    // and this step still drops the result.
                    if (!cancelled) {
                        text = loaded;
                        callback.run();
                    }
                }
            });
        }
    }
}
