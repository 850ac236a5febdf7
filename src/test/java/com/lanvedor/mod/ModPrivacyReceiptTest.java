package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;

import com.lanvedor.AppTestBase;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.jobqueue.job.SendReadReceiptJob;

import indo.begaldev.whatsapp.ManualGuide.mod.BegalBor;
import indo.begaldev.whatsapp.ManualGuide.mod.BegalPrivacy;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Needs com.lanvedor.Conversation (for BegalObject), SendReadReceiptJob and ContactInfoCache.addJob:
 * left out of the test build (pom testExcludes) until they are in.
 */
public class ModPrivacyReceiptTest extends AppTestBase {
    static final String CHAT = "15550001111@s.example";

    static void waitFor(String key) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (BegalBor.getStringPriv(key).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    @Test
    public void readReceiptIsWithheldUntilTheUserReplies() throws Exception {
        BegalPrivacy screen = Robolectric.buildActivity(BegalPrivacy.class).setup().get();
        ((CheckBoxPreference) screen.findPreference("BlueOnReply")).setChecked(true);
        // the chat's own privacy: its switch and its hidden blue ticks
        BegalBor.setBooleanPriv(CHAT, true);
        BegalBor.setBooleanPriv(CHAT + "_HideRead", true);

        SendReadReceiptJob read = new SendReadReceiptJob(JidFactory.getInstance().fromString(CHAT), null, new String[]{"m1", "m2"}, 1L);
        assertTrue("withheld", BegalBor.BlueTi(read));
        waitFor(CHAT + "_msgs");
        assertEquals("[m1, m2]", BegalBor.getStringPriv(CHAT + "_msgs"));

        BegalBor.set(JidFactory.getInstance().fromString(CHAT));
        BegalBor.controlReadTi(CHAT);
        // the job queued on reply carries the withheld ids, and the hook lets it through once
        SendReadReceiptJob onReply = new SendReadReceiptJob(JidFactory.getInstance().fromString(CHAT), null, new String[]{"m1", "m2"}, 2L);
        assertFalse("the receipt queued on reply goes out", BegalBor.BlueTi(onReply));
        assertTrue("a later one is withheld again", BegalBor.BlueTi(new SendReadReceiptJob(JidFactory.getInstance().fromString(CHAT), null, new String[]{"m3"}, 2L)));
    }

    @Test
    public void withoutHiddenTicksReceiptsGoOutAtOnce() {
        Robolectric.buildActivity(BegalPrivacy.class).setup();
        assertFalse(BegalBor.BlueTi(new SendReadReceiptJob(JidFactory.getInstance().fromString(CHAT), null, new String[]{"m1"}, 1L)));
        assertFalse(BegalPrivacy.HideRead(CHAT));
    }
}
