/*
 * Opens the contact info screen for a tapped search result, using a scene transition that animates
 * the row's thumbnail as the shared element. The transition name comes from the adapter's
 * BotHelper. The jid is always set for businesses that BizSearchManager adds to a result, because
 * it skips nodes without one.
 */
package com.lanvedor.biz.search;

import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.lanvedor.R;
import com.lanvedor.ContactInfo;
import com.lanvedor.util.Checks;

final class ResultClickListener implements View.OnClickListener {
    private final BizSearchAdapter adapter;
    private final ResultViewHolder holder;
    private final BusinessInfo business;

    ResultClickListener(BizSearchAdapter adapter, ResultViewHolder holder, BusinessInfo business) {
        this.adapter = adapter;
        this.holder = holder;
        this.business = business;
    }

    @Override
    public final void onClick(View view) {
        BizSearchAdapter adapter = this.adapter;
        ResultViewHolder holder = this.holder;
        BusinessInfo business = this.business;
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(adapter.activity, holder.thumbnail,
                adapter.transitionNamer.getString(R.string.transition_photo));

        ContactInfo.start(Checks.checkNotNull(business.jid), adapter.activity, options);
    }
}
