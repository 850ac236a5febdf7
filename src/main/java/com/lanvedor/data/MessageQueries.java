/*
 * Holds the SQL text, as static string constants, that other code in the package runs with bound
 * parameters against the messages, call_logs, chat_view, status_list and deleted_chat_jobs tables.
 * Most message queries share one long column list and append the same IFNULL clause, which hides
 * rows cleared by the newest deleted_chat_jobs row for that chat. Joined queries qualify their
 * columns through prefixColumns, which runs while the class initializes. Callers must bind each
 * '?' in the order it appears in the string, including repeated chat jids.
 */
package com.lanvedor.data;

/**
 * Has only static package-private constants and one helper, so nothing here needs an instance.
 */
public abstract class MessageQueries {
    /**
     * Expands to "(needs_push!=2 OR key_remote_jid LIKE '%broadcast')". A jid ending in
     * "broadcast" passes whatever its needs_push is. A NULL needs_push makes the first test NULL,
     * so such a row passes only through the broadcast test.
     */
    static final String needsPushFilter = "(needs_push!="+ Integer.toString(2) +" OR key_remote_jid LIKE '%broadcast')";

    /**
     * Binds two parameters: an exclusive upper bound on status, then an exclusive lower bound on
     * _id. The deletion clause keeps a row if its _id is above the chat's latest
     * deleted_message_id, or if it is starred and above deleted_starred_message_id, or if the
     * latest job's categories are non-null and do not contain the row's type in quotes. For
     * example, media_wa_type 5 is tested with the pattern '%"5"%'. If the chat has no job, both
     * thresholds fall back to 1. If no branch is true, the row is dropped, and a NULL result also
     * counts as dropped through IFNULL(...,0). Sorting by ascending _id lets the last _id read
     * become the next lower bound.
     */
    static final String outgoingMessagesQuery =
            "SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, forwarded, preview_type, received_timestamp, _id, key_remote_jid" +
                    " FROM messages" +
                    " WHERE key_from_me=1 AND status<? AND _id>? AND " + needsPushFilter +
                    " AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) NOT LIKE " + "'%\"'|| messages.media_wa_type ||'\"%')), 0)" +
                    " ORDER BY _id ASC";

    /**
     * Binds an exact status, then an exclusive minimum timestamp. There is no DISTINCT, so a jid
     * comes back once for each matching message, oldest first.
     */
    static final String pendingOutgoingJidsQuery = "SELECT key_remote_jid FROM messages" +
            " WHERE key_from_me=1 AND status=? AND timestamp>?" +
            " AND " + needsPushFilter +
            " AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) NOT LIKE " + "'%\"'|| messages.media_wa_type ||'\"%')), 0)" +
            " ORDER BY timestamp ASC";

    /**
     * Binds the chat jid and an exclusive minimum timestamp. The inner query takes the largest _id
     * per remote_resource among incoming media_wa_type 5 rows, and the join returns that full row.
     * For example, if sender A has rows 10 and 14, only 14 is returned. NULL remote_resource
     * groups never satisfy the join equality, so they are dropped. This query applies no deletion
     * filter.
     */
    static final String latestAudioPerSenderQuery =
            "SELECT " + prefixColumns("c", "key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, forwarded, preview_type, received_timestamp, _id") +
                    " FROM messages c INNER JOIN ( " +
                    "SELECT remote_resource,max(_id) AS maxid" +
                    " FROM messages" +
                    " WHERE key_remote_jid=? AND key_from_me=0 AND timestamp>? AND media_wa_type=5" +
                    " GROUP BY remote_resource" + // select the current latest audio per sender (remote_resource)
                    " ) b ON c.remote_resource=b.remote_resource AND c._id=b.maxid" +
                    " ORDER BY _id DESC";

    /**
     * SQLite reads "LIMIT ?,?" as offset first, then row count. Results are paged newest call-log
     * row first. Only media_wa_type 8 rows that have a call_logs entry are returned.
     */
    static final String callLogMediaQuery =
            "SELECT " + prefixColumns("m", "key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, forwarded, preview_type, received_timestamp, _id") +
                    ", m.key_remote_jid, transaction_id" +
                    " FROM call_logs cl INNER JOIN messages m ON cl.message_row_id=m._id" +
                    " WHERE media_wa_type=8" +
                    " ORDER BY cl._id DESC" +
                    " LIMIT ?,?";

    /**
     * Binds one inclusive minimum for cl.timestamp. It keeps incoming type 8 rows whose
     * call_result is 2 and returns at most the 100 newest call-log rows.
     */
    static final String missedCallMediaQuery =
            "SELECT " + prefixColumns("m", "key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, forwarded, preview_type, received_timestamp, _id") +
                    ", m.key_remote_jid, transaction_id" +
                    " FROM call_logs cl INNER JOIN messages m ON cl.message_row_id=m._id" +
                    " WHERE key_from_me=0 AND media_wa_type=8 AND call_result=2 AND cl.timestamp>=?" +
                    " ORDER BY cl._id DESC" +
                    " LIMIT 100";

    /**
     * Binds eight parameters in this order: chat jid, exclusive status bound, exclusive lower
     * timestamp, exclusive upper timestamp, then the same chat jid four more times. The deletion
     * subqueries compare against a parameter here, not against messages.key_remote_jid.
     */
    static final String outgoingChatMessagesQuery =
            "SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, forwarded, preview_type, received_timestamp, _id, key_remote_jid" +
                    " FROM messages" +
                    " WHERE key_from_me=1 AND key_remote_jid=?" +
                    " AND status<?" +
                    " AND timestamp>?" +
                    " AND timestamp<?" +
                    " AND " + needsPushFilter +
                    " AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) NOT LIKE " + "'%\"'|| messages.media_wa_type ||'\"%')), 0)" +
                    " ORDER BY timestamp ASC";

    /**
     * Binds six parameters: chat jid, exclusive minimum _id, then the chat jid four times for the
     * deletion subqueries. It keeps outgoing rows, plus incoming rows with media_wa_type 2 and
     * origin 1. There is no ORDER BY, so row order is not fixed. The needs_push filter is not
     * applied.
     */
    static final String receiptStatusQuery = "SELECT key_id, key_from_me, receipt_server_timestamp, receipt_device_timestamp, read_device_timestamp, played_device_timestamp, status FROM messages WHERE key_remote_jid=?" +
            " AND (key_from_me=1 OR (media_wa_type=" + Integer.toString(2) + " AND origin=" + Integer.toString(1) + "))" +
            " AND _id>? " +
            " AND " +
                "IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) " +
                "OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) " +
                "OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) IS NOT NULL " +
                "AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)";

    /**
     * Takes no parameters. For each visible chat it picks the incoming messages in the window
     * above last_read_receipt_sent_message_row_id and up to last_read_message_row_id. For example,
     * sent 100 and read 105 give _ids 101 to 105. Chats whose sent id is 0 or less are skipped.
     * Types 8, 10 and 15 are excluded. The alias names the jid column in the result, because the
     * prefixed list leaves it out.
     */
    static final String unreadReceiptMessagesQuery =
            "SELECT " + prefixColumns("messages", "key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, forwarded, preview_type, received_timestamp, _id") +
                    ", messages.key_remote_jid AS messages_key_remote_jid" +
                    " FROM messages,chat_view" +
                    " WHERE messages.key_remote_jid=chat_view.raw_string_jid" +
                    " AND messages.key_from_me=0" +
                    " AND chat_view.last_read_message_row_id>=messages._id" +
                    " AND chat_view.last_read_receipt_sent_message_row_id<messages._id" +
                    " AND chat_view.last_read_receipt_sent_message_row_id>0" +
                    " AND messages.media_wa_type!=8" +
                    " AND messages.media_wa_type!=10" +
                    " AND messages.media_wa_type != 15" +
                    " AND (chat_view.hidden IS NULL OR hidden=0)" +
                    " AND " + "IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)" +
                    " ORDER BY messages._id DESC" + // limit unread receipts messages to the latest 4096
                    " LIMIT 4096";

    /**
     * Applies the same window as the unread query, but only to rows in the 'status@broadcast'
     * chat. Each row's sender (remote_resource) is matched to its status_list entry, and only type
     * 15 is excluded. There is no hidden-chat test here.
     */
    static final String statusReceiptMessagesQuery =
            "SELECT " + prefixColumns("messages", "key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, forwarded, preview_type, received_timestamp, _id") +
                    ", messages.key_remote_jid AS messages_key_remote_jid" +
                    " FROM messages,status_list" +
                    " WHERE messages.key_remote_jid='status@broadcast'" +
                    " AND messages.remote_resource=status_list.key_remote_jid" +
                    " AND messages.key_from_me=0" +
                    " AND status_list.last_read_message_table_id>=messages._id" +
                    " AND status_list.last_read_receipt_sent_message_table_id<messages._id" +
                    " AND status_list.last_read_receipt_sent_message_table_id>0" +
                    " AND messages.media_wa_type != 15" +
                    " AND " + "IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)" +
                    " ORDER BY messages._id DESC" +
                    " LIMIT 4096"; // limit status receipt messages to the latest 4096

    /**
     * The derived table keeps only the newest deleted_chat_jobs row per jid, chosen as MAX(_id)
     * per group. The LEFT JOIN leaves the fix_ columns NULL for chats that have no job.
     * prefixColumns keeps the AS aliases intact, because it only rewrites commas followed by
     * whitespace.
     */
    static final String chatViewQuery =
            "SELECT _id, raw_string_jid, display_message_row_id, last_read_message_row_id, last_read_receipt_sent_message_row_id, archived, sort_timestamp, mod_tag, gen, spam_detection, plaintext_disabled, vcard_ui_dismissed, change_number_notified_message_row_id, subject, last_message_row_id, unseen_message_count, unseen_missed_calls_count, unseen_row_count, unseen_earliest_message_received_time, last_important_message_row_id, show_group_description, hidden" +
                    ", " + prefixColumns("deleted_columns", "deleted_message_id AS fix_deleted_message_id, deleted_starred_message_id AS fix_deleted_starred_message_id, deleted_message_categories AS fix_deleted_message_categories") +
                    " FROM chat_view" +
                    " LEFT JOIN (SELECT key_remote_jid, deleted_message_id, deleted_starred_message_id, deleted_message_categories FROM deleted_chat_jobs WHERE _id IN (SELECT MAX(_id) FROM deleted_chat_jobs GROUP BY key_remote_jid)) AS deleted_columns ON chat_view.raw_string_jid=deleted_columns.key_remote_jid" +
                    " WHERE (hidden IS NULL OR hidden" +
                    "=0)";

    // Qualifies every column of a comma-separated list with the given table alias.
    private static String prefixColumns(String prefix, String columns){
        // Prepends the prefix to the first column and replaces every comma plus its following
        // whitespace with ",prefix.". For example, ("c", "a, b") gives "c.a,c.b". A comma with no
        // space after it is not matched, so ("c", "a,b") gives "c.a,b".
        return prefix + "." + columns.replaceAll(",\\s+", "," + prefix + ".");
    }

}
