/*
 * Holds a process-wide cache from chat Jid to its MessageHolder, backed by a ConcurrentHashMap and
 * reached through the lazily created singleton. Writers and most bulk readers are synchronized on
 * the cache instance, while several single-field getters read the map without that lock and fall
 * back to a fixed default when the chat is missing. The current message of a chat can only be
 * cleared or replaced when the stored one matches by key or version; no method here sets it when
 * it is null. Activity checks combine the active, version and acknowledgedVersion counters with
 * statusText.
 */
package com.lanvedor.data;

import android.text.TextUtils;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolMessage.MessageKey;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatInfoCache {
   private static volatile ChatInfoCache instance;
   public final ConcurrentHashMap<Jid, MessageHolder> chatInfoMap = new ConcurrentHashMap();
   boolean dirty;

   /**
    * Double-checked lazy creation that locks on ChatInfoCacheLock.class; the volatile field
    * ensures other threads see a fully built instance.
    */
   public static ChatInfoCache getInstance() {
      if (instance == null) {
         synchronized(ChatInfoCacheLock.class) {
            if (instance == null) {
               instance = new ChatInfoCache();
            }
         }
      }

      return instance;
   }

   /** The chat's title as the chat list keeps it, or null. */
   public final synchronized String getName(Jid jid) {
      MessageHolder holder = chatInfoMap.get(jid);
      return holder == null ? null : holder.label;
   }

   public final synchronized MessageHolder getChatInfo(Jid jid) {
      return this.chatInfoMap.get(jid);
   }

   /**
    * Clears the chat's current message only when its key equals the given key, so a stale clear
    * for an older message leaves a newer one in place.
    */
   public final synchronized void clearCurrentMessage(MessageKey key) {
      MessageHolder currentMessage = this.chatInfoMap.get(key.remoteJid);
      if (currentMessage != null) {
         if (currentMessage.currentMessage != null) {
            if (currentMessage.currentMessage.key.equals(key)) {
               currentMessage.currentMessage = null;
            }
         }
      }
   }

   /**
    * Replaces the current message only when the stored one has the same version; a missing chat or
    * a null current message is left as it is.
    */
   public final synchronized void updateCurrentMessageVersion(ProtocolMessage message) {
      MessageHolder info = this.chatInfoMap.get(message.key.remoteJid);
      if (info != null) {
         if (info.currentMessage != null) {
            if (info.currentMessage.version == message.version) {
               info.currentMessage = message;
            }
         }
      }
   }

   /**
    * A null jid is ignored because ConcurrentHashMap rejects null keys.
    */
   public final synchronized void putChatInfo(Jid jid, MessageHolder chatInfo) {
      if (jid != null) {
         this.chatInfoMap.put(jid, chatInfo);
      }
   }

   /**
    * Unlike putChatInfo there is no null check here, so a null key or value makes
    * ConcurrentHashMap throw NullPointerException partway through, leaving earlier entries already
    * stored.
    */
   public final synchronized void putAllChatInfos(Map<Jid, MessageHolder> updatedChats) {
      for (Map.Entry<Jid, MessageHolder> updatedChat : updatedChats.entrySet()) {
         this.chatInfoMap.put(updatedChat.getKey(), updatedChat.getValue());
      }

   }

   public final synchronized void clearAll() {
      this.chatInfoMap.clear();
   }

   /**
    * Same as updateCurrentMessageVersion, but the match is on the message key rather than the
    * version.
    */
   public final synchronized void updateCurrentMessage(ProtocolMessage message) {
      MessageHolder info = this.chatInfoMap.get(message.key.remoteJid);
      if (info != null) {
         if (info.currentMessage != null) {
            if (info.currentMessage.key.equals(message.key)) {
               info.currentMessage = message;
            }
         }
      }
   }

   public final synchronized void removeChatInfo(Jid key) {
      if (key != null) {
         this.chatInfoMap.remove(key);
      }
   }

   public final synchronized int getChatCount() {
      return this.chatInfoMap.size();
   }

   /**
    * True only when the chat is stored and isInactive is false.
    */
   public final boolean contains(Jid chatId) {
      if (!this.chatInfoMap.containsKey(chatId)) {
         return false;
      } else {
         return !this.isInactive(chatId);
      }
   }

   /**
    * Returns the map's live key view, not a copy, so later puts and removes show through it;
    * getAllChatInfos and getEntries behave the same way.
    */
   public final synchronized Set<Jid> getChatKeys() {
      return this.chatInfoMap.keySet();
   }

   /**
    * A chat is active when it passes isInactive and its active counter is not 1. Example: active
    * 1, version 0, acknowledgedVersion 0 is not inactive, because 0 >= 1 fails, yet isActive still
    * returns false since active is 1.
    */
   public final boolean isActive(Jid jid) {
      if (this.isInactive(jid)) {
         return false;
      } else {
         MessageHolder info = this.chatInfoMap.get(jid);
         if (info != null) {
            if (info.active != 1L) {
               return true;
            }
         }

         return false;
      }
   }

   public final long getTimestamp(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      return info == null ? 0L : info.timestamp;
   }

   public final synchronized Collection<MessageHolder> getAllChatInfos() {
      return this.chatInfoMap.values();
   }

   public final int getUnreadCount(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      return info == null ? 0 : info.unreadCount;
   }

   public final synchronized Set<Map.Entry<Jid, MessageHolder>> getEntries() {
      return this.chatInfoMap.entrySet();
   }

   public final String getLabel(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      return info == null ? null : info.label;
   }

   public final int getState(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      return info == null ? 0 : info.state;
   }

   public final long getTime(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      return info == null ? 0L : info.time;
   }

   /**
    * The three state fields are copied while holding the holder's monitor, so the Triple reflects
    * one consistent snapshot against code that updates them under the same lock; a missing chat
    * yields all zeros.
    */
   public final Triple getCounts(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      if (info == null) {
         return new Triple(0, 0, 0);
      } else {
         Triple counts;
         synchronized(info) {
            counts = new Triple(info.state, info.secondState, info.thirdState);
         }
         return counts;
      }
   }

   /**
    * A missing chat reports 1 here and in getEpoch, unlike the 0 defaults of the other getters.
    */
   public final long getExpiry(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      return info == null ? 1L : info.expiry;
   }

   public final long getEpoch(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      return info == null ? 1L : info.epoch;
   }

   public final boolean isFlagged(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      return info != null && info.flagged;
   }

   public final boolean isArchived(Jid jid) {
      MessageHolder info = this.chatInfoMap.get(jid);
      return info != null && info.archived;
   }

   /**
    * A missing chat counts as inactive. Otherwise it is inactive when at least one of active and
    * version is nonzero, version equals acknowledgedVersion, version is at least active, and
    * statusText is empty. Example: active 5, version 7, acknowledgedVersion 7, no status gives
    * true; both counters at 0 gives false.
    */
   public final boolean isInactive(Jid jid) {
      MessageHolder newSupplier = this.chatInfoMap.get(jid);
      return newSupplier == null || (newSupplier.active != 0L || newSupplier.version != 0L) && newSupplier.version == newSupplier.acknowledgedVersion && newSupplier.version >= newSupplier.active && TextUtils.isEmpty(newSupplier.statusText);
   }

   /**
    * Returns -1 for a missing chat, so a caller can tell it apart from a stored version of 0.
    */
   public final long getVersion(Jid jid) {
      MessageHolder info = this.getChatInfo(jid);
      return info == null ? -1L : info.version;
   }

   public final int getMessageCount(Jid jid) {
      MessageHolder info = this.getChatInfo(jid);
      return info == null ? 0 : info.messageCount;
   }

   /**
    * Carries the state, secondState and thirdState values of a chat, in that order, as returned by
    * getCounts.
    */
   public static final class Triple {
      public int first;
      public int second;
      public int third;

      public Triple(int first, int second, int third) {
         this.first = first;
         this.second = second;
         this.third = third;
      }
   }

   /** The key of the newest message of the chat, or null. */
   public final ProtocolMessage.MessageKey getLastMessageKey(Jid jid) {
      MessageHolder holder = getChatInfo(jid);
      return holder == null || holder.currentMessage == null ? null : holder.currentMessage.key;
   }

   /** The key of the newest message the user read in the chat, or null. */
   public final ProtocolMessage.MessageKey getLastReadKey(Jid jid) {
      MessageHolder holder = getChatInfo(jid);
      return holder == null ? null : holder.lastReadKey;
   }

   /** The info of the chat, made empty when the cache has none yet. */
   public final synchronized MessageHolder getOrCreateChatInfo(Jid jid) {
      MessageHolder holder = getChatInfo(jid);
      if (holder == null) {
         holder = new MessageHolder();
         putChatInfo(jid, holder);
      }
      return holder;
   }
}
