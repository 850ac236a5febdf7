/*
 * Keeps one shared registry of conversation listeners and fans change events out to them, along
 * with a set of jids whose update is in progress. Each notify method holds the lock on the
 * listener collection for the whole loop and calls every listener on the caller's thread, so a
 * slow callback delays both the caller and other notifiers. setUpdating changes the set and then
 * always fires onAllChanged.
 */
package com.lanvedor;

import com.lanvedor.util.Checks;
import com.lanvedor.util.ListenerRegistry;

public final class ConversationObservers extends ListenerRegistry<ConversationObservers.Listener> {
	/**
	 * The single shared instance; the constructor is package-private, so code in other packages
	 * reaches the registry through this field.
	 */
	public static final ConversationObservers INSTANCE = new ConversationObservers();
	public final com.lanvedor.jid.JidFactory dataStore;

	ConversationObservers() {
		this.dataStore = com.lanvedor.jid.JidFactory.getInstance();
	}

	public final void notifyCountChanged(int count) {
		synchronized (listeners) {
			for (Listener l : listeners) {
				l.onCountChanged(count);
			}
		}
	}

	public final void notifyMessageAdded(com.lanvedor.jid.Jid fMessageKey) {
		synchronized (listeners) {
			for (Listener l : listeners) {
				l.onMessageAdded(fMessageKey);
			}
		}
	}

	public final void notifyMessageUpdated(com.lanvedor.jid.Jid fMessageKey, boolean superseded) {
		synchronized (listeners) {
			for (Listener l : listeners) {
				l.onMessageUpdated(fMessageKey, superseded);
			}
		}
	}

	public final void notifyAllChanged() {
		synchronized (listeners) {
			for (Listener l : listeners) {
				l.onAllChanged();
			}
		}
	}

	public final void notifyMessageDeleted(com.lanvedor.jid.Jid fMessageKey) {
		synchronized (listeners) {
			for (Listener l : listeners) {
				l.onMessageDeleted(fMessageKey);
			}
		}
	}

	/**
	 * The starred, unstarred, sent and read notifications pass the key to Checks.checkNotNull
	 * before taking the lock; the other notifications hand keys on unchecked.
	 */
	public final void notifyMessageUnstarred(com.lanvedor.jid.Jid fMessageKey) {
		Checks.checkNotNull(fMessageKey);
		synchronized (listeners) {
			for (Listener l : listeners) {
				l.onMessageUnstarred(fMessageKey);
			}
		}
	}

	public final void notifyMessageStarred(com.lanvedor.jid.Jid fMessageKey) {
		Checks.checkNotNull(fMessageKey);
		synchronized (listeners) {
			for (Listener l : listeners) {
				l.onMessageStarred(fMessageKey);
			}
		}
	}

	public final void notifyMessageSent(com.lanvedor.jid.Jid fMessageKey) {
		Checks.checkNotNull(fMessageKey);
		synchronized (listeners) {
			for (Listener l : listeners) {
				l.onMessageSent(fMessageKey);
			}
		}
	}

	public final void notifyMessageRead(com.lanvedor.jid.Jid fMessageKey) {
		Checks.checkNotNull(fMessageKey);
		synchronized (listeners) {
			for (Listener l : listeners) {
				l.onMessageRead(fMessageKey);
			}
		}
	}

	/**
	 * Every callback is an empty default, so a listener overrides only the events it cares about.
	 */
	public static class Listener {
		public void onAllChanged() {
		}

		public void onCountChanged(int count) {
		}

		public void onMessageDeleted(com.lanvedor.jid.Jid fMessageKey) {
		}

		public void onMessageUpdated(com.lanvedor.jid.Jid fMessageKey, boolean superseded) {
		}

		public void onMessageAdded(com.lanvedor.jid.Jid fMessageKey) {
		}

		public void onMessageStarred(com.lanvedor.jid.Jid fMessageKey) {
		}

		public void onMessageUnstarred(com.lanvedor.jid.Jid fMessageKey) {
		}

		public void onMessageSent(com.lanvedor.jid.Jid fMessageKey) {
		}

		public void onMessageRead(com.lanvedor.jid.Jid fMessageKey) {
		}
	}

	/** Whether a change of the group is on its way to the server; the chat screens show it. */
	public final java.util.Set<com.lanvedor.jid.Jid> updating = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<com.lanvedor.jid.Jid, Boolean>());

	/**
	 * onAllChanged fires on every call, even when the set already held or lacked the jid. The set
	 * is backed by a ConcurrentHashMap, so reading it needs no lock.
	 */
	public final void setUpdating(com.lanvedor.jid.Jid jid, boolean isUpdating) {
		if (isUpdating) {
			updating.add(jid);
		} else {
			updating.remove(jid);
		}
		notifyAllChanged();
	}
}
