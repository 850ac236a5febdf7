/*
 * Looks up single numbers on the chat server by sending a usync iq and blocking the calling thread
 * until a callback answers or the wait runs out. The callback hands its answer to the waiting
 * thread through a one-slot array and a latch. The result comes back as a pair of a SyncResult and
 * a SyncInfo, and the info is null whenever the lookup fails.
 */
package com.lanvedor.contact.sync;

import android.util.Pair;

import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The contact-sync queries to the chat server; ContactSyncManager holds it for them.
 */
public final class SyncRetryScheduler {
   private static volatile SyncRetryScheduler instance;

   public static SyncRetryScheduler getInstance() {
      if (instance == null) {
         synchronized (SyncRetryScheduler.class) {
            if (instance == null) {
               instance = new SyncRetryScheduler();
            }
         }
      }
      return instance;
   }

   /**
    * Asks the chat server about one number (a "+" and its digits) and waits for the answer: whether
    * it has an account (SyncInfo type 1) or not (2), and its jid. Blocks; not on the main thread.
    */
   public Pair<SyncResult, SyncInfo> sync(SyncType type, String number) {
      MessageTransport transport = MessageTransport.getInstance();
      // When not logged in, it returns NETWORK_UNAVAILABLE at once and sends nothing.
      if (!transport.loggedIn) {
         return Pair.create(SyncResult.NETWORK_UNAVAILABLE, null);
      }
      final CountDownLatch done = new CountDownLatch(1);
      // Written by the callback and read after the latch; countDown before await returns makes
      // that write visible to the reading thread.
      final Object[] answer = new Object[1];
      String id = transport.idGenerator.nextId();
      // The context attribute is "add" for ADD_QUERY and "sync" for every other type; the number
      // is the text of the single user child.
      ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
              new ProtocolAttribute("type", "get"), new ProtocolAttribute("xmlns", "usync"),
              new ProtocolAttribute("to", MessageTransport.SERVER_DOMAIN),
              new ProtocolAttribute("context", type == SyncType.ADD_QUERY ? "add" : "sync")},
              new ProtocolNode("usync", null, new ProtocolNode("user", null, number)));
      transport.sendIq(0, id, iq, new ContactManager() {
         @Override
         public void onSuccess(String tag, ProtocolNode node) {
            // A reply with no usync or user child leaves the slot empty, which the caller turns
            // into FAILED.
            ProtocolNode user = node.getChild("usync") == null ? null : node.getChild("usync").getChild("user");
            if (user != null) {
               SyncInfo info = new SyncInfo();
               // Example: type="in" gives 1, while any other value or a missing attribute gives 2.
               info.type = "in".equals(user.getAttribute("type", null)) ? 1 : 2;
               info.jid = JidFactory.getInstance().fromString(user.getAttribute("jid", null));
               answer[0] = info;
            }
            done.countDown();
         }

         @Override
         public void onError(String tag, ProtocolNode node) {
            // Errors and delivery failures only release the waiting thread; the slot stays empty,
            // so the result is FAILED.
            done.countDown();
         }

         @Override
         public void onDeliveryFailure(String tag) {
            done.countDown();
         }
      }, 32000L);
      try {
         // The await result is ignored: after 32 seconds the slot is read as it is, and if still
         // empty the result is FAILED.
         done.await(32, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         return Pair.create(SyncResult.FAILED, null);
      }
      SyncInfo info = (SyncInfo) answer[0];
      // Success is reported as UP_TO_DATE_UNCHANGED together with the info, even though nothing in
      // the store was touched.
      return info == null ? Pair.create(SyncResult.FAILED, (SyncInfo) null) : Pair.create(SyncResult.UP_TO_DATE_UNCHANGED, info);
   }
}
