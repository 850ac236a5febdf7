/*
 * Click listener on the link preview that dismisses it through the owning page's hideCta, which
 * resumes playback and hides the given overlay group.
 */
package com.lanvedor.statusplayback.content;

import android.view.View;
import android.view.ViewGroup;

final class PreviewDismissListener implements View.OnClickListener {
    private final AdCtaContent content;
    private final ViewGroup group;

    PreviewDismissListener(AdCtaContent content, ViewGroup group) {
        this.content = content;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        content.hideCta(group);
    }
}
