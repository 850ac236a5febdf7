/*
 * Column name lists for the two status-ad tables that StatusAdOpenHelper creates.
 */
package com.lanvedor.statusads;

public final class StatusAdColumns {
    /**
     * Same names and order as the actors table columns, leaving out _id and fbid; adColumns
     * follows the ads table in order, leaving out only _id.
     */
    public static final String[] profileColumns = new String[] { "name", "jid", "photo_url", "photo_mimetype", "fb_deeplink", "fb_url", "ig_deeplink", "ig_url" };
    public static final String[] adColumns = new String[] { "id", "tracking_token", "expiration_server_time_millis", "creative_media_type", "creative_media_mimetype", "creative_media_url", "creative_media_size", "creative_caption", "action_type", "action_cta", "action_link_deep_link", "action_link_deep_store_link", "action_link_package_name", "action_link_url", "action_link_domain", "action_link_image_url", "action_link_image_mimetype", "action_link_title", "action_link_snippet", "fbid" };

}
