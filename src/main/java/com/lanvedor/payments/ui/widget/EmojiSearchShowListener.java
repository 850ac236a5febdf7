package com.lanvedor.payments.ui.widget;

import com.lanvedor.EmojiPopupController;
import com.lanvedor.emoji.search.EmojiSearchController;

/**
 * The emoji popup's search button on the payment form: it opens the emoji search panel.
 */
final class EmojiSearchShowListener implements EmojiPopupController.SearchListener {
    private final PaymentView paymentView;
    private final EmojiSearchController searchController;

    EmojiSearchShowListener(PaymentView paymentView, EmojiSearchController searchController) {
        this.paymentView = paymentView;
        this.searchController = searchController;
    }

    @Override
    public void onSearch() {
        searchController.show();
    }
}
