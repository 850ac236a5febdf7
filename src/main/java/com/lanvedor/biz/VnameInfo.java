package com.lanvedor.biz;

/**
 * A business's verified name as the server names it in a check request.
 */
public final class VnameInfo {
    public final String jid;
    public final String vname;
    public final String fromTo;

    public VnameInfo(String jid, String vname, String fromTo) {
        this.jid = jid;
        this.vname = vname;
        this.fromTo = fromTo;
    }
}
