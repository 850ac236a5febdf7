/*
 * Maps each protocol message to a row view for the conversation list, and to a row type number
 * naming the kind of row it needs. getRowType and createRow branch on message.type along the same
 * lines, so each row type number corresponds to one row class. The factory also owns helpers that
 * rows share: one contact photo loader, one sticker loader and one RowHelper, each created on
 * first need. It also keeps a list of every GIF row it built, and release frees all of these.
 */
package com.lanvedor;

import android.content.Context;

import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.conversationrow.ConversationRow;
import com.lanvedor.conversationrow.ConversationRowAttachment;
import com.lanvedor.conversationrow.ConversationRowAudio;
import com.lanvedor.conversationrow.ConversationRowBusinessProfile;
import com.lanvedor.conversationrow.ConversationRowButtons;
import com.lanvedor.conversationrow.ConversationRowCall;
import com.lanvedor.conversationrow.ConversationRowContact;
import com.lanvedor.conversationrow.ConversationRowDivider;
import com.lanvedor.conversationrow.ConversationRowDocument;
import com.lanvedor.conversationrow.ConversationRowEvent;
import com.lanvedor.conversationrow.ConversationRowGif;
import com.lanvedor.conversationrow.ConversationRowImage;
import com.lanvedor.conversationrow.ConversationRowListResponse;
import com.lanvedor.conversationrow.ConversationRowLocation;
import com.lanvedor.conversationrow.ConversationRowOrder;
import com.lanvedor.conversationrow.ConversationRowPayment;
import com.lanvedor.conversationrow.ConversationRowPlaceholder;
import com.lanvedor.conversationrow.ConversationRowProduct;
import com.lanvedor.conversationrow.ConversationRowProfilePhotoChange;
import com.lanvedor.conversationrow.ConversationRowRevoked;
import com.lanvedor.conversationrow.ConversationRowGroupInvite;
import com.lanvedor.conversationrow.ConversationRowSticker;
import com.lanvedor.conversationrow.ConversationRowSystemNotice;
import com.lanvedor.conversationrow.ConversationRowText;
import com.lanvedor.conversationrow.ConversationRowUnsupported;
import com.lanvedor.conversationrow.ConversationRowVideo;
import com.lanvedor.conversationrow.ConversationRowVideoPending;
import com.lanvedor.conversationrow.ConversationRowVoiceNote;
import com.lanvedor.conversationrow.RowHelper;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ProfilePhotoChange;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.MessageTypes;
import com.lanvedor.protocol.messages.FMessageAttachment;
import com.lanvedor.protocol.messages.FMessageAudio;
import com.lanvedor.protocol.messages.FMessageBusinessProfile;
import com.lanvedor.protocol.messages.FMessageButtons;
import com.lanvedor.protocol.messages.FMessageContact;
import com.lanvedor.protocol.messages.FMessageDocument;
import com.lanvedor.protocol.messages.FMessageGif;
import com.lanvedor.protocol.messages.FMessageImage;
import com.lanvedor.protocol.messages.FMessageListResponse;
import com.lanvedor.protocol.messages.FMessageLocation;
import com.lanvedor.protocol.messages.FMessageOrder;
import com.lanvedor.protocol.messages.FMessagePayment;
import com.lanvedor.protocol.messages.ProductMessage;
import com.lanvedor.protocol.messages.RevokedMessage;
import com.lanvedor.protocol.messages.GroupInviteMessage;
import com.lanvedor.protocol.messages.StickerMessage;
import com.lanvedor.protocol.message.FMessageSystem;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.protocol.messages.FMessageUnsupported;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.stickers.StickerImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ConversationRowFactory {
    private final BusinessProfileStore profileStore;
    private final AccountInfo keyStore;
    private final ContactPhotoManager contactCache;
    private final ChatCallbacks messageStore;
    /**
     * Created on the first getContactLoader call with that call's context, and reused for every
     * later row whatever context it passes.
     */
    private ContactPhotoManager.ContactPhotoLoader contactInfoProvider;
    private StickerImageLoader stickerManager;
	/**
	 * Every GIF row createRow has built, in creation order; the list is only added to here, and
	 * release clears and drops it.
	 */
	private List<ConversationRowGif> pendingRows;
	/**
	 * Shared by all business-profile rows; built on the first one from the four collaborators
	 * passed to the constructor.
	 */
	private RowHelper sharedRowHelper;

	public ConversationRowFactory(ChatCallbacks messageStore, ContactPhotoManager avatarCache, BusinessProfileStore profileStore, AccountInfo keyStore) {
		this.messageStore = messageStore;
		this.contactCache = avatarCache;
		this.profileStore = profileStore;
		this.keyStore = keyStore;
	}

	/**
	 * Gives a row type number per message. Most types get one number for messages sent from this
	 * device (key.fromMe) and another for received ones; for example, type 1 gives 1 or 11 and
	 * type 8 gives 8 or 18.
	 */
	static int getRowType(ProtocolMessage message) {
		switch (message.type) {
			case 0:
				// System messages: an outgoing category 6 message with a photo-change payload gets
				// 21, categories 40 to 42 get 43 in either direction, and the rest split into 6
				// and 16 by direction. For example, an incoming category 6 message with a
				// photo-change payload still gets 16.
				if (message instanceof FMessageSystem) {
					FMessageSystem systemMessage = (FMessageSystem) message;
					int category = systemMessage.action;
					if (message.key.fromMe && category == 6 && systemMessage.payload instanceof ProfilePhotoChange) {
						return 21;
					}
					if (category == 41 || category == 40
							|| category == 42) {
						return 43;
					}
					if (message.key.fromMe) {
						return 6;
					}
					return 16;
				} else if (message.placeholder != null) {
					if (message.key.fromMe) {
						return 38;
					}
					return 39;
				} else if (message.key.fromMe) {
					return 0;
				} else {
					return 10;
				}
			case 1:
				if (message.key.fromMe) {
					return 1;
				}
				return 11;
			case 2:
				// Subtype 1 audio, which createRow shows as a voice note, gets its own pair, 7 and
				// 17; other audio gets 2 and 12.
				if (message.subtype == 1) {
					if (message.key.fromMe) {
						return 7;
					}
					return 17;
				} else if (message.key.fromMe) {
					return 2;
				} else {
					return 12;
				}
			case 3:
				// Outgoing video is always 3. Incoming video is 13 once MessageTypes.hasMediaFile
				// reports its file and 25 before that, matching the pending video row createRow
				// picks.
				if (message.key.fromMe) {
					return 3;
				} if (MessageTypes.hasMediaFile((ProtocolMessage) (FMessageVideo) message)) {
					return 13;
				} else {
					return 25;
				}
			case 4:
				if (message.key.fromMe) {
					return 5;
				} return 15;
			case 5:
				if (message.key.fromMe) {
					return 4;
				} return 14;
			case 8:
				if (message.key.fromMe) {
					return 8;
				} return 18;
			case 9:
				if (message.key.fromMe) {
					return 9;
				} return 19;
			// Types 10, 19, 21, 22 and 25 each get one number whatever the direction.
			case 10:
				return 23;
			case 11:
				if (message.placeholder != null) {
					if (message.key.fromMe) {
						return 38;
					} return 39;
				} return 22;
			case 12:
				// Type 12 uses the placeholder numbers only when the placeholder's type is not 5;
				// no placeholder, or one of type 5, gives 24.
				if (message.placeholder == null || message.placeholder.type == 5) {
					return 24;
				}
				if (message.key.fromMe) {
					return 38;
				} return 39;
			case 13:
				if (message.key.fromMe) {
					return 26;
				} return 27;
			case 14:
				if (message.key.fromMe) {
					return 30;
				} return 31;
			case 15:
				if (message.key.fromMe) {
					return 28;
				} return 29;
			case 16:
				if (message.key.fromMe) {
					return 32;
				} return 33;
			case 19:
				return 40;
			case 20:
				if (message.key.fromMe) {
					return 41;
				} return 42;
			case 21:
				return 46;
			case 22:
				return 47;
			case 23:
				if (message.key.fromMe) {
					return 48;
				} return 49;
			case 24:
				if (message.key.fromMe) {
					return 50;
				} return 51;
			case 25:
				return 52;
			default:
				// Types without a case, such as 6, 7, 17 or 18, land here. A message with both
				// order and type at -1 counts as a system message; anything else gets -1.
				if (message.order == -1
						&& message.type == -1) {
					if (message.key.fromMe) {
						return 6;
					}
					return 16;	
				}
				return -1;
		}
	}

	public final ContactPhotoManager.ContactPhotoLoader getContactLoader(Context context) {
		if (contactInfoProvider == null) {
			contactInfoProvider = contactCache.newLoader(context);
		}
		return contactInfoProvider;
	}

	/**
	 * Builds the row view for a message along the same branches as getRowType. Each case casts the
	 * message to the class its type implies, so a message of any other class throws
	 * ClassCastException.
	 */
	public final ConversationRow createRow(Context context, ProtocolMessage message) {
		switch (message.type) {
			case 0: {
				// Same split as getRowType: the outgoing photo change, then the three notice
				// categories, then every other system message as a divider in either direction.
				if (message instanceof FMessageSystem) {
					FMessageSystem systemMessage = (FMessageSystem) message;
					int category = systemMessage.action;
					if (message.key.fromMe && category == 6 && systemMessage.payload instanceof ProfilePhotoChange) {
						return new ConversationRowProfilePhotoChange(context, systemMessage);
					}
					if (category == 41 || category == 40 || category == 42) {
						return new ConversationRowSystemNotice(context, systemMessage);
					}
					return new ConversationRowDivider(context, systemMessage);
				} else if (message.placeholder != null) {
					return new ConversationRowPlaceholder(context, message);
				} else {
					// A type-0 message that is neither system nor placeholder shows as an
					// FMessageText; a payment's cancel or decline message as the words it is stored with.
					FMessageText textMessage;
					// A message that is not an FMessageText gets a new FMessageText sharing its
					// key and timestamp, with getText copied in; the original object is not handed
					// to the row.
					if (message instanceof FMessageText) {
						textMessage = (FMessageText) message;
					} else {
						textMessage = new FMessageText(message.key, message.timestamp);
						textMessage.setText(message.getText());
					}
					return new ConversationRowText(context, textMessage);
				}
			}
			case 1: {
				FMessageImage image = (FMessageImage) message;
				return new ConversationRowImage(context, image);
			}
			case 2: {
				if (message.subtype == 1) {
					FMessageAudio voiceNote = (FMessageAudio) message;
					return new ConversationRowVoiceNote(context, voiceNote, getContactLoader(context));
				}
				FMessageAudio audioMessage = (FMessageAudio) message;
				return new ConversationRowAudio(context, audioMessage);
			}
			case 3: {
				FMessageVideo videoMessage = (FMessageVideo) message;
				// Outgoing videos always get the full video row, even without a local file;
				// incoming ones get it only once the file is present.
				if (MessageTypes.hasMediaFile((ProtocolMessage) videoMessage)
						|| message.key.fromMe) {
					return new ConversationRowVideo(context, videoMessage);
				} return new ConversationRowVideoPending(context, videoMessage);
			}
			case 4: {
				FMessageContact contact = (FMessageContact) message;
				return new ConversationRowContact(context, contact, getContactLoader(context));
			}
			case 5: {
				FMessageLocation locationMsg = (FMessageLocation) message;
				return new ConversationRowLocation(context, locationMsg);
			}
			case 8:
				return new ConversationRowCall(context, message);
			case 9: {
				FMessageDocument document = (FMessageDocument) message;
				return new ConversationRowDocument(context, document);
			}
			case 10: {
				FMessagePayment paymentMessage = (FMessagePayment) message;
				return new ConversationRowPayment(context, paymentMessage);
			}
			case 11: {
				if (message.placeholder != null) {
					return new ConversationRowPlaceholder(context, message);
				}
				FMessageAttachment attachment = (FMessageAttachment) message;
				return new ConversationRowAttachment(context, attachment);
			}
			case 12: {
				// A placeholder of type 5 does not count here, so such a message falls through to
				// the unsupported row, matching getRowType's 24.
				if (message.placeholder != null && message.placeholder.type != 5) {
					return new ConversationRowPlaceholder(context, message);
				}
				FMessageUnsupported unsupported = (FMessageUnsupported) message;
				return new ConversationRowUnsupported(context, unsupported);
			}
			case 13: {
				FMessageGif gifVideo = (FMessageGif) message;
				ConversationRowGif row = new ConversationRowGif(context, gifVideo);
				// The GIF row is also recorded, so release can drop the factory's references to
				// all of them.
				if (pendingRows == null) {
					pendingRows = new ArrayList<ConversationRowGif>();
				}
				pendingRows.add(row);
				return row;
			}
			case 14: {
				FMessageBusinessProfile profileMessage = (FMessageBusinessProfile) message;
				ContactPhotoManager.ContactPhotoLoader contactLoader = getContactLoader(context);
				// Built once, on the first business-profile row, and shared by every later one;
				// release stops its worker thread but keeps the helper itself.
				if (this.sharedRowHelper == null) {
					ChatCallbacks chatCallbacks = this.messageStore;
					ContactPhotoManager contactManager = this.contactCache;
					BusinessProfileStore businessProfileStore = this.profileStore;
					AccountInfo accountInfo = this.keyStore;
					this.sharedRowHelper = new RowHelper(chatCallbacks, contactManager, businessProfileStore, accountInfo);
				}
				RowHelper rowHelper = this.sharedRowHelper;
				return new ConversationRowBusinessProfile(context, profileMessage, contactLoader, rowHelper);
			}
			case 15: {
				RevokedMessage revoked = (RevokedMessage) message;
				return new ConversationRowRevoked(context, revoked);
			}
			case 16: {
				FMessageOrder orderMessage = (FMessageOrder) message;
				return new ConversationRowOrder(context, orderMessage, getContactLoader(context));
			}
			case 19: {
				FMessageButtons buttons = (FMessageButtons) message;
				return new ConversationRowButtons(context, buttons);
			}
			case 20: {
				StickerMessage sticker = (StickerMessage) message;
				return new ConversationRowSticker(context, sticker, getStickerManager());
			}
			// Types 21 and 22 share the event row, though getRowType gives them separate numbers,
			// 46 and 47.
			case 21:
			case 22:
				return new ConversationRowEvent(context, message);
			case 23: {
				ProductMessage product = (ProductMessage) message;
				return new ConversationRowProduct(context, product);
			}
			case 24: {
				FMessageListResponse listResponse = (FMessageListResponse) message;
				return new ConversationRowListResponse(context, listResponse);
			}
			case 25:
				return new ConversationRowGroupInvite(context, (GroupInviteMessage) message);
			default: {
				// Same rule as getRowType's default: both fields at -1 mean a system divider, and
				// any other unknown type must be an FMessageUnsupported.
				if (message.order == -1
						&& message.type == -1) {
					FMessageSystem system = (FMessageSystem) message;
					return new ConversationRowDivider(context, system);
				} FMessageUnsupported unsupported = (FMessageUnsupported) message;
				return new ConversationRowUnsupported(context, unsupported);
			}
		}
	}

	/**
	 * Releases both loaders, stops the RowHelper worker by setting its cancelled flag and then
	 * interrupting it, and clears the GIF row list; each part is skipped when it was never
	 * created.
	 */
	final void release() {
		if (contactInfoProvider != null) {
			contactInfoProvider.release();
		}
		if (stickerManager != null) {
			stickerManager.release();
		}
		if (this.sharedRowHelper != null) {
			RowHelper helper = this.sharedRowHelper;
			// The worker field is cleared after the interrupt, so a second release does not touch
			// that thread again.
			if (helper.workerThread != null) {
				RowHelper.WorkerThread worker = helper.workerThread;
				worker.cancelled = true;
				worker.interrupt();
				helper.workerThread = null;
			}
		}
		if (pendingRows != null) {
			pendingRows.clear();
			pendingRows = null;
		}
	}

	/**
	 * Creates the loader on first use and returns that same one afterwards, so all sticker rows of
	 * this factory share it.
	 */
	public final StickerImageLoader getStickerManager() {
		if (stickerManager == null) {
			stickerManager = new StickerImageLoader();
		}
		return stickerManager;
	}
}
