/*
 * Expands the catalog card: a tap redraws its MediaCardView with every product of the card's
 * current catalog, which also hides the "see more" row.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.jid.Jid;

/**
 * "See more" on the catalog card shows all the business's products.
 */
public final class CatalogSeeMoreListener implements View.OnClickListener {
    private final CatalogMediaCard card;
    private final Jid jid;

    public CatalogSeeMoreListener(CatalogMediaCard card, Jid jid) {
        this.card = card;
        this.jid = jid;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when no catalog is loaded or the card now shows another jid; equals against
        // a null card.jid is false.
        if (card.catalog != null && jid.equals(card.jid)) {
            card.mediaCardView.show(card.catalog, card.catalog.productNames.size(), card.thumbnailLoader);
        }
    }
}
