package com.lanvedor.biz.catalog;

/**
 * A product of a business catalog, named by its id.
 */
public class CatalogProduct {
    public final String id;

    public CatalogProduct(String id) {
        this.id = id;
    }
}
