/*
 * Text message that may carry a link preview (caption, title, source URL, video flag, thumbnail),
 * status-style formatting in a TextData, or payment info. It converts between these fields and the
 * E2E protobuf forms. Incoming ExtendedTextMessages are read in the envelope constructor.
 * writeE2eMessage builds the outgoing message as a payment request, a payment send, an extended
 * text or plain text. The thumbnail is read from textData when that exists and from thumbnailBytes
 * otherwise; storeThumbnail and setTextData place it accordingly. Copies go through the private
 * copy constructor, and copyWithKeyAndTimestamp restyles copies that are sent to status.
 */
package com.lanvedor.protocol.message;

import android.content.Context;
import android.text.TextUtils;

import app.common.util.helpers.StorageFormatter;
import com.google.protobuf.ByteString;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.LinkPreview;
import com.lanvedor.TextData;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.jid.Jid;
import com.lanvedor.proto.E2E;
import com.lanvedor.proto.ProtoMessageKey;
import com.lanvedor.protocol.MessageEnvelope;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.statusplayback.StatusTextStyler;
import com.lanvedor.util.Checks;
import com.lanvedor.util.E2eMessageUtils;
import com.lanvedor.util.LinkDetector;
import com.lanvedor.util.TextLimiter;

import java.util.List;

public final class FMessageText extends ProtocolMessage implements MessageCopier, MessageTimestampCopier, E2eConvertible {
    /** For a payment that answers a request: the request's message id. */
    public String paymentRequestMessageId;

    /** Who a payment in a group chat goes to; null when the message carries no payment. */
    public Jid getReceiverJid() {
        return paymentInfo == null ? null : paymentInfo.receiverJid;
    }
    private String subtitle;
    private String source;
    public String caption;
    public String title;
    public String sourceUrl;
    public TextData textData;
    /**
     * Holds the thumbnail only while no TextData holds it; setTextData moves these bytes into the
     * TextData and clears this field.
     */
    private byte[] thumbnailBytes;

    /**
     * Builds a message from a received ExtendedTextMessage. Text, caption and title each pass
     * through TextLimiter.truncate with a limit of 65536. Preview fields are kept only when the
     * check below allows them. Any styling field creates a TextData. ctx.applyTo runs last, so
     * envelope data is applied after every field is set.
     */
    public FMessageText(MessageEnvelope ctx, E2E.ExtendedTextMessage message) {
        this(ctx.key, ctx.timestamp.longValue());
        String content = message.text;
        setText(TextLimiter.truncate(content, 65536));
        String sourceJid = message.matchedText;
        // The link that LinkDetector finds in the body; it is compared with matchedText to decide
        // whether the preview belongs to this text.
        String extracted = LinkDetector.findLink(content);
        // Preview fields are only taken when the matched text is the link found in the body
        if (TextUtils.isEmpty(sourceJid) || sourceJid.equals(extracted)) {
            if (message.hasCaption()) {
                caption = TextLimiter.truncate(message.caption, 65536);
            }
            if (message.hasTitle()) {
                title = TextLimiter.truncate(message.title, 65536);
            }
            if (message.hasSourceUrl()) {
                sourceUrl = message.sourceUrl;
            }
            if (message.hasPreviewType()) {
                E2E.ExtendedTextMessage.PreviewType canonicalType = E2E.ExtendedTextMessage.PreviewType.forNumber(message.previewType);
                // An unknown previewType number maps to NONE, so videoFlag is 1 only for VIDEO and
                // 0 for everything else.
                if (canonicalType == null) canonicalType = E2E.ExtendedTextMessage.PreviewType.NONE;
                videoFlag = canonicalType == E2E.ExtendedTextMessage.PreviewType.VIDEO ? 1 : 0;
            }
            if (message.hasThumbnail()) {
                byte[] thumbData = message.thumbnail.toByteArray();
                // This constructor has not set a TextData yet, so storeThumbnail puts the bytes in
                // thumbnailBytes; setTextData further down moves them into the new TextData.
                storeThumbnail(thumbData);
            }
        }
        // A TextData is created only when at least one styling field is present; any field that is
        // absent keeps TextData's default.
        if (message.hasBackgroundColor() || message.hasTextColor() || message.hasFont()) {
            TextData td = new TextData();
            if (message.hasBackgroundColor()) {
                td.backgroundColor = message.backgroundColor;
            }
            if (message.hasTextColor()) {
                td.textColor = message.textColor;
            }
            if (message.hasFont()) {
                E2E.ExtendedTextMessage.FontType fonty = E2E.ExtendedTextMessage.FontType.forNumber(message.font);
                // An out-of-range font number falls back to SANS_SERIF, and fontStyle stores that
                // enum's value.
                if (fonty == null) fonty = E2E.ExtendedTextMessage.FontType.SANS_SERIF;
                td.fontStyle = fonty.value;
            }
            // Called after the preview block, so any thumbnail already stored in thumbnailBytes is
            // moved into td here.
            setTextData(td);
        }
        ctx.applyTo(this);
    }

    /**
     * Plain-text message from an envelope: the text passes through TextLimiter with 65536, then
     * envelope data is applied.
     */
    public FMessageText(MessageEnvelope ctx, String text) {
        this(ctx.key, ctx.timestamp.longValue());
        setText(TextLimiter.truncate(text, 65536));
        ctx.applyTo(this);
    }

    /**
     * Copy constructor: the superclass copies the shared message state, and this constructor
     * copies the preview strings, textData and thumbnailBytes. textData and the byte array are
     * assigned by reference, so both messages share them. subtitle, source and
     * paymentRequestMessageId are not copied by this constructor.
     */
    private FMessageText(FMessageText from, ProtocolMessage.MessageKey key, long timestamp, boolean wasMsgEditable) {
        super(from, key, timestamp, wasMsgEditable);
        caption = from.caption;
        title = from.title;
        sourceUrl = from.sourceUrl;
        textData = from.textData;
        thumbnailBytes = from.thumbnailBytes;
    }

    /**
     * Minimal message with only a key and a timestamp; every other public constructor starts here.
     */
    public FMessageText(ProtocolMessage.MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 0);
    }

    /**
     * Locally composed message: the preview is applied only when it is non-null and isValid, and
     * mentions are added after the preview.
     */
    public FMessageText(ProtocolMessage.MessageKey key, long timestamp, String text, LinkPreview preview, List<Jid> mentions) {
        this(key, timestamp);
        setText(text);
        if (preview != null && preview.isValid()) {
            caption = preview.caption;
            title = preview.title;
            sourceUrl = preview.url;
            videoFlag = preview.isVideo ? 1 : 0;
            storeThumbnail(preview.thumbnail);
        }
        addMentionedJids(mentions);
    }

    /**
     * Puts the thumbnail wherever getThumbnail reads first: into textData when it exists,
     * otherwise into thumbnailBytes. A null argument clears that slot.
     */
    private void storeThumbnail(byte[] thumb) {
        if (textData != null) {
            textData.thumbnail = thumb;
        } else {
            thumbnailBytes = thumb;
        }
    }

    @Override
    public final ProtocolMessage copyWithKey(ProtocolMessage.MessageKey newKey) {
        // Keeps the original timestamp and passes true as wasMsgEditable; copyWithKeyAndTimestamp
        // passes false.
        return new FMessageText(this, newKey, timestamp, true);
    }

    @Override
    public final ProtocolMessage copyWithKeyAndTimestamp(ProtocolMessage.MessageKey key, long timestamp) {
        FMessageText msg = new FMessageText(this, key, timestamp, false);
        // Copies going to status get the default status text styling
        if (StorageFormatter.isStatusJid(key.remoteJid)) {
            TextData statusTextData = new TextData();
            statusTextData.backgroundColor = StatusTextStyler.pickBackgroundColor();
            // textColor and fontStyle get fixed values; only the background colour comes from
            // StatusTextStyler.
            statusTextData.textColor = -1;
            statusTextData.fontStyle = 0;
            // setTextData also moves any copied thumbnailBytes into the new status TextData.
            msg.setTextData(statusTextData);
            msg.setText(StatusTextStyler.limitText(msg.getText()));
        } else if (this.textData != null) {
            // The copy drops its styling. textData is cleared first so that storeThumbnail writes
            // the old TextData's thumbnail into thumbnailBytes instead of back into a TextData.
            // The original message keeps its own textData.
            msg.textData = null;
            msg.storeThumbnail(textData.thumbnail);
        }
        return msg;
    }

    @Override
    public final void writeE2eMessage(Context context, ChatMediaHelper mediaHelper, E2E.MessageBuilder e2eMessage, boolean forEdit, boolean forPersistence) {
        PaymentTransaction transaction = paymentInfo;
        if (transaction != null) {
            if (transaction.isRequest()) {
                // The amount is multiplied by 10^3 and truncated to a long; for example, 12.345 is
                // sent as 12345 and 1.2345 as 1234.
                long duration = transaction.amount.value.scaleByPowerOfTen(3).longValue();
                String mediaKey = transaction.currencyCode;
                // Expiry in milliseconds, or 0 when there is none; it is divided by 1000 below, so
                // 90500 is sent as 90 (integer division).
                long chunkSize = transaction.expiryTime == null ? 0L : transaction.expiryTime.toMillis();
                Jid senderJid = transaction.receiverJid;
                // Each nested level is rebuilt from what e2eMessage already holds and then set
                // back from the inside out (text, then note, then request). Fields already present
                // are kept, and only the ones set here are overwritten.
                E2E.RequestPaymentMessage.Builder mediaAnnounce = e2eMessage.getRequestPaymentMessage().toBuilder();
                E2E.MessageBuilder senderKeyMessage = mediaAnnounce.getNoteMessage().toBuilder();
                E2E.ExtendedTextMessage.Builder textMessage = senderKeyMessage.getExtendedTextMessage().toBuilder();
                if (getText() != null) {
                    textMessage.setText(getText());
                }
                if (E2eMessageUtils.hasContextInfo(this)) {
                    textMessage.setContextInfo(E2eMessageUtils.buildContextInfo(context, mediaHelper, this));
                }
                senderKeyMessage.setExtendedTextMessage(textMessage);
                mediaAnnounce.setNoteMessage(senderKeyMessage);
                mediaAnnounce.setAmount(duration);
                mediaAnnounce.setCurrencyCode(mediaKey);
                mediaAnnounce.setExpiryTimestamp(chunkSize / 1000);
                // requestFrom is set only when the receiver Jid is non-empty.
                if (!StorageFormatter.isEmptyJid(senderJid)) {
                    mediaAnnounce.setRequestFrom(senderJid.rawString);
                }
                e2eMessage.setRequestPaymentMessage(mediaAnnounce);
            } else {
                // When a request message id exists, it becomes a message key that points at the
                // request in this chat.
                String mediaKey = transaction.requestMessageId;
                Jid explicitJid = transaction.senderJid;
                E2E.SendPaymentMessage.Builder mediaAnnounce = e2eMessage.getSendPaymentMessage().toBuilder();
                E2E.MessageBuilder senderKeyMessage = mediaAnnounce.getNoteMessage().toBuilder();
                E2E.ExtendedTextMessage.Builder textMessage = senderKeyMessage.getExtendedTextMessage().toBuilder();
                if (getText() != null) {
                    textMessage.setText(getText());
                }
                if (mediaKey != null) {
                    ProtoMessageKey.Builder mediaRef = ProtoMessageKey.newBuilder();
                    mediaRef.setId(mediaKey);
                    mediaRef.setFromMe(false);
                    // The key always has fromMe false; a participant is added only in group chats
                    // where the transaction's senderJid is non-empty.
                    if (StorageFormatter.isGroupJid(key.remoteJid) && !StorageFormatter.isEmptyJid(explicitJid)) {
                        mediaRef.setParticipant(explicitJid.rawString);
                    }
                    mediaRef.setRemoteJid(StorageFormatter.toRawString(key.remoteJid));
                    mediaAnnounce.setRequestMessageKey(mediaRef.build());
                }
                if (E2eMessageUtils.hasContextInfo(this)) {
                    textMessage.setContextInfo(E2eMessageUtils.buildContextInfo(context, mediaHelper, this));
                }
                senderKeyMessage.setExtendedTextMessage(textMessage);
                mediaAnnounce.setNoteMessage(senderKeyMessage);
                e2eMessage.setSendPaymentMessage(mediaAnnounce);
            }
        } else {
            boolean hasTextData = textData != null;
            // A sourceUrl or thumbnail alone, without a caption, title, textData or context info,
            // does not select the extended form; such a message is sent as plain text only.
            if (!TextUtils.isEmpty(caption) || !TextUtils.isEmpty(title) || hasTextData || E2eMessageUtils.hasContextInfo(this)) {
                E2E.ExtendedTextMessage.Builder textMessage = e2eMessage.getExtendedTextMessage().toBuilder();
                textMessage.setText(getText());
                // matchedText is recomputed from the text, the same LinkDetector result that the
                // receiving constructor compares against.
                String extractedJid = LinkDetector.findLink(getText());
                if (!TextUtils.isEmpty(extractedJid)) {
                    textMessage.setMatchedText(extractedJid);
                }
                if (!TextUtils.isEmpty(caption)) {
                    textMessage.setCaption(caption);
                }
                if (!TextUtils.isEmpty(title)) {
                    textMessage.setTitle(title);
                }
                if (!TextUtils.isEmpty(sourceUrl)) {
                    textMessage.setSourceUrl(sourceUrl);
                }
                // This branch always writes a preview type: VIDEO when videoFlag is 1 and NONE
                // otherwise.
                if (videoFlag == 1) {
                    textMessage.setPreviewType(E2E.ExtendedTextMessage.PreviewType.VIDEO);
                } else {
                    textMessage.setPreviewType(E2E.ExtendedTextMessage.PreviewType.NONE);
                }
                // The thumbnail comes from textData when it exists, otherwise from thumbnailBytes,
                // the same order that getThumbnail uses.
                if (textData != null) {
                    textMessage.setBackgroundColor(textData.backgroundColor);
                    textMessage.setTextColor(textData.textColor);
                    // fontStyle is mapped back through FontType.forNumber, which undoes the enum
                    // value stored on receive.
                    textMessage.setFont(E2E.ExtendedTextMessage.FontType.forNumber(textData.fontStyle));
                    if (textData.thumbnail != null) {
                        textMessage.setThumbnail(ByteString.copyFrom(textData.thumbnail));
                    }
                } else if (thumbnailBytes != null) {
                    textMessage.setThumbnail(ByteString.copyFrom(thumbnailBytes));
                }
                if (E2eMessageUtils.hasContextInfo(this)) {
                    textMessage.setContextInfo(E2eMessageUtils.buildContextInfo(context, mediaHelper, this));
                }
                e2eMessage.setExtendedTextMessage(textMessage);
            } else {
                e2eMessage.setText(getText());
            }
        }
    }

    /**
     * Moves a pending thumbnailBytes into td and clears the field, overwriting any thumbnail td
     * already had. With a null td, thumbnailBytes is left alone and textData becomes null.
     */
    public final void setTextData(TextData td) {
        if (td != null && thumbnailBytes != null) {
            td.thumbnail = thumbnailBytes;
            thumbnailBytes = null;
        }
        textData = td;
    }

    @Override
    public final void setObjectForDatabaseFieldThumbImage(Object o) {
        if (o instanceof TextData) {
            setTextData((TextData) o);
        } else if (o instanceof byte[] || o == null) {
            thumbnailBytes = (byte[]) o;
        } else {
            Checks.reportFailure("FMessageText/setObjectForDatabaseFieldThumbImage/setting wrong object; object.class=" + o.getClass());
        }
    }

    @Override
    public final void setCaption(String c) {
        caption = c;
    }

    @Override
    protected final void setSubtitle(String s) {
        subtitle = s;
    }

    @Override
    public final void setSource(String s) {
        source = s;
    }

    @Override
    public final void setTitle(String t) {
        title = t;
    }

    @Override
    public final void setSourceUrl(String u) {
        sourceUrl = u;
    }

    @Override
    public final String getCaption() {
        return caption;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final String getSource() {
        return source;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public final Object getObjectForDatabaseFieldThumbImage() {
        if (textData != null) {
            return textData;
        }
        return thumbnailBytes;
    }

    public final byte[] getThumbnail() {
        return textData != null ? textData.thumbnail : thumbnailBytes;
    }
}
