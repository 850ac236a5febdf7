/*
 * Broadcasts contact events to registered listeners. Each notify method runs Checks.checkThread
 * and then calls the matching hook on every entry of the inherited listeners collection, in
 * iteration order. A shared static instance is provided, and the jid factory is touched only when
 * a raw jid is removed.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.util.Checks;
import com.lanvedor.util.ListenerRegistry;

import java.util.Collection;
import java.util.Iterator;

public final class ContactChangeNotifier extends ListenerRegistry<ContactChangeNotifier.ContactChangeListener> {
   /**
    * Shared static instance, created when the class loads.
    */
   public static final ContactChangeNotifier instance = new ContactChangeNotifier();
   /**
    * Jid factory fetched once; only notifyJidRemoved uses it, to remove a raw jid before
    * notifying.
    */
   public final JidFactory registry = JidFactory.getInstance();

   public final void notifyContactAdded(Jid jid) {
      Checks.checkThread();

      ContactChangeNotifier.ContactChangeListener listener;
      // The hook call sits in the for update clause, so it runs after the body assigns listener,
      // and each listener gets exactly one call with this jid; with no listeners only the thread
      // check runs.
      for(Iterator<ContactChangeNotifier.ContactChangeListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.onContactAdded(jid)) {
         listener = iterator.next();
      }

   }

   public final void notifyContactBlocked(Jid jid) {
      Checks.checkThread();

      ContactChangeNotifier.ContactChangeListener listener;
      for(Iterator<ContactChangeNotifier.ContactChangeListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.onContactBlocked(jid)) {
         listener = iterator.next();
      }

   }

   public final void notifyContactChanged(Jid jid) {
      Checks.checkThread();

      ContactChangeNotifier.ContactChangeListener listener;
      for(Iterator<ContactChangeNotifier.ContactChangeListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.onContactChanged(jid)) {
         listener = iterator.next();
      }

   }

   public final void notifyContactDeleted(Jid jid) {
      Checks.checkThread();

      ContactChangeNotifier.ContactChangeListener listener;
      for(Iterator<ContactChangeNotifier.ContactChangeListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.onContactDeleted(jid)) {
         listener = iterator.next();
      }

   }

   public final void notifyContactMuted(Jid jid) {
      Checks.checkThread();

      ContactChangeNotifier.ContactChangeListener listener;
      for(Iterator<ContactChangeNotifier.ContactChangeListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.onContactMuted(jid)) {
         listener = iterator.next();
      }

   }

   public final void notifyContactUnblocked(Jid jid) {
      Checks.checkThread();

      ContactChangeNotifier.ContactChangeListener listener;
      for(Iterator<ContactChangeNotifier.ContactChangeListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.onContactUnblocked(jid)) {
         listener = iterator.next();
      }

   }

   public final void notifyContactsAdded(Collection<Jid> jids) {
      Checks.checkThread();

      ContactChangeNotifier.ContactChangeListener listener;
      // Hands the whole collection to each listener in one call instead of one onContactAdded call
      // per jid.
      for(Iterator<ContactChangeNotifier.ContactChangeListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.onContactsAdded(jids)) {
         listener = iterator.next();
      }

   }

   public final void notifyJidRemoved(String rawJid) {
      // The factory removal happens before the thread check, and onJidRemoved takes no argument,
      // so listeners cannot tell which jid was removed.
      this.registry.remove(rawJid);
      Checks.checkThread();

      ContactChangeNotifier.ContactChangeListener listener;
      for(Iterator<ContactChangeNotifier.ContactChangeListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.onJidRemoved()) {
         listener = iterator.next();
      }

   }

   public final void notifyRefresh() {
      Checks.checkThread();

      ContactChangeNotifier.ContactChangeListener listener;
      // Refresh carries no jid; listeners only receive the signal.
      for(Iterator<ContactChangeNotifier.ContactChangeListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.onRefresh()) {
         listener = iterator.next();
      }

   }

   /**
    * Base listener whose hooks all do nothing, so a subclass overrides only the events it needs.
    */
   public static class ContactChangeListener {
      protected void onContactAdded(Jid jid) {
      }

      protected void onJidRemoved() {
      }

      protected void onContactBlocked(Jid jid) {
      }

      protected void onContactDeleted(Jid jid) {
      }

      protected void onContactMuted(Jid jid) {
      }

      protected void onContactUnblocked(Jid jid) {
      }

      protected void onContactsAdded(Collection<Jid> jids) {
      }

      protected void onContactChanged(Jid jid) {
      }

      protected void onRefresh() {
      }
   }
}
