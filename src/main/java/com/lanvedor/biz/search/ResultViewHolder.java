/*
 * Holds the views of one search result row, looked up once by id when the row is inflated, so that
 * BizSearchAdapter can rebind them for each business. setTextOrHide lets optional fields vanish
 * from the row when empty.
 */
package com.lanvedor.biz.search;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.TextEmojiLabel;
import com.lanvedor.ThumbnailButton;
import com.lanvedor.WaTextView;

final class ResultViewHolder extends RecyclerView.ViewHolder {
    final View container;
    final ThumbnailButton thumbnail;
    final TextEmojiLabel name;
    final TextEmojiLabel phoneNumber;
    final WaTextView vertical;
    final WaTextView verticalSeparator;
    final WaTextView address;
    final WaTextView description;

    public ResultViewHolder(View itemView) {
        super(itemView);
        this.container = itemView.findViewById(R.id.business_row_container);
        this.thumbnail = (ThumbnailButton) itemView.findViewById(R.id.business_thumbnail);
        this.name = (TextEmojiLabel) itemView.findViewById(R.id.business_name);
        this.phoneNumber = (TextEmojiLabel) itemView.findViewById(R.id.business_phone_number);
        this.vertical = (WaTextView) itemView.findViewById(R.id.business_vertical);
        this.verticalSeparator = (WaTextView) itemView.findViewById(R.id.business_vertical_separator);
        this.address = (WaTextView) itemView.findViewById(R.id.business_address);
        this.description = (WaTextView) itemView.findViewById(R.id.business_description);
    }

    /**
     * Null and "" both hide the view. The view is made visible again on every non-empty text
     * because recycled rows may have been hidden by an earlier business.
     */
    static void setTextOrHide(final TextView view, final String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
