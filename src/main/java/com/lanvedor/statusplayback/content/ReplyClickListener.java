/*
 * Click listener on the reply button that runs the owning page's showReply, the tap route into the
 * ad's call to action.
 */
package com.lanvedor.statusplayback.content;

import android.view.View;

final class ReplyClickListener implements View.OnClickListener {
    private final AdCtaContent content;

    ReplyClickListener(AdCtaContent content) {
        this.content = content;
    }

    @Override
    public final void onClick(View view) {
        content.showReply();
    }
}
