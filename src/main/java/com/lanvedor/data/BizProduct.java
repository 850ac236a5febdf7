package com.lanvedor.data;

import com.lanvedor.biz.catalog.CatalogProduct;

/**
 * A catalog product as the server returns it after an edit.
 */
public final class BizProduct extends CatalogProduct {
    public BizProduct(String id) {
        super(id);
    }
}
