package com.lanvedor;

import com.lanvedor.contact.sync.ContactSyncManager;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.perf.sampling.PerfSampler;
import com.lanvedor.data.StorageContext;
import com.lanvedor.media.index.MediaIndex;
import com.lanvedor.media.index.MediaIndexScanTask;
import com.lanvedor.media.index.MediaIndexer;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.util.Log;
import com.lanvedor.payments.PaymentInviteManager;
import com.lanvedor.payments.PaymentsPropsManager;
import com.lanvedor.payments.PaymentsMessageHandler;
import com.lanvedor.protocol.SystemMessageFactory;
import com.lanvedor.data.MessageStore;
import com.lanvedor.payments.PaymentsManager;
import com.lanvedor.messaging.MessageClient;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.core.Clock;
import com.lanvedor.payments.PaymentsXmppMessageHandler;

/**
 * The part of startup that runs off the main thread, once per process.
 */
public final class StartupTask implements Runnable {
    final App app;

    public StartupTask(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        PerfSampler.instance = new PerfSampler(FieldStatsLogger.getInstance());
        AlarmService.scheduleCleanup(app.application);
        // the contacts are read from the phone book again at every start
        ContactSyncManager.getInstance().startFullSync();
        Log.i("app/startup/background");
        // The message store database is opened off the main thread. Its statements are compiled
        // by their users inside their transactions: compiling them here, under the Database lock,
        // would wait for the connection that such a transaction holds while it waits for the lock.
        StorageContext.getInstance().connectionProvider.getConnection();
        startMediaIndex();
        // the web client's requests reach their handler through the connection's listeners
        MessageTransport.getInstance().messageListeners.register(WebClientMessageHandler.getInstance());
        // the payment pushes (transaction status 133, invites 161) reach the payments handler
        PaymentsXmppMessageHandler.instance = new PaymentsXmppMessageHandler(
                Clock.getInstance(), BackgroundExecutor.getInstance(),
                JidFactory.getInstance(), MessageClient.getInstance(),
                StanzaAcknowledger.getInstance(), PaymentsManager.getInstance(),
                MessageStore.getInstance(), SystemMessageFactory.getInstance(),
                PaymentsMessageHandler.getInstance(), PaymentsPropsManager.getInstance(),
                PaymentInviteManager.getInstance());
        MessageTransport.getInstance().messageListeners.register(PaymentsXmppMessageHandler.instance);
        // status ads: the ad stanzas (184-188) reach their handler, which keeps the ads in the ad buffer
        com.lanvedor.statusads.StatusAdFactory.instance = new com.lanvedor.statusads.StatusAdFactory(Clock.getInstance());
        com.lanvedor.statusads.StatusAdBufferManager.instance = new com.lanvedor.statusads.StatusAdBufferManager(Clock.getInstance(),
                BackgroundExecutor.getInstance(), com.lanvedor.statusads.AdListeners.getInstance(),
                com.lanvedor.statusads.AdRepository.getInstance(), com.lanvedor.statusads.AdFileManager.getInstance(),
                com.lanvedor.statusads.AdPreferences.getInstance(), com.lanvedor.statusads.StatusAdTracker.getInstance(),
                com.lanvedor.statusads.StatusAdPolicyRequester.getInstance());
        com.lanvedor.statusads.AdMessageHandler adMessageHandler = com.lanvedor.statusads.AdMessageHandler.getInstance();
        adMessageHandler.setBufferManager(com.lanvedor.statusads.StatusAdBufferManager.instance);
        MessageTransport.getInstance().messageListeners.register(adMessageHandler);
        // a contact's move to a new number (a raw notification) becomes a notice in their chat
        MessageTransport.getInstance().messageListeners.register(new com.lanvedor.protocol.message.ChangeNumberMessage.NotificationHandler());
        // contact ranking: fed by message, call and metric events from here on
        com.lanvedor.ads.RankingManager.getInstance();
        // the chat server connection, when the settings name a server
        MessageTransport.getInstance().start();
    }

    /**
     * Creates the process's media index scanner and runs one scan of every media folder: the window
     * opens at time 0, so each file not yet indexed is hashed and stored.
     */
    public static void startMediaIndex() {
        MediaIndexer indexer = new MediaIndexer(NetworkStateChecker.getInstance(), BackgroundExecutor.getInstance(),
                AccountInfo.getInstance(), MediaIndex.getInstance());
        MediaIndexer.instance = indexer;
        indexer.scanStartTime = 0L;
        indexer.scanning = true;
        indexer.storage.execute(new MediaIndexScanTask(indexer));
    }
}
