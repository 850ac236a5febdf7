/*
 * Builds business search requests and parses their answers for BizSearchActivity. buildQuery
 * produces the iq node that the activity sends with this manager as the response handler. The
 * ContactManager callbacks then either parse a result child into a SearchResult or report a
 * failure. Each parsed business is also recorded in BusinessProfileStore. Results are forwarded
 * only to the activity currently set in listener, and a null listener drops them.
 */
package com.lanvedor.biz.search;

import android.location.Location;
import android.text.TextUtils;

import app.common.util.helpers.StorageFormatter;

import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;

import java.util.ArrayList;
import java.util.List;

public class BizSearchManager implements ContactManager {
    /**
     * Also used by BizSearchActivity to get request ids and send the query.
     */
    final MessageTransport messageSender;
    private final JidFactory jidFactory;
    /**
     * Shared instance, created lazily by BizSearchActivity's constructor.
     */
    public static volatile BizSearchManager instance;
    /**
     * Set in BizSearchActivity.onResume and cleared in onPause; every callback checks it for null
     * before forwarding.
     */
    BizSearchActivity listener;

    public BizSearchManager(MessageTransport messageSender, JidFactory jidFactory) {
        this.messageSender = messageSender;
        this.jidFactory = jidFactory;
    }

    /**
     * Builds an iq of type get addressed to the chat server's domain. Its search node always holds the query
     * text, and holds a location child only when a location is given, with latitude and longitude
     * as decimal strings.
     */
    static ProtocolNode buildQuery(String id, String queryText, Location location) {
        ProtocolAttribute[] iqAttributes = new ProtocolAttribute[]{new ProtocolAttribute("id", id), new ProtocolAttribute("type", "get"), new ProtocolAttribute("xmlns", "w:biz:search"), new ProtocolAttribute("to", MessageTransport.SERVER_DOMAIN)};
        ProtocolNode queryNode = new ProtocolNode("query", null, queryText);
        List<ProtocolNode> children = new ArrayList<>();
        children.add(queryNode);
        if (location != null) {
            ProtocolAttribute[] locationAttributes = new ProtocolAttribute[]{new ProtocolAttribute("latitude", String.valueOf(location.getLatitude())), new ProtocolAttribute("longitude", String.valueOf(location.getLongitude()))};
            ProtocolNode locationNode = new ProtocolNode("location", locationAttributes);
            children.add(locationNode);
        }

        // The search node always carries verified_level formatted from level 2 by
        // StorageFormatter, next to the query child and the optional location child.
        ProtocolAttribute[] searchAttributes = new ProtocolAttribute[]{new ProtocolAttribute("verified_level", StorageFormatter.verifiedLevelToString(2))};
        ProtocolNode[] childArray = new ProtocolNode[children.size()];
        ProtocolNode searchNode = new ProtocolNode("search", searchAttributes, children.toArray(childArray));
        return new ProtocolNode("iq", iqAttributes, searchNode);
    }

    @Override
    public final void onDeliveryFailure(final String requestId) {
        if(this.listener != null) {
            this.listener.onFailed(requestId);
        }

    }

    @Override
    public final void onSuccess(String requestId, ProtocolNode node) {
        SearchResult result = new SearchResult();
        ProtocolNode resultNode = node.getChild("result");
        if(resultNode != null) {
            result.sessionId = resultNode.getAttribute("session_id", "-1");
            if(resultNode.children != null) {
                List<ProtocolNode> businessNodes = resultNode.getChildren("business");
                int count = businessNodes.size();

                for(int index = 0; index < count; ++index) {
                    ProtocolNode businessNode = businessNodes.get(index);
                    BusinessInfo business = new BusinessInfo();
                    String jidText = businessNode.getAttribute("jid", "");
                    if(!TextUtils.isEmpty(jidText)) {
                        business.jid = this.jidFactory.fromString(jidText);
                        business.verifiedLevel = StorageFormatter.parseVerifiedLevel(businessNode.getAttribute("verified_level", StorageFormatter.verifiedLevelToString(1)));
                        ProtocolNode nameNode = businessNode.getChild("name");
                        if(nameNode != null) {
                            business.name = nameNode.getDataString();
                        }

                        ProtocolNode thumbnailNode = businessNode.getChild("thumbnail_url");
                        if(thumbnailNode != null) {
                            business.thumbnailUrl = thumbnailNode.getDataString();
                        }

                        ProtocolNode verticalNode = businessNode.getChild("vertical_name");
                        if(verticalNode != null) {
                            business.verticalName = verticalNode.getDataString();
                        }

                        ProtocolNode addressNode = businessNode.getChild("address");
                        if(addressNode != null) {
                            business.address = addressNode.getDataString();
                        }

                        ProtocolNode descriptionNode = businessNode.getChild("description");
                        if(descriptionNode != null) {
                            business.description = descriptionNode.getDataString();
                        }

                        ProtocolNode locationNode = businessNode.getChild("location");
                        if(locationNode != null) {
                            // Coordinates are read as strings and parsed as decimals; an absent
                            // attribute falls back to "0.0".
                            business.latitude = Double.valueOf(locationNode.getAttribute("latitude", "0.0")).doubleValue();
                            business.longitude = Double.valueOf(locationNode.getAttribute("longitude", "0.0")).doubleValue();
                        }

                        // the server lists it as a business: its contact shows as one, by the name the server gave
                        com.lanvedor.data.BusinessProfileStore.getInstance().setBusiness(business.jid, business.verticalName, business.name, business.verifiedLevel);
                        result.businesses.add(business);
                    }
                }
            }

            if(this.listener != null) {
                this.listener.onResults(result, requestId);
            }
        }

    }

    @Override
    public final void onError(String requestId, ProtocolNode node) {
        ProtocolNode errorNode = node.getChild("error");
        if(errorNode != null) {
            String code = errorNode.getAttribute("code", null);
            if(code != null) {
                Integer.parseInt(code);
                if(this.listener != null) {
                    this.listener.onFailed(requestId);
                }
            }
        }

    }

    public interface SearchListener {
        void onResults(SearchResult result, String requestId);

        void onFailed(String requestId);
    }
}
