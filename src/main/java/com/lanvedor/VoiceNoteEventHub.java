/*
 * Single shared registry that broadcasts voice note lifecycle events to its listeners. Each notify
 * method logs, calls Checks.checkThread, then calls the matching callback on every registered
 * listener in registry order.
 */
package com.lanvedor;

import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;

public final class VoiceNoteEventHub extends com.lanvedor.util.ListenerRegistry<VoiceNoteEventHub.VoiceNoteListener> {

    /**
     * Shared singleton. Senders and listeners must use this instance for events to reach each
     * other.
     */
    public static final VoiceNoteEventHub instance = new VoiceNoteEventHub();

    public final void notifyStarted() {
        Log.i("voicenote/voicenotestarted");
        // The thread check runs before any listener is called. If it fails, no listener receives
        // the event.
        Checks.checkThread();
        // Listeners are called one after another on the caller's thread, and an exception from one
        // stops the rest.
        for (VoiceNoteListener listener : listeners) {
            listener.onStarted();
        }
    }

    public final void notifyCancelled() {
        // Cancellation is the only event logged at error level.
        Log.e("voicenote/voicenotecancelled");
        Checks.checkThread();
        for (VoiceNoteListener listener : listeners) {
            listener.onCancelled();
        }
    }

    public final void notifyStopped() {
        Log.i("voicenote/voicenotestopped");
        Checks.checkThread();
        for (VoiceNoteListener listener : listeners) {
            listener.onStopped();
        }
    }

    public final void notifyPreviewCancelled() {
        Log.i("voicenote/voicenotepreviewcancelled");
        Checks.checkThread();
        for (VoiceNoteListener listener : listeners) {
            listener.onPreviewCancelled();
        }
    }

    public final void notifyPreviewPlay() {
        Log.i("voicenote/voicenotepreviewplay");
        Checks.checkThread();
        for (VoiceNoteListener listener : listeners) {
            listener.onPreviewPlay();
        }
    }

    /**
     * Every callback is a no-op by default, so subclasses override only the events they care
     * about.
     */
    public static class VoiceNoteListener {
        protected void onStarted() {}
        protected void onCancelled() {}
        protected void onStopped() {}
        protected void onPreviewCancelled() {}
        protected void onPreviewPlay() {}
    }
}
