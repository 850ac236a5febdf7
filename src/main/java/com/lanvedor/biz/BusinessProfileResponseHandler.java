/*
 * Handles the server's reply to a business profile request. For each profile child with a usable
 * jid it takes the verified name, verified level and category. Then, on the main thread, it stores
 * them with BusinessProfileStore and tells ContactChangeNotifier the contact changed. read turns
 * one profile node into a BusinessProfileData, of which only the category is used here. Errors and
 * delivery failures are only logged.
 */
package com.lanvedor.biz;

import android.os.Handler;
import android.os.Looper;

import app.common.util.helpers.StorageFormatter;

import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.data.BusinessProfileData;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.util.Log;

/**
 * Takes the server's reply to a business profile request: the contact's verified name and level,
 * then tells the screens that the contact changed. ProtocolReader hands each profile of the reply
 * on as code 125, whose listener stores it and tells the screens again.
 */
public final class BusinessProfileResponseHandler implements ContactManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onSuccess(String tag, ProtocolNode node) {
        ProtocolNode profiles = node.getChild("business_profile");
        if (profiles == null) {
            return;
        }
        for (ProtocolNode profileNode : profiles.getChildren("profile")) {
            final Jid jid = JidFactory.getInstance().fromString(profileNode.getAttribute("jid", null));
            // A profile whose jid attribute is missing or yields no jid is skipped, and the rest
            // of the reply is still handled.
            if (jid == null) {
                continue;
            }
            final String verifiedName = profileNode.getAttribute("verified_name", null);
            final int verifiedLevel = StorageFormatter.parseVerifiedLevel(profileNode.getAttribute("verified_level", null));
            // the server tells that the jid is a business
            final String category = read(profileNode).category;
            // The store write and the notification are posted together, store first, so a screen
            // that refreshes on the notification already reads the new values.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BusinessProfileStore.getInstance().setBusiness(jid, category, verifiedName, verifiedLevel);
                    ContactChangeNotifier.instance.notifyContactChanged(jid);
                }
            });
        }
    }

    /** A business's profile as a profile node of the server's reply gives it. */
    public static BusinessProfileData read(ProtocolNode profileNode) {
        // Each text field is the data of the like-named child, or null when that child is absent.
        // The description goes through the constructor.
        BusinessProfileData profile = new BusinessProfileData(text(profileNode, "description"));
        profile.tag = profileNode.getAttribute("tag", null);
        profile.category = text(profileNode, "category");
        profile.email = text(profileNode, "email");
        profile.hours = text(profileNode, "hours");
        ProtocolNode address = profileNode.getChild("address");
        if (address != null) {
            profile.address = address.getDataString();
            String latitude = address.getAttribute("latitude", null);
            String longitude = address.getAttribute("longitude", null);
            // A missing coordinate attribute stays null. A latitude of "12.5" becomes 12.5.
            profile.latitude = latitude == null ? null : Double.valueOf(latitude);
            profile.longitude = longitude == null ? null : Double.valueOf(longitude);
        }
        // Every website child is appended in reply order, so a profile can carry several sites.
        for (ProtocolNode website : profileNode.getChildren("website")) {
            profile.websites.add(website.getDataString());
        }
        // Only the presence of a catalog child counts; its content is not read.
        profile.hasCatalog = profileNode.getChild("catalog") != null;
        return profile;
    }

    private static String text(ProtocolNode node, String childTag) {
        ProtocolNode child = node.getChild(childTag);
        return child == null ? null : child.getDataString();
    }

    @Override
    public void onError(String tag, ProtocolNode node) {
        Log.w("biz/profile/error " + tag + " " + node);
    }

    @Override
    public void onDeliveryFailure(String tag) {
        Log.w("biz/profile/delivery-failure " + tag);
    }
}
