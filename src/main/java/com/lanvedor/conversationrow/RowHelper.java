package com.lanvedor.conversationrow;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;

/**
 * Shared by the business-profile rows of one screen; its worker thread, once started, is stopped
 * by ConversationRowFactory.release().
 */
public final class RowHelper {
    final ChatCallbacks chatCallbacks;
    final ContactPhotoManager contactPhotoManager;
    final BusinessProfileStore profileStore;
    final AccountInfo accountInfo;
    public WorkerThread workerThread;

    public RowHelper(ChatCallbacks chatCallbacks, ContactPhotoManager contactPhotoManager, BusinessProfileStore profileStore, AccountInfo accountInfo) {
        this.chatCallbacks = chatCallbacks;
        this.contactPhotoManager = contactPhotoManager;
        this.profileStore = profileStore;
        this.accountInfo = accountInfo;
    }

    /** The thread the rows' profile lookups run on; cancelled marks it to stop. */
    public static final class WorkerThread extends Thread {
        public volatile boolean cancelled;
    }
}
