/*
 * Caches the three child views of one strip item, found once by id when the holder is built, so
 * binding can set name, photo and remove action without searching again.
 */
package com.lanvedor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** A picked contact in the strip above a picker's list. */
final class SelectedItemHolder extends RecyclerView.ViewHolder {
    final TextView nameText;
    final ImageView photo;
    final View removeButton;

    SelectedItemHolder(View view) {
        super(view);
        this.nameText = (TextView) view.findViewById(R.id.contact_name);
        this.photo = (ImageView) view.findViewById(R.id.contact_photo);
        this.removeButton = view.findViewById(R.id.remove_btn);
    }
}
