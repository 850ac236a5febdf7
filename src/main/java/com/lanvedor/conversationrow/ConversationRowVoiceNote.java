/*
 * A voice-note row built on the audio row, with its own label. setPlaybackProgress rewrites that
 * label with the position and length, given in milliseconds.
 */
package com.lanvedor.conversationrow;

import android.content.Context;

import com.lanvedor.R;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.protocol.messages.FMessageAudio;

/**
 * A voice note, an audio row of its own kind.
 */
public final class ConversationRowVoiceNote extends ConversationRowAudio {
    private final ContactPhotoManager.ContactPhotoLoader contactLoader;

    public ConversationRowVoiceNote(Context context, FMessageAudio message, ContactPhotoManager.ContactPhotoLoader contactLoader) {
        super(context, message);
        this.contactLoader = contactLoader;
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_voice_note;
    }

    /** Shows where the note's playback stands, as "m:ss / m:ss" after the label. */
    public void setPlaybackProgress(int position, int duration) {
        ((android.widget.TextView) findViewById(R.id.media_label)).setText(getContext().getString(getMediaLabel()) + " "
                + formatTime(position / 1000) + " / " + formatTime(duration / 1000));
    }

    /**
     * Example: 75 seconds gives "1:15". Locale.US keeps the digits ASCII. The millisecond values
     * are truncated to whole seconds before this call.
     */
    private static String formatTime(int seconds) {
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
