/*
 * Opens an ad's link when its preview card is tapped, then logs the route taken. It hides the
 * overlay and preview, tries the app deeplink, then the store deeplink, then the plain URL, and
 * records the route as the key of an "ad_open_link" event.
 */
package com.lanvedor.statusplayback.content;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.statusads.LinkStatusAd;
import com.lanvedor.statusads.AdAsset;
import com.lanvedor.statusads.StatusAdLogger;
import com.lanvedor.util.SafeClickListener;

final class OpenLinkClickListener extends SafeClickListener {
    final AdCtaContent content;
    final ViewGroup group;
    final LinkStatusAd linkAd;

    @Override
    public final void onSafeClick(View view) {
        // key names the route that succeeded. After a plain URL open it is null only when the ad
        // has no deeplinks at all.
        String key = null;
        Intent intent;
        this.content.actionLogger.logNavAction(this.content.mStatusMessage, "open_link_button_tap");
        this.group.setVisibility(View.GONE);
        if (this.content.linkPreview != null) {
            this.content.linkPreview.setVisibility(View.GONE);
        }
        // The app deeplink is tried only when a store deeplink also exists. An ad with a deeplink
        // but no store deeplink goes straight to the URL, with key "link_url".
        if (this.linkAd.linkDeeplink != null && this.linkAd.linkStoreDeeplink != null) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(this.linkAd.linkDeeplink));
            intent.setPackage(this.linkAd.linkPackageName);
            if (this.content.adFileManager.isIntentResolvable(intent)) {
                this.content.appSessionManager.startActivity(this.content.rootView.getContext(), intent);
                key = "link_deeplink";
            }
        }
        // Examples: with both deeplinks set, the app absent and the store intent resolvable, the
        // key is "link_store_deeplink"; if neither resolves, the URL opens with "link_url"; with
        // no deeplinks, the URL opens and the key stays null.
        if (key == null) {
            if (this.linkAd.linkStoreDeeplink != null) {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.linkAd.linkStoreDeeplink));
                intent.setPackage("com.android.vending");
                if (this.content.adFileManager.isIntentResolvable(intent)) {
                    this.content.appSessionManager.startActivity(this.content.rootView.getContext(), intent);
                    key = "link_store_deeplink";
                } else {
                    this.content.appSessionManager.openUri(this.content.rootView.getContext(), Uri.parse(this.linkAd.linkUrl));
                    key = (this.linkAd.linkDeeplink == null && this.linkAd.linkStoreDeeplink == null) ? null : "link_url";
                }
            } else {
                this.content.appSessionManager.openUri(this.content.rootView.getContext(), Uri.parse(this.linkAd.linkUrl));
                key = (this.linkAd.linkDeeplink == null && this.linkAd.linkStoreDeeplink == null) ? null : "link_url";
            }
        }
        StatusAdLogger statusAdLogger = this.content.actionLogger;
        // The event carries the ad's tracking value as title, its id as url and the route key, and
        // it goes out through logEventNow.
        AdAsset.Builder builder = new AdAsset.Builder("ad_open_link");
        builder.title = this.linkAd.tracking;
        builder.url = this.linkAd.id;
        builder.key = key;
        statusAdLogger.logEventNow(builder.build());
    }

    OpenLinkClickListener(AdCtaContent content, ViewGroup group, LinkStatusAd linkAd) {
        this.content = content;
        this.group = group;
        this.linkAd = linkAd;
    }
}
