package com.lanvedor.biz;

/**
 * One entry of a business list reply.
 */
public final class BizListItem {
    public final String jid;

    public BizListItem(String jid) {
        this.jid = jid;
    }
}
