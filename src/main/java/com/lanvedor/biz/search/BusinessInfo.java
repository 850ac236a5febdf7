/*
 * Holds one business parsed from a search answer; verifiedLevel defaults to 1 and the coordinates
 * to 0.0 when the answer leaves them out.
 */
package com.lanvedor.biz.search;

import com.lanvedor.jid.Jid;

public final class BusinessInfo {
    public String name;
    public Jid jid;
    public int verifiedLevel = 1;
    public String verticalName;
    public String address;
    public String description;
    public double latitude = 0.0D;
    public double longitude = 0.0D;
    public String thumbnailUrl;
}
