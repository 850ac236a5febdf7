package com.lanvedor.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvedor.jid.Jid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The contacts the app knows, by jid, which the contact sync fills from the phone book, and the
 * business profiles the server sent.
 */
public final class BusinessProfileStore {
   private static volatile BusinessProfileStore instance;
   private final Map<Jid, Contact> contacts = new LinkedHashMap<>();
   private final Map<Jid, BusinessProfileData> profiles = new HashMap<>();
   /** The group subjects the phone keeps (MessageStore), read at the first group's lookup. */
   private Map<Jid, String> subjects;
   /** The contact of each jid the server told is a business, not in the phone book: its profile line and verified name. */
   private final Map<Jid, Contact> businesses = new HashMap<>();

   public static BusinessProfileStore getInstance() {
      if (instance == null) {
         synchronized (BusinessProfileStore.class) {
            if (instance == null) {
               instance = new BusinessProfileStore();
            }
         }
      }
      return instance;
   }

   /**
    * The contact of this jid; a jid the store doesn't hold gets a new contact without a name, which
    * is how the screens tell an unknown sender, or the business contact the server told of.
    */
   public final synchronized Contact getContact(Jid jid) {
      Contact contact = contacts.containsKey(jid) ? contacts.get(jid) : businesses.get(jid);
      if (contact == null) {
         contact = new Contact(jid);
         // a group is named by its subject, once the phone learnt it
         contact.name = jid.isGroup() ? subjects().get(jid) : null;
      }
      return contact;
   }

   /** A copy of every contact, in the order they were added. */
   public final synchronized List<Contact> getAllContacts() {
      return new ArrayList<>(contacts.values());
   }

   /**
    * Takes in the contacts a sync read: new jids are added and changed names copied over. A full
    * sync also drops the contacts that the read no longer holds.
    */
   public final synchronized SyncChanges applySync(Collection<Contact> read, boolean full) {
      SyncChanges changes = new SyncChanges();
      Set<Jid> seen = new HashSet<>();
      for (Contact fresh : read) {
         if (!seen.add(fresh.jid)) {
            continue;
         }
         Contact known = contacts.get(fresh.jid);
         if (known == null) {
            contacts.put(fresh.jid, fresh);
            changes.added.add(fresh.jid);
         } else if (!TextUtils.equals(known.name, fresh.name)) {
            known.name = fresh.name;
            changes.changed.add(fresh.jid);
         }
      }
      if (full) {
         for (Jid jid : new ArrayList<>(contacts.keySet())) {
            if (!seen.contains(jid)) {
               contacts.remove(jid);
               changes.deleted.add(jid);
            }
         }
      }
      return changes;
   }

   /** A group's subject, as the phone learns it: the name its contact shows. */
   public final synchronized void setGroupSubject(Jid group, String subject) {
      if (group != null && subject != null) {
         subjects().put(group, subject);
         MessageStore.getInstance().setGroupSubject(group, subject);
      }
   }

   private Map<Jid, String> subjects() {
      if (subjects == null) {
         subjects = MessageStore.getInstance().getGroupSubjects();
      }
      return subjects;
   }

   /**
    * The server told that the jid is a business (its search or profile reply): its contact is one,
    * with this profile line and the name and level the server verified.
    */
   public final synchronized void setBusiness(Jid jid, String info, String verifiedName, int verifiedLevel) {
      Contact contact = getContact(jid);
      contact.businessInfo = info != null ? info : "";
      contact.verifiedName = verifiedName;
      contact.verifiedLevel = verifiedLevel;
      if (!contacts.containsKey(jid)) {
         businesses.put(jid, contact);
      }
   }

   public final synchronized void save(Jid jid, BusinessProfileData profile) {
      profiles.put(jid, profile);
   }

   public final synchronized BusinessProfileData getBusinessProfile(Jid jid) {
      return profiles.get(jid);
   }

   /** Tells the screens that read this chat through the content resolver that it changed. */
   public final void notifyChatChanged(ContentResolver resolver, Jid jid) {
      resolver.notifyChange(Uri.parse("content://com.lanvedor.provider.chats/" + Uri.encode(jid.rawString)), null);
   }

   /** The jids a sync added, renamed and dropped. */
   public static final class SyncChanges {
      public final List<Jid> added = new ArrayList<>();
      public final List<Jid> changed = new ArrayList<>();
      public final List<Jid> deleted = new ArrayList<>();

      public final boolean isEmpty() {
         return added.isEmpty() && changed.isEmpty() && deleted.isEmpty();
      }
   }

   /** Whether this jid can be called: only a person's account takes calls. */
   public final boolean supportsCalls(Jid jid) {
      return jid.type == Jid.USER;
   }

   /** The stored contact of a jid, or null when none is stored. */
   public final synchronized Contact findContact(Jid jid) {
      return contacts.get(jid);
   }

   /** Fills the list with every stored contact. */
   public final void refreshContacts(java.util.ArrayList<Contact> list) {
      list.addAll(getAllContacts());
   }
}
