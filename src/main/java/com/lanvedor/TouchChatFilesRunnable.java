/*
 * Sets the last-modified time of a chat's media and files directories to the current time. Nothing
 * is done when no chat jid is set.
 */
package com.lanvedor;

import com.lanvedor.util.Checks;

import java.io.File;

final class TouchChatFilesRunnable implements Runnable {

    private final VoiceRecordingController recorder;

    TouchChatFilesRunnable(VoiceRecordingController recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        VoiceRecordingController recorder = this.recorder;
        // With no chat jid set there is nothing to touch, and the run ends quietly.
        if (recorder.chatJid != null) {
            MediaFileStore mediaFileStore = recorder.mediaFileStore;
            com.lanvedor.jid.Jid chatJid = recorder.chatJid;
            Checks.checkNotNull(chatJid, "Chat jid cannot be null");
            // The time is read once, so both directories get exactly the same timestamp.
            long timeMillis = System.currentTimeMillis();
            File chatMediaDirectory = mediaFileStore.getChatMediaDir(chatJid);
            // Null or missing directories are skipped rather than created. The files directory is
            // still touched even when the media directory is absent.
            if (chatMediaDirectory != null && chatMediaDirectory.exists()) {
                chatMediaDirectory.setLastModified(timeMillis);
            }
            File chatFilesDirectory = mediaFileStore.getChatFilesDir(chatJid);
            if (chatFilesDirectory != null && chatFilesDirectory.exists()) {
                chatFilesDirectory.setLastModified(timeMillis);
            }
        }
    }
}
