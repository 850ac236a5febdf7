/*
 * Tests forwarding a video whose file is already on the device. One path goes through the chat
 * screen, long-pressing the first row and picking the target in the contact picker, and checks
 * that the forward is stored with the same file and that the target chat's uri is notified. The
 * other path calls ChatActivity.prepareForward directly on a copy keyed in the target chat. It
 * checks how the caption is carried depending on captionFormatting, and that a video forwarded to
 * status is cut to the status length limit.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.lanvedor.data.Contact;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.protocol.message.MediaMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChatActivityForwardMediaTest extends AppTestBase {
    private final Jid source = JidFactory.getInstance().fromString("15550006666@s.lanvedor.net");
    private final Jid target = JidFactory.getInstance().fromString("15550007777@s.lanvedor.net");

    /**
     * captionFormatting is a static that outlives the test, so it is set back to true after each
     * one.
     */
    @After
    public void restoreProps() {
        AppProps.captionFormatting = true;
    }

    private static File videoFile() throws Exception {
        // Every call writes the same three bytes to the same file name in the app's files folder.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /**
     * The key marks the video as received in the given chat; fileSize is taken from the file on
     * disk.
     */
    private static FMessageVideo video(Jid chat, String id, File file) {
        FMessageVideo video = new FMessageVideo(new ProtocolMessage.MessageKey(chat, false, id), 1000);
        video.mediaData = new MediaDataSnapshot();
        video.mediaData.file = file;
        video.mediaData.fileSize = file.length();
        return video;
    }

    /** The forward of the original, keyed in the target chat, made through prepareForward. */
    private List<ProtocolMessage> forward(MediaMessage original, Jid to) {
        // The copy is keyed in the target chat as sent by this user, with an id from the target's
        // hash, a time of 2000 and its own copy() of the media data.
        MediaMessage copy = original.copyWithKeyAndMediaData(new ProtocolMessage.MessageKey(to, true, "FW" + to.rawString.hashCode()), 2000, original.mediaData.copy());
        List<ProtocolMessage> forwarded = new ArrayList<>();
        ChatActivity activity = ChatActivity.getInstance();
        // prepareForward adds the prepared forward to the list, and each caller reads its first
        // element.
        ChatActivity.prepareForward(activity, copy, forwarded, null, new ForwardCompletionTask(activity, original, forwarded));
        return forwarded;
    }

    @Test
    public void aForwardedVideoLandsInTheTargetChatWithItsFile() throws Exception {
        File file = videoFile();
        MessageStore.getInstance().insertMessage(video(source, "V1", file));

        forwardFirstRow(source, target);
        ShadowLooper.idleMainLooper();

        List<ProtocolMessage> forwarded = MessageStore.getInstance().getMessages(target);
        assertEquals(1, forwarded.size());
        assertTrue(forwarded.get(0) instanceof FMessageVideo);
        assertTrue(forwarded.get(0).key.fromMe);
        assertEquals(file, ((FMessageVideo) forwarded.get(0)).mediaData.file);
        // The chat's uri ends in its url-encoded raw jid; the notification is polled for up to two
        // seconds.
        Uri chatUri = Uri.parse("content://com.lanvedor.provider.chats/" + Uri.encode(target.rawString));
        long end = System.currentTimeMillis() + 2000;
        while (!notified(chatUri) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(notified(chatUri));
    }

    /** Opens the chat, long-presses its first row and picks the target chat in the contact picker. */
    static void forwardFirstRow(Jid source, Jid target) {
        // Idling lets the conversation list load its rows before the first child is long-pressed.
        Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), source)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) conversation.findViewById(R.id.conversation_list);
        // The listener is called directly on child 0, the only message the test stored in the
        // source chat.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Intent pick = shadowOf(conversation).getNextStartedActivity();
        ContactPicker picker = Robolectric.buildActivity(ContactPicker.class, pick).setup().get();
        // The picker's fragment is found by its container id and given the target as the picked
        // contact.
        ContactPickerFragment fragment = (ContactPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ContactPickerFragment.selectContact(fragment, new Contact(target));
    }

    private static boolean notified(Uri uri) {
        // Walks every uri the resolver was notified of and compares each exactly.
        for (org.robolectric.shadows.ShadowContentResolver.NotifiedUri notified : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getNotifiedUris()) {
            if (notified.uri.equals(uri)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theForwardCarriesTheOriginalsCaption() throws Exception {
        FMessageVideo original = video(source, "V2", videoFile());
        // The spaces around the caption are trimmed, so the forward's caption is "look at this".
        original.caption = "  look at this ";

        List<ProtocolMessage> forwarded = forward(original, target);

        assertEquals("look at this", ((MediaMessage) forwarded.get(0)).caption);
    }

    @Test
    public void withCaptionFormattingOffTheForwardHasNoCaption() throws Exception {
        // With formatting off, the forward's caption ends up null even though the original has
        // one.
        AppProps.captionFormatting = false;
        FMessageVideo original = video(source, "V3", videoFile());
        original.caption = "look";

        List<ProtocolMessage> forwarded = forward(original, target);

        assertNull(((MediaMessage) forwarded.get(0)).caption);
    }

    @Test
    public void aLongVideoForwardedToStatusIsTrimmedToTheStatusLimit() throws Exception {
        FMessageVideo original = video(source, "V4", videoFile());
        // The video is 15 seconds over the status limit; trimming starts at 2000 ms.
        original.duration = AppProps.maxStatusVideoDuration + 15;
        original.mediaData.trimFrom = 2000;

        MediaMessage sent = (MediaMessage) forward(original, JidFactory.STATUS_JID).get(0);

        assertEquals(AppProps.maxStatusVideoDuration, sent.duration);
        // The duration is capped to the limit, and trimTo is trimFrom plus the limit in
        // milliseconds.
        assertEquals(2000 + AppProps.getMaxStatusVideoDurationMs(), sent.mediaData.trimTo);
    }
}
