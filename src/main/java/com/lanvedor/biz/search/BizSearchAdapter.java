/*
 * Binds each parsed business to a result row: the thumbnail from its URL or the loader's default,
 * the name with a verified icon at level 3, the phone number taken from the jid, and the optional
 * vertical, address and description. The businesses list is filled directly by BizSearchActivity,
 * which then notifies the adapter; this class only reads the list. Each bind attaches a new
 * ResultClickListener that opens the contact screen for that row's business.
 */
package com.lanvedor.biz.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvedor.R;
import com.lanvedor.ViewInflater;
import com.lanvedor.bot.BotHelper;
import com.lanvedor.contact.ContactIdentity;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.thumbnail.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public final class BizSearchAdapter extends RecyclerView.Adapter {
    Activity activity;
    private AccountInfo context;
    private ThumbnailLoader thumbnailLoader;
    /**
     * Owned and changed by BizSearchActivity.onResults. Any change must be followed by a notify
     * call or a diff dispatch.
     */
    List<BusinessInfo> businesses = new ArrayList();
    BotHelper transitionNamer;

    public BizSearchAdapter(Activity activity, AccountInfo context, BotHelper transitionNamer, ThumbnailLoader thumbnailLoader) {
        this.activity = activity;
        this.context = context;
        this.transitionNamer = transitionNamer;
        this.thumbnailLoader = thumbnailLoader;
    }

    @Override
    public final int getItemCount() {
        return this.businesses.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        return new ResultViewHolder(ViewInflater.inflate(this.context, this.activity.getLayoutInflater(), R.layout.biz_search_result_row, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        ResultViewHolder holder = (ResultViewHolder) rawHolder;
        BusinessInfo business = this.businesses.get(position);
        ResultClickListener clickListener = new ResultClickListener(this, holder, business);
        ThumbnailLoader thumbnailLoader = this.thumbnailLoader;
        ImageView thumbnailView = holder.thumbnail;

        // With no URL the default drawable is set. If the loader has no default, the image view
        // keeps whatever it last showed.
        if (!TextUtils.isEmpty(business.thumbnailUrl)) {
            thumbnailLoader.load(business.thumbnailUrl, thumbnailView);
        } else if (thumbnailLoader.defaultDrawable != null) {
            thumbnailView.setImageDrawable(thumbnailLoader.defaultDrawable);
        }

        holder.name.setText(business.name);

        // The trailing verified icon is set only for level 3, and cleared from a recycled holder
        // otherwise.
        if (business.verifiedLevel == 3) {
            holder.name.setTrailingIcon(R.drawable.ic_verified, R.dimen.verified_indicator_padding);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.phoneNumber.setText(ContactIdentity.getPhoneNumber(business.jid));
        // The separator is shown only when both the vertical and the address are non-empty (0 is
        // VISIBLE, 8 is GONE). For example, a business with a vertical but no address shows no
        // separator.
        holder.verticalSeparator.setVisibility(TextUtils.isEmpty(business.verticalName) ||
                TextUtils.isEmpty(business.address) ? 8 : 0);

        ResultViewHolder.setTextOrHide(holder.vertical, business.verticalName);
        ResultViewHolder.setTextOrHide(holder.address, business.address);
        ResultViewHolder.setTextOrHide(holder.description, business.description);

        holder.container.setOnClickListener(clickListener);
    }
}
