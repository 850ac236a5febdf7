package com.lanvedor.biz.catalog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalog products this business account has on the server, kept in step with the server's
 * replies to edits and deletes.
 */
public final class CatalogManager {
    private final Map<String, CatalogProduct> products = new HashMap<>();

    public synchronized void onProductEdited(CatalogProduct product) {
        products.put(product.id, product);
    }

    public synchronized void onProductsDeleted(List<String> productIds) {
        for (String id : productIds) {
            products.remove(id);
        }
    }
}
