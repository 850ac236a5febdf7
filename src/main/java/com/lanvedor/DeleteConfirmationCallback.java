/*
 * Applies the answer from the storage screen's delete confirmation dialog. It turns the activity's
 * checked rows into a category bit mask, saves the chat's clear settings, and sends one delete key
 * per category key string. It then returns a result to the caller by one of two paths. When
 * confirmation is false, the activity's shared memory model is adjusted in place. When it is true,
 * the model is recomputed by the storage store in an AsyncTask while a progress dialog shows. Rows
 * are read from activity.rowsByType by their keys 0 to 8, so the activity must have built them
 * before the dialog can answer.
 */
package com.lanvedor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.lanvedor.data.ChatMemoryModel;
import com.lanvedor.data.StorageCategories;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage.MessageKey;
import com.lanvedor.util.Checks;
import com.lanvedor.util.ConfirmationListener;

import app.common.util.helpers.StorageFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a reference to the activity whose rows, model and services it reads and writes;
 * showClearConfirmation creates a new one for each dialog.
 */
final class DeleteConfirmationCallback implements ConfirmationListener {
    final StorageUsageDetailActivity activity;

    DeleteConfirmationCallback(StorageUsageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * confirmation picks which of the two result paths runs below, and it also sets keepStarred to
     * its inverse.
     */
    @Override
    public final void onConfirm(boolean confirmation, boolean extraOption) {
        // Stays true only if the row scan below finds no row that is both enabled and unchecked;
        // it then decides whether the screen closes at once.
        boolean keepAllStarred = true;
        // Bit flags of the selected categories
        int categories = activity.rowsByType.get(0).checkBox.isChecked() ? 1 : 0;
        boolean textsChecked = activity.rowsByType.get(1).checkBox.isChecked();
        boolean audiosChecked = activity.rowsByType.get(2).checkBox.isChecked();
        boolean imagesChecked = activity.rowsByType.get(3).checkBox.isChecked();
        boolean videosChecked = activity.rowsByType.get(4).checkBox.isChecked();
        boolean contactsChecked = activity.rowsByType.get(5).checkBox.isChecked();
        boolean stickersChecked = activity.rowsByType.get(8).checkBox.isChecked();
        boolean documentsChecked = activity.rowsByType.get(6).checkBox.isChecked();
        boolean locationsChecked = activity.rowsByType.get(7).checkBox.isChecked();
        // Bits follow row keys 0 to 5 as 1 to 0x20, but stickers (row 8) take 0x40, documents (row
        // 6) 0x80 and locations (row 7) 0x100, so the bit order differs from the row order.
        // Example: GIF and image rows checked gives 1 | 8 = 9.
        if (textsChecked) {
            categories |= 2;
        }

        if (audiosChecked) {
            categories |= 4;
        }

        if (imagesChecked) {
            categories |= 8;
        }

        if (videosChecked) {
            categories |= 0x10;
        }

        if (contactsChecked) {
            categories |= 0x20;
        }

        if (stickersChecked) {
            categories |= 0x40;
        }

        if (documentsChecked) {
            categories |= 0x80;
        }

        if (locationsChecked) {
            categories |= 0x100;
        }

        // The jid is checked for null once here, before it goes into the saved settings and into
        // every key.
        Jid jid = Checks.checkNotNull(activity.contactJid);
        // XOR with true negates the value: confirmation true gives keepStarred false, and false
        // gives true. The same flag is saved in the settings and set on each key.
        boolean keepStarred = true ^ confirmation;
        // The chat's clear choice is stored as the text form of the mask before any delete is
        // sent.
        activity.messageService.storageSettings.updateClearSettings(jid, StorageCategories.describe(categories).toString(), keepStarred, true);
        // StorageCategories maps the mask to key strings and one key is built per string, so a
        // mask of 0 yields an empty list.
        List<String> keys = StorageCategories.getKeys(categories);
        List<MessageKey> messageKeys = new ArrayList<>(keys.size());
        Iterator<String> keyIterator = keys.iterator();

        while(keyIterator.hasNext()) {
            String key = keyIterator.next();
            messageKeys.add(new MessageKey.MessageKeyBuilder(jid, key, keepStarred));
        }

        // All keys go out in a single call to the message queue, with 0 as the second argument.
        activity.messageService.messageQueue.sendDeleteKeys(messageKeys, 0);
        // The outer while(true) runs its body once because it ends in return; the break below only
        // leaves the inner row scan.
        Iterator<StorageUsageDetailActivity.StorageUsageRow> rowIterator = activity.rowsByType.values().iterator();

        while(true) {
            StorageUsageDetailActivity.StorageUsageRow storageUsageRow;
            while(rowIterator.hasNext()) {
                storageUsageRow = rowIterator.next();
                // updateRows enables a row only when its count is above 0, so an enabled row left
                // unchecked means content remains in the chat.
                if (!storageUsageRow.checkBox.isChecked() && storageUsageRow.rowView.isEnabled()) {
                    keepAllStarred = false;
                    break;
                }
            }
            Intent intent = new Intent();
            // The jid goes back under the same extra key that onCreate reads, so the caller can
            // tell which chat changed.
            intent.putExtra("STORAGE_USAGE_CONTACT_JID", StorageFormatter.toRawString(activity.contactJid));
            if (!confirmation) {
                // Every row that had items was selected, so result 1 goes back with only the jid
                // and the screen closes.
                if (keepAllStarred) {
                    activity.setResult(1, intent);
                    activity.finish();
                } else {
                    // numGifs adds up the bytes of every unchecked category, not only GIFs, and
                    // numMessages adds up their counts. Checked categories are zeroed in the
                    // shared model. Example: images (5 items, 2000 bytes) and texts (10) left
                    // unchecked give 15 messages and 2000 bytes.
                    long numGifs = 0L;
                    int numMessages = 0;
                    if (activity.rowsByType.get(0).checkBox.isChecked()) {
                        activity.memoryModel.numberOfGifs = 0;

                        activity.memoryModel.mediaGifBytes = 0L;
                    } else {
                        numMessages += activity.memoryModel.numberOfGifs;
                        numGifs += activity.memoryModel.mediaGifBytes;
                    }

                    if (activity.rowsByType.get(1).checkBox.isChecked()) {
                        activity.memoryModel.numberOfTexts = 0;
                    } else {
                        numMessages += activity.memoryModel.numberOfTexts;
                    }

                    if (activity.rowsByType.get(2).checkBox.isChecked()) {
                        activity.memoryModel.numberOfAudios = 0;

                        activity.memoryModel.mediaAudioBytes = 0L;
                    } else {
                        numMessages += activity.memoryModel.numberOfAudios;
                        numGifs += activity.memoryModel.mediaAudioBytes;
                    }

                    if (activity.rowsByType.get(3).checkBox.isChecked()) {
                        activity.memoryModel.numberOfImages = 0;

                        activity.memoryModel.mediaImageBytes = 0L;
                    } else {
                        numMessages += activity.memoryModel.numberOfImages;
                        numGifs += activity.memoryModel.mediaImageBytes;
                    }

                    if (activity.rowsByType.get(4).checkBox.isChecked()) {
                        activity.memoryModel.numberOfVideos = 0;

                        activity.memoryModel.mediaVideoBytes = 0L;
                    } else {
                        numMessages += activity.memoryModel.numberOfVideos;
                        numGifs += activity.memoryModel.mediaVideoBytes;
                    }

                    if (activity.rowsByType.get(5).checkBox.isChecked()) {
                        activity.memoryModel.numberOfContacts = 0;
                    } else {
                        numMessages += activity.memoryModel.numberOfContacts;
                    }

                    if (activity.rowsByType.get(6).checkBox.isChecked()) {
                        activity.memoryModel.numberOfDocuments = 0;

                        activity.memoryModel.mediaDocumentBytes = 0L;
                    } else {
                        numMessages += activity.memoryModel.numberOfDocuments;
                        numGifs += activity.memoryModel.mediaDocumentBytes;
                    }

                    if (activity.rowsByType.get(7).checkBox.isChecked()) {
                        activity.memoryModel.numberOfLocations = 0;
                    } else {
                        numMessages += activity.memoryModel.numberOfLocations;
                    }

                    if (activity.rowsByType.get(8).checkBox.isChecked()) {
                        activity.memoryModel.numberOfStickers = 0;

                        activity.memoryModel.mediaStickerBytes = 0L;
                    } else {
                        numMessages += activity.memoryModel.numberOfStickers;
                        numGifs += activity.memoryModel.mediaStickerBytes;
                    }

                    // These totals replace the model's overall figures, so the toolbar size read
                    // by updateTotalSize shows only what is left.
                    activity.memoryModel.numberOfMessages = numMessages;
                    activity.memoryModel.overallSize = numGifs;
                    intent.putExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL", activity.memoryModel);
                    // Result 2 carries the adjusted model. The screen stays open, rebinds its rows
                    // and leaves selection mode.
                    activity.setResult(2, intent);
                    StorageUsageDetailActivity.updateModels(activity, activity.memoryModel);
                    StorageUsageDetailActivity.hideClearLayout(activity);
                }
            } else {
                // On this path the model is not adjusted locally; it is recomputed from storage.
                activity.showProgress(com.lanvedor.R.string.info_update_dialog_title);
                activity.backgroundExecutor.execute(new AsyncTask() {
                    @Override
                    protected final Object doInBackground(Object[] params) {
                        long start = SystemClock.elapsedRealtime();
                        com.lanvedor.data.StorageUsageStore storageUsageStore = activity.storageUsageStore;
                        Jid contactJid = activity.contactJid;
                        // The model is recomputed for this chat and written back to the store
                        // before it is returned to onPostExecute.
                        ChatMemoryModel memoryModel = storageUsageStore.computeMemoryModel(contactJid);
                        storageUsageStore.updateMemoryModel(contactJid, memoryModel);
                        long elapsedTime = SystemClock.elapsedRealtime() - start;
                        // Pads the work so the progress dialog stays up for at least 500 ms. For
                        // example, a 120 ms compute is followed by a 380 ms sleep.
                        if (elapsedTime < 500L) {
                            SystemClock.sleep(500L - elapsedTime);
                        }

                        return memoryModel;
                    }

                    @Override
                    protected final void onPostExecute(Object result) {
                        ChatMemoryModel memoryModel = (ChatMemoryModel)result;
                        activity.dismissProgress();
                        // Zero messages left gives result 1 and closes the screen, as on the local
                        // path. Otherwise result 2 carries the fresh model and the rows are
                        // rebound.
                        if (memoryModel.numberOfMessages == 0) {
                            activity.setResult(1, intent);
                            activity.finish();
                        } else {
                            intent.putExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL", memoryModel);
                            activity.setResult(2, intent);
                            StorageUsageDetailActivity.updateModels(activity, memoryModel);
                            StorageUsageDetailActivity.hideClearLayout(activity);
                        }

                    }
                }, new Void[0]);
            }

            return;
        }
    }

    /**
     * Dismissing the dialog changes nothing, and the rows keep their checks.
     */
    @Override
    public final void onCancel() {
    }
}
