/*
 * Lists the media store's audio files in a multiple-choice list that is loaded on a background
 * thread and handed back through uiHandler. Each tap updates selectedAudio, keyed by media id, and
 * that map decides whether the send button shows. The confirmation dialog fragment receives a copy
 * of that selection. The chat is looked up from the jid extra, and when no contact is stored a new
 * ChatInfo is made, named from the jid's text.
 */
package com.lanvedor;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.ContactStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.util.BackgroundExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks audio files from the phone's media store to send to a chat. The chat comes as the raw jid
 * in the "jid" extra; the picked files go back as content URIs under "result_uris" once the user
 * confirms the send.
 */
public class AudioPickerActivity extends DialogToastActivity {
    /**
     * Keyed by media store id, so picking the same file again replaces its entry instead of adding
     * a second one; HashMap keeps no pick order.
     */
    final HashMap<Long, AudioItem> selectedAudio = new HashMap<>();
    /**
     * The adapter wraps this exact list, so showAudio changes its contents in place instead of
     * replacing it.
     */
    final List<AudioItem> audioItems = new ArrayList<>();
    ChatInfo chatContact;
    private ListView listView;
    private View sendButton;
    private ArrayAdapter<AudioItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(stringResources.getString(R.string.audio_picker_title));
        setContentView(R.layout.audio_picker);
        setupActionBar();
        Jid jid = JidFactory.getInstance().fromString(getIntent().getStringExtra("jid"));
        chatContact = ContactStore.getInstance().getByChatKey(jid);
        if (chatContact == null) {
            chatContact = new ChatInfo(jid);
            // The name is the jid text before '@': for "abc@host" it is "abc". With no '@', or
            // with '@' as the first character, the whole text is used.
            int at = jid.rawString.indexOf('@');
            chatContact.displayName = at > 0 ? jid.rawString.substring(0, at) : jid.rawString;
        }
        listView = findViewById(R.id.audio_list);
        // Multiple choice makes the ListView track checked rows itself; toggle reads that state
        // after each tap.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, audioItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AudioItemClickListener(this));
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new AudioSendClickListener(this));
        // Hidden until the first file is picked.
        sendButton.setVisibility(View.GONE);
        // The query runs off the main thread, and the list stays empty until ShowAudioTask posts
        // the results.
        BackgroundExecutor.getInstance().execute(new LoadAudioTask(this));
    }

    void showAudio(List<AudioItem> items) {
        // Runs through ShowAudioTask posted to uiHandler; notifyDataSetChanged tells the adapter
        // that its backing list changed.
        audioItems.clear();
        audioItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /** A tap picks an audio file or puts it back; the send button shows while any is picked. */
    void toggle(int position) {
        // Positions index audioItems directly, because the adapter shows that list in the same
        // order.
        AudioItem item = audioItems.get(position);
        // ListView flips a row's checked state before it calls onItemClick, so this reads the
        // state after the tap: checked adds the file and unchecked removes it.
        if (listView.isItemChecked(position)) {
            selectedAudio.put(item.id, item);
        } else {
            selectedAudio.remove(item.id);
        }
        sendButton.setVisibility(selectedAudio.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** One audio file of the media store. */
    static final class AudioItem implements Serializable {
        final long id;
        final String title;

        AudioItem(long id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /** Reads the media store's audio files by title off the main thread. */
    static final class LoadAudioTask implements Runnable {
        private final AudioPickerActivity activity;

        LoadAudioTask(AudioPickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            final List<AudioItem> items = new ArrayList<>();
            // Asks only for id and title, sorted by title, and the getLong(0) and getString(1)
            // calls below depend on this projection order. A null cursor leaves the list empty.
            Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE}, null, null, MediaStore.Audio.Media.TITLE);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        items.add(new AudioItem(cursor.getLong(0), cursor.getString(1)));
                    }
                } finally {
                    // The finally block closes the cursor even if reading a row throws.
                    cursor.close();
                }
            }
            // Posts even an empty list, so the screen always gets a result once the query ends.
            activity.uiHandler.post(new ShowAudioTask(activity, items));
        }
    }

    static final class ShowAudioTask implements Runnable {
        private final AudioPickerActivity activity;
        private final List<AudioItem> items;

        ShowAudioTask(AudioPickerActivity activity, List<AudioItem> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void run() {
            activity.showAudio(items);
        }
    }

    static final class AudioItemClickListener implements AdapterView.OnItemClickListener {
        private final AudioPickerActivity activity;

        AudioItemClickListener(AudioPickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.toggle(position);
        }
    }

    /** Asks whether to send the picked files to the chat. */
    public static final class SendConfirmationDialogFragment extends DialogFragment {
        static SendConfirmationDialogFragment newInstance(HashMap<Long, AudioItem> selected, String contactName) {
            SendConfirmationDialogFragment fragment = new SendConfirmationDialogFragment();
            Bundle arguments = new Bundle();
            // Stores a copy of the map, so taps made after the dialog opens do not change the
            // selection it was given.
            arguments.putSerializable("selected", new HashMap<>(selected));
            arguments.putString("contact_name", contactName);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The selection is read back from the arguments, so it is still there when the
            // fragment is recreated. Its size chooses the plural form and is the first format
            // argument, with the contact name as the second: three picked files give the form for
            // a quantity of 3.
            HashMap selected = (HashMap) getArguments().getSerializable("selected");
            String message = getResources().getQuantityString(R.plurals.audio_picker_send_confirmation, selected.size(), selected.size(), getArguments().getString("contact_name"));
            return new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(R.string.audio_picker_send, new AudioPickerConfirmListener(this, selected))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
