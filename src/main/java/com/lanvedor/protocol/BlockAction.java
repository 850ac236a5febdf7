package com.lanvedor.protocol;

import java.util.List;

/** A web client's change of the block list: "add" or "remove" of the jids. */
public final class BlockAction {
    public String action;
    public List<String> jids;
}
