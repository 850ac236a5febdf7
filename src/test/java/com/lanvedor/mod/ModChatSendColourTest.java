/*
 * Checks that the chat screen's send button takes the send colour saved in shared preferences. The
 * colour is written before the activity is built, then the button's colour filter is compared with
 * an SRC_IN filter of that colour.
 */
package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageButton;

import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The chat screen's send button is the mod's WaImageButton, tinted with the mod's send colour. */
public class ModChatSendColourTest extends AppTestBase {
    @Test
    public void sendButtonTakesTheModSendColour() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes at once, so the preference is present before setup runs.
        app.getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).edit().putInt("sendcolor", 0xFF00AA00).commit();
        ActivityController<Conversation> chat = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(app, JidFactory.getInstance().fromString("200@" + MessageTransport.SERVER_DOMAIN))).setup();
        ImageButton send = chat.get().findViewById(R.id.send);
        // Compares against an equal SRC_IN filter built from the same colour.
        assertEquals(new PorterDuffColorFilter(0xFF00AA00, PorterDuff.Mode.SRC_IN), send.getColorFilter());
        // Tears the activity down so it does not stay open after the test.
        chat.pause().stop().destroy();
    }
}
