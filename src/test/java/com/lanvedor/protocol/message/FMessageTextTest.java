/*
 * Round-trips text messages through their E2E form. A sender-side FMessageText with a link preview
 * and a mention writes its body into a message builder, and the bytes are parsed back. A
 * receiver-side FMessageText is then built from the extended text part inside a group envelope.
 * Other tests copy a styled text under a new key and timestamp, once for a status and once for a
 * plain chat. A last test writes a text carrying a payment request and checks the request fields
 * on the wire.
 */
package com.lanvedor.protocol.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanvedor.AppTestBase;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.LinkPreview;
import com.lanvedor.TextData;
import com.lanvedor.data.payments.PaymentAmount;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.proto.E2E;
import com.lanvedor.protocol.MessageEnvelope;
import com.lanvedor.protocol.ProtocolMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;

public class FMessageTextTest extends AppTestBase {
    /**
     * The preview's URL appears inside this body; the drop test swaps the matched text for a link
     * that does not.
     */
    private static final String BODY = "look at https://example.com/page today";

    private static Jid jid(String raw) {
        return JidFactory.getInstance().fromString(raw);
    }

    /** The E2E body a sender writes for a text with a link preview and a mention. */
    private static E2E.Message sent() throws Exception {
        LinkPreview preview = new LinkPreview();
        preview.url = "https://example.com/page";
        preview.title = "A page";
        preview.caption = "What the page says";
        preview.isVideo = true;
        preview.thumbnail = new byte[] {1, 2, 3};
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(jid("1-2@g.us"), true, "K1");
        FMessageText text = new FMessageText(key, 1000L, BODY, preview, Collections.singletonList(jid("111@s.example")));
        E2E.MessageBuilder builder = E2E.Message.newBuilder();
        text.writeE2eMessage(RuntimeEnvironment.getApplication(), ChatMediaHelper.getInstance(), builder, false, false);
        // Serialising and parsing again means the tests read only what survives the encoded form.
        return E2E.Message.parseFrom(builder.build().toByteArray());
    }

    private static FMessageText received(E2E.ExtendedTextMessage body) {
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(jid("1-2@g.us"), false, "K1");
        // The received copy comes from sender 222 at 2000 ms inside the same group, so the asserts
        // can tell envelope values from body values.
        return new FMessageText(new MessageEnvelope(key, 2000L, jid("222@s.example")), body);
    }

    @Test
    public void textWithPreviewSurvivesTheWire() throws Exception {
        E2E.Message wire = sent();
        assertEquals(Collections.singletonList("111@s.example"), wire.extendedTextMessage.contextInfo.mentionedJid);

        FMessageText text = received(wire.extendedTextMessage);
        assertEquals(BODY, text.getText());
        assertEquals("A page", text.getTitle());
        assertEquals("What the page says", text.getCaption());
        assertEquals("https://example.com/page", text.getSourceUrl());
        // isVideo set to true on the sent preview comes back as videoFlag 1.
        assertEquals(1, text.videoFlag);
        assertArrayEquals(new byte[] {1, 2, 3}, text.getThumbnail());
        assertEquals(jid("222@s.example"), text.remoteResource);
        assertEquals(2000L, text.timestamp);
    }

    @Test
    public void previewOfAnotherLinkIsDropped() throws Exception {
        // Only the matched text changes: the receiver keeps the body but discards every preview
        // field.
        E2E.ExtendedTextMessage body = sent().extendedTextMessage.toBuilder().setMatchedText("https://elsewhere.example/").build();
        FMessageText text = received(body);
        assertEquals(BODY, text.getText());
        assertNull(text.getTitle());
        assertNull(text.getCaption());
        assertNull(text.getSourceUrl());
        assertNull(text.getThumbnail());
    }

    private static FMessageText styled(String body) {
        FMessageText text = new FMessageText(new ProtocolMessage.MessageKey(jid("111@s.example"), true, "K2"), 1000L, body, null, null);
        TextData style = new TextData();
        // An opaque background colour, whose alpha byte of 0xFF the status copy keeps.
        style.backgroundColor = 0xFF112233;
        style.textColor = 0xFF000000;
        style.fontStyle = 1;
        style.thumbnail = new byte[] {9};
        text.setTextData(style);
        return text;
    }

    @Test
    public void statusCopyGetsItsOwnStyleAndLength() {
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 800; i++) {
            longText.append('x');
        }
        FMessageText text = styled(longText.toString());
        TextData original = text.textData;

        // Copying into status@broadcast gives a new TextData with the background alpha still 0xFF,
        // text colour -1 and font style 0. It also cuts the 800-character body to 700, while the
        // original keeps its own style and full text.
        FMessageText copy = (FMessageText) text.copyWithKeyAndTimestamp(
                new ProtocolMessage.MessageKey(jid("status@broadcast"), true, "K3"), 5000L);

        assertNotSame(original, copy.textData);
        assertEquals(0xFF, copy.textData.backgroundColor >>> 24);
        assertEquals(-1, copy.textData.textColor);
        assertEquals(0, copy.textData.fontStyle);
        assertEquals(700, copy.getText().length());
        assertEquals(5000L, copy.timestamp);
        assertEquals(0xFF112233, original.backgroundColor);
        assertEquals(800, text.getText().length());
    }

    @Test
    public void forwardedCopyDropsTheStyleButKeepsTheThumbnail() {
        FMessageText text = styled("hello");
        // A copy for an ordinary chat carries no TextData, but it shares the very thumbnail array
        // of the original's style.
        FMessageText copy = (FMessageText) text.copyWithKeyAndTimestamp(
                new ProtocolMessage.MessageKey(jid("333@s.example"), true, "K4"), 5000L);
        assertNull(copy.textData);
        assertArrayEquals(new byte[] {9}, copy.getThumbnail());
        assertSame(text.textData.thumbnail, copy.getThumbnail());
        assertEquals("hello", copy.getText());
    }

    @Test
    public void paymentRequestCarriesTheTextAsItsNote() throws Exception {
        PaymentTransaction request = new PaymentTransaction(true, jid("111@s.example"), jid("222@s.example"),
                new PaymentAmount(new BigDecimal("12.3456")), "INR");
        // 90500 ms arrives as expiry 90, the whole seconds with the 500 ms dropped.
        request.expiryTime = new PaymentTransaction.ExpiryTime(90500L);
        FMessageText text = new FMessageText(new ProtocolMessage.MessageKey(jid("222@s.example"), true, "K5"), 1000L, "for lunch", null, null);
        text.paymentInfo = request;
        E2E.MessageBuilder builder = E2E.Message.newBuilder();
        text.writeE2eMessage(RuntimeEnvironment.getApplication(), ChatMediaHelper.getInstance(), builder, false, false);

        E2E.RequestPaymentMessage wire = E2E.Message.parseFrom(builder.build().toByteArray()).requestPaymentMessage;
        assertEquals(12345L, wire.amount);
        assertEquals("INR", wire.currencyCode);
        assertEquals(90L, wire.expiryTimestamp);
        assertEquals("222@s.example", wire.requestFrom);
        // The text body becomes the request's note, nested as an extended text message.
        assertEquals("for lunch", wire.noteMessage.extendedTextMessage.text);
    }
}
