/*
 * Tells DiffUtil how an old list of search results maps onto a new one. Rows count as the same
 * business when their jids are equal, and their contents are compared with BusinessInfo.equals.
 */
package com.lanvedor.biz.search;

import android.support.v7.util.DiffUtil;

import app.common.util.helpers.compat.CompatHelpers;

import java.util.List;

public final class SearchDiffCallback extends DiffUtil.Callback {
    private final List<BusinessInfo> newList;
    private final List<BusinessInfo> oldList;

    /**
     * The new list comes first, then the old one; BizSearchActivity passes the fresh results and
     * then the adapter's current list.
     */
    public SearchDiffCallback(List<BusinessInfo> newList, List<BusinessInfo> oldList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public final int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return CompatHelpers.Equality.equal(this.oldList.get(oldItemPosition).jid, this.newList.get(newItemPosition).jid);
    }

    @Override
    public final int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        BusinessInfo oldItem = this.oldList.get(oldItemPosition);
        BusinessInfo newItem = this.newList.get(newItemPosition);

        // BusinessInfo declares no equals of its own, so this compares references. Objects parsed
        // from a fresh answer never match the old ones, so rows kept by jid are dispatched as
        // changes and rebound.
        return oldItem.equals(newItem);
    }
}
