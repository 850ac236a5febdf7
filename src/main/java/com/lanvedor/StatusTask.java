package com.lanvedor;

import android.os.AsyncTask;

import com.lanvedor.data.ChatStore3;
import com.lanvedor.jid.Jid;

/**
 * Looks up, off the main thread, the last media item handed on in a status author's chat, and
 * tells the listener on the main thread.
 */
public final class StatusTask extends AsyncTask<Void, Void, StatusTask.Event> {
    private final ChatStore3 chatStore;
    private final MediaFileStore mediaFileStore;
    private final Listener listener;
    private final Jid chat;

    public StatusTask(ChatStore3 chatStore, MediaFileStore mediaFileStore, Listener listener, Jid chat) {
        this.chatStore = chatStore;
        this.mediaFileStore = mediaFileStore;
        this.listener = listener;
        this.chat = chat;
    }

    @Override
    protected Event doInBackground(Void... params) {
        return new Event(mediaFileStore.getLastItem(chat));
    }

    @Override
    protected void onPostExecute(Event event) {
        listener.onMatchEvent(event);
    }

    public interface Listener {
        void onMatchEvent(Event event);
    }

    /** What was found: the item, or null. */
    public static final class Event {
        public final MediaFileStore.Item item;

        Event(MediaFileStore.Item item) {
            this.item = item;
        }
    }
}
