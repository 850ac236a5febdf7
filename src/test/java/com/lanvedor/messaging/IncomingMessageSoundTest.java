/*
 * Checks when an incoming message plays the conversation sound. peerSends has the peer send a
 * text, waits until it is stored, reads receipts until the one for that id arrives, then drains
 * the transport's handler. The sound player is inspected through Robolectric's MediaPlayer shadow.
 * With the chat on screen the player must be started on the sound's resource URI. In three other
 * cases the player must stay the same object: the chat is not open, the ringer is silent, or the
 * "conversation_sound" preference is off.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lanvedor.Conversation;
import com.lanvedor.data.MessageStore;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The conversation sound: a message from the chat server to a chat that is on screen plays the
 * raw sound 0x7f0f0009 through the message sender's sound player; other chats stay silent.
 */
public class IncomingMessageSoundTest extends PeerChatTestBase {
    /** The peer sends a text to this client; returns once it is stored and its sound task ran. */
    private void peerSends(String id) throws Exception {
        // A fresh peer client per call, closed once the message and its receipt are through.
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                    new ProtocolAttribute("id", id), new ProtocolAttribute("type", "text")}, "hello"));
            ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(peerJid, false, id);
            // The key uses the false flag, matching a message received from the peer.
            MessagingConnectionTest.await("the message stored", () -> MessageStore.getInstance().getMessage(key) != null);
            // The receipt leaves after the sound task is posted, so draining after it runs the task.
            while (!id.equals(peer.next("receipt").getAttribute("id", null))) {
            }
            // Runs whatever the transport's handler still holds, including the posted sound task.
            MessagingConnectionTest.drain(transport.handler);
        }
    }

    @Test
    public void aMessageToTheChatOnScreenPlaysTheConversationSound() throws Exception {
        // Opening the chat for the peer puts it on screen before the message arrives.
        Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
        ShadowLooper.idleMainLooper();

        peerSends("S1");

        // The player the message sender's sound player holds after the message was handled.
        MediaPlayer sound = transport.messageSender.soundPlayer.player;
        // The data source is the android.resource URI for the app's package and the resource
        // number.
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("android.resource://com.lanvedor/" + 0x7f0f0009)),
                shadowOf(sound).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
        // Ties that number to R.raw.conversation_sound.
        assertEquals(com.lanvedor.R.raw.conversation_sound, 0x7f0f0009);
    }

    @Test
    public void aMessageToAChatNotOnScreenWithTheRingerSilentOrTheSoundSetOffPlaysNothing() throws Exception {
        // Kept to check by identity that no later message replaces the player.
        MediaPlayer before = transport.messageSender.soundPlayer.player;
        peerSends("S2");
        // With no chat open, the player is unchanged.
        assertSame(before, transport.messageSender.soundPlayer.player);

        Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The chat is now on screen, but with the ringer silent the player is still unchanged.
        peerSends("S3");
        assertSame(before, transport.messageSender.soundPlayer.player);

        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The ringer is back to normal, so only this preference being off keeps the sound from
        // playing.
        com.lanvedor.core.AppPreferences.getInstance().edit().putBoolean("conversation_sound", false).commit();
        peerSends("S4");
        // Unchanged a third time, now only because the preference is off.
        assertSame(before, transport.messageSender.soundPlayer.player);
    }
}
