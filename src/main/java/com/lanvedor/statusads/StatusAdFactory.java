/*
 * Turns an "ad" protocol node from the server into a profile, message or link StatusAd. Parsing
 * gathers problems rather than stopping at the first one: missing values are collected as short
 * malformation names, and a MalformedAdException carrying the tracking string and the whole list
 * is raised once a stage has been checked. Unknown action or media types are raised as
 * InvalidProtocolException instead. The injected Clock supplies the current time used for the ad's
 * expiry.
 */
package com.lanvedor.statusads;

import com.lanvedor.core.Clock;
import com.lanvedor.protocol.InvalidProtocolException;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.util.Checks;

import java.util.ArrayList;
import java.util.List;

public class StatusAdFactory {
    public static volatile StatusAdFactory instance;
    private final Clock clock;

    public StatusAdFactory(Clock clock) {
        this.clock = clock;
    }

    /**
     * Runs in stages: validate the node, read ttl, id and tracking, parse actor and media each in
     * its own try block, check caption and action, raise any collected malformations, then read
     * the action-specific fields, raise again, and finally build the subclass that matches the
     * action type.
     */
    public final StatusAd parse(ProtocolNode adNode) throws MalformedAdException, InvalidProtocolException {
        if (adNode == null || !"ad".equals(adNode.tag)) {
            throw new InvalidProtocolException("Invalid adNode from server");
        }
        List<String> malformations = new ArrayList<>();
        // ttl is given in seconds
        int ttl = adNode.getAttributeInt("ttl", 600);
        // Multiplying by 1000L makes the product a long, so a large ttl cannot overflow int; for
        // example, ttl 600 gives an expiry of now plus 600000 ms.
        long expiryTime = clock.currentTimeMillis() + ttl * 1000L;
        String id = adNode.getAttributeValue("id");
        // Read before the actor and media blocks because each later MalformedAdException raised
        // here carries this tracking string.
        String tracking = adNode.getRequiredChild("tracking").getData();

        ActorInfo actor;
        // The actor block records each missing piece instead of failing on the first, then raises
        // once; the catch below merges those names into the main list, so media and action
        // problems are still reported in the same exception.
        try {
            ProtocolNode actorNode = adNode.getRequiredChild("actor");
            List<String> actorMalformations = new ArrayList<>();
            String name = actorNode.getOptionalAttribute("name");
            if (name == null) {
                actorMalformations.add("actor-name");
            }
            String fbid = actorNode.getOptionalAttribute("fbid");
            if (fbid == null) {
                actorMalformations.add("actor-fbid");
            }
            ProtocolNode pictureNode = actorNode.getChild("picture");
            String pictureMimeType;
            String pictureUrl;
            if (pictureNode == null) {
                actorMalformations.add("actor-picture");
                pictureMimeType = null;
                pictureUrl = null;
            } else {
                pictureUrl = pictureNode.getOptionalAttribute("url");
                if (pictureUrl == null) {
                    actorMalformations.add("actor-picture-url");
                }
                pictureMimeType = pictureNode.getOptionalAttribute("mimetype");
                if (pictureMimeType == null) {
                    actorMalformations.add("actor-picture-mimetype");
                }
            }
            ProtocolNode fbDeeplinkNode = actorNode.getChild("fb_deeplink");
            String fbDeeplink = fbDeeplinkNode != null ? fbDeeplinkNode.getData() : null;
            if (fbDeeplink == null) {
                actorMalformations.add("actor-fb_deeplink");
            }
            ProtocolNode fbUrlNode = actorNode.getChild("fb_url");
            String fbUrl = fbUrlNode != null ? fbUrlNode.getData() : null;
            if (fbUrl == null) {
                actorMalformations.add("actor-fb_url");
            }
            ProtocolNode igDeeplinkNode = actorNode.getChild("ig_deeplink");
            String igDeeplink = igDeeplinkNode != null ? igDeeplinkNode.getData() : null;
            ProtocolNode igUrlNode = actorNode.getChild("ig_url");
            String igUrl = igUrlNode != null ? igUrlNode.getData() : null;
            ProtocolNode jidNode = actorNode.getChild("jid");
            String jid = jidNode != null ? jidNode.getData() : null;
            // Raising here skips the ActorInfo construction, so the checkNotNull calls that follow
            // only ever see values already confirmed present; jid and the two ig values are
            // optional and not checked.
            if (actorMalformations.size() > 0) {
                throw new MalformedAdException(null, actorMalformations);
            }
            actor = new ActorInfo(Checks.checkNotNull(fbid), Checks.checkNotNull(name), jid, Checks.checkNotNull(pictureUrl),
                    Checks.checkNotNull(pictureMimeType), Checks.checkNotNull(fbDeeplink), Checks.checkNotNull(fbUrl), igDeeplink, igUrl);
        } catch (MalformedAdException e) {
            malformations.addAll(e.malformations);
            actor = null;
        }

        // Caption is read from this same node further down, after the media block.
        ProtocolNode creativeNode = adNode.getRequiredChild("creative");
        StatusAd.Media media;
        try {
            ProtocolNode mediaNode = creativeNode.getRequiredChild("media");
            List<String> mediaMalformations = new ArrayList<>();
            String mediaUrl = mediaNode.getOptionalAttribute("url");
            if (mediaUrl == null) {
                mediaMalformations.add("creative-media-url");
            }
            String mediaMimeType = mediaNode.getOptionalAttribute("mimetype");
            if (mediaMimeType == null) {
                mediaMalformations.add("creative-media-mimetype");
            }
            String mediaTypeName = mediaNode.getOptionalAttribute("type");
            if (mediaTypeName == null) {
                mediaMalformations.add("creative-media-type");
            }
            // Size is optional, with 0 passed as its fallback, and is never reported as a
            // malformation.
            long size = mediaNode.getAttributeLong("size", 0L);
            int mediaType;
            // Maps the type name to the Media code: "image" gives 1 and "video" gives 2.
            if ("image".equals(mediaTypeName)) {
                mediaType = 1;
            } else if ("video".equals(mediaTypeName)) {
                mediaType = 2;
            } else if (mediaTypeName == null) {
                // A missing type name raises at once with whatever media names were collected so
                // far, which may include a missing url or mime type as well.
                throw new MalformedAdException(null, mediaMalformations);
            } else {
                // An unrecognised type name is a protocol error rather than a malformation; it is
                // not caught below, so it escapes parse and discards any malformations already
                // gathered.
                throw new InvalidProtocolException("Unsupported mediaType: " + mediaTypeName);
            }
            if (mediaMalformations.size() > 0) {
                throw new MalformedAdException(null, mediaMalformations);
            }
            media = new StatusAd.Media(mediaType, Checks.checkNotNull(mediaUrl), Checks.checkNotNull(mediaMimeType),
                    Checks.checkNotNull(Long.valueOf(size)).longValue());
        } catch (MalformedAdException e) {
            malformations.addAll(e.malformations);
            media = null;
        }

        // Caption is optional and may stay null all the way into the built ad.
        ProtocolNode captionNode = creativeNode.getChild("caption");
        String caption = captionNode != null ? captionNode.getData() : null;

        ProtocolNode actionNode = adNode.getRequiredChild("action");
        String actionType = actionNode.getOptionalAttribute("type");
        if (actionType == null) {
            malformations.add("action-type");
        }
        ProtocolNode ctaNode = actionNode.getChild("cta");
        String ctaText = ctaNode != null ? ctaNode.getData() : null;
        if (ctaText == null) {
            malformations.add("action-cta");
        }
        // Everything gathered so far is raised together before the action-specific checks run, so
        // those later checks only happen for ads whose actor, media, action type and cta are all
        // present.
        if (malformations.size() > 0) {
            throw new MalformedAdException(tracking, malformations);
        }

        String linkDomain = null;
        String linkTitle = null;
        String linkUrl = null;
        String linkDeeplink = null;
        String linkStoreDeeplink = null;
        String linkPackageName = null;
        String linkImageUrl = null;
        String linkImageMimeType = null;
        String linkSnippet = null;
        // actionType is non-null here because a missing one would have been raised just above;
        // values other than the three known ones fail as a protocol error.
        switch (Checks.checkNotNull(actionType)) {
            case "message":
                // actor is non-null because a malformed actor would have been raised already; the
                // jid, optional for other actions, is required for a message ad, and this name is
                // only reported when nothing else was wrong.
                if (Checks.checkNotNull(actor).jid == null) {
                    malformations.add("actor-jid");
                }
                // fall through: a message ad has no link fields either
            case "profile":
                break;
            case "link": {
                ProtocolNode linkDeeplinkNode = actionNode.getChild("link_deeplink");
                linkDeeplink = linkDeeplinkNode != null ? linkDeeplinkNode.getData() : null;
                ProtocolNode linkStoreDeeplinkNode = actionNode.getChild("link_store_deeplink");
                linkStoreDeeplink = linkStoreDeeplinkNode != null ? linkStoreDeeplinkNode.getData() : null;
                ProtocolNode linkPackageNameNode = actionNode.getChild("link_package_name");
                linkPackageName = linkPackageNameNode != null ? linkPackageNameNode.getData() : null;
                // Either deeplink needs a package name, and an app deeplink also needs a store
                // deeplink; for example, a link_deeplink with neither a store deeplink nor a
                // package name adds both names.
                if ((linkDeeplink != null || linkStoreDeeplink != null) && linkPackageName == null) {
                    malformations.add("action-link_package_name");
                }
                if (linkDeeplink != null && linkStoreDeeplink == null) {
                    malformations.add("action-link_store_deeplink");
                }
                ProtocolNode linkUrlNode = actionNode.getChild("link_url");
                linkUrl = linkUrlNode != null ? linkUrlNode.getData() : null;
                if (linkUrl == null) {
                    malformations.add("action-link_url");
                }
                ProtocolNode linkDomainNode = actionNode.getChild("link_domain");
                linkDomain = linkDomainNode != null ? linkDomainNode.getData() : null;
                if (linkDomain == null) {
                    malformations.add("action-link_domain");
                }
                ProtocolNode linkTitleNode = actionNode.getChild("link_title");
                linkTitle = linkTitleNode != null ? linkTitleNode.getData() : null;
                if (linkTitle == null) {
                    malformations.add("action-link_title");
                }
                ProtocolNode linkImageUrlNode = actionNode.getChild("link_image_url");
                linkImageUrl = linkImageUrlNode != null ? linkImageUrlNode.getData() : null;
                // The image mime type is only read and required when an image url is present; with
                // no url both stay null.
                if (linkImageUrl != null) {
                    ProtocolNode linkImageMimeTypeNode = actionNode.getChild("link_image_mime_type");
                    linkImageMimeType = linkImageMimeTypeNode != null ? linkImageMimeTypeNode.getData() : null;
                    if (linkImageMimeType == null) {
                        malformations.add("action-link_image_mime_type");
                    }
                } else {
                    linkImageMimeType = null;
                }
                ProtocolNode linkSnippetNode = actionNode.getChild("link_snippet");
                linkSnippet = linkSnippetNode != null ? linkSnippetNode.getData() : null;
                break;
            }
            default:
                throw new InvalidProtocolException("Unexpected action.type: " + actionType);
        }
        // Second raise, covering the action-specific names added by the switch above.
        if (malformations.size() > 0) {
            throw new MalformedAdException(tracking, malformations);
        }

        // Chooses the subclass by action type; all required values were checked above, so the
        // checkNotNull calls pass, while the optional link fields and caption may be null.
        switch (actionType) {
            case "profile":
                return new ProfileStatusAd(Checks.checkNotNull(id), Checks.checkNotNull(tracking), expiryTime,
                        Checks.checkNotNull(ctaText), caption, Checks.checkNotNull(actor), Checks.checkNotNull(media));
            case "message":
                return new MessageStatusAd(Checks.checkNotNull(id), Checks.checkNotNull(tracking), expiryTime,
                        Checks.checkNotNull(ctaText), caption, Checks.checkNotNull(actor), Checks.checkNotNull(media));
            case "link":
                return new LinkStatusAd(Checks.checkNotNull(id), Checks.checkNotNull(tracking), expiryTime,
                        Checks.checkNotNull(ctaText), caption, Checks.checkNotNull(actor), Checks.checkNotNull(media),
                        linkDeeplink, linkStoreDeeplink, linkPackageName, Checks.checkNotNull(linkUrl),
                        Checks.checkNotNull(linkDomain), linkImageUrl, linkImageMimeType, Checks.checkNotNull(linkTitle),
                        linkSnippet);
            default:
                throw new InvalidProtocolException("Unexpected action.type: " + actionType);
        }
    }
}
