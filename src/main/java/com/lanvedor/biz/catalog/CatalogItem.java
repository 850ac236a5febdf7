package com.lanvedor.biz.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * A business's catalog: the names and picture addresses of its products.
 */
public final class CatalogItem {
    public final List<String> productNames = new ArrayList<>();
    public final List<String> imageUrls = new ArrayList<>();
}
