/*
 * Builds and fills the catalog card on a business profile. CatalogManager sends a w:biz:catalog
 * get iq for a jid, parses each product's name and image URL into a CatalogItem, and posts it, or
 * null on error or delivery failure, to the main thread. There setCatalog hides the card when no
 * products came, or caches the catalog by jid and has MediaCardView show up to PREVIEW_COUNT
 * products, each a column with a thumbnail fetched through the card's ThumbnailLoader. The jid
 * field must be set before setCatalog, since it keys the cache.
 */
package com.lanvedor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvedor.biz.catalog.CatalogItem;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.thumbnail.ThumbnailLoader;
import com.lanvedor.util.BackgroundExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The catalog card of a business's profile: the first products' pictures and a "see more" row.
 * The catalog comes from the chat server; the card hides when there is none.
 */
public class CatalogMediaCard extends LinearLayout {
    /** Products shown before "see more". */
    static final int PREVIEW_COUNT = 3;
    /**
     * Must be set before setCatalog: it is the cache key and what CatalogSeeMoreListener compares
     * its jid against.
     */
    public Jid jid;
    public final CatalogCache catalogCache = CatalogCache.instance;
    public final MediaCardView mediaCardView;
    public final ThumbnailLoader thumbnailLoader;
    public final BusinessProfileStore businessProfileStore = BusinessProfileStore.getInstance();
    public final CatalogManager catalogManager = CatalogManager.instance;
    /**
     * The last catalog given to setCatalog, null or empty included; CatalogSeeMoreListener reads
     * it.
     */
    CatalogItem catalog;

    public CatalogMediaCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mediaCardView = new MediaCardView(context);
        addView(mediaCardView);
        // Thumbnails are kept on disk under the app's cache directory; mkdirs does nothing when
        // the directory already exists.
        File cacheDir = new File(context.getCacheDir(), "catalog_thumbnails");
        cacheDir.mkdirs();
        ThumbnailLoader.Builder builder = new ThumbnailLoader.Builder(new Handler(Looper.getMainLooper()), BackgroundExecutor.getInstance(), cacheDir);
        // Caps the loader's disk cache at 0x400000 (4,194,304).
        builder.maxDiskCacheSize = 0x400000L;
        thumbnailLoader = builder.build();
    }

    /** Shows the catalog's first products, or hides the card when it has none. */
    public void setCatalog(CatalogItem catalog) {
        this.catalog = catalog;
        // A null or empty catalog hides the card and is not cached, though the catalog field is
        // still replaced.
        if (catalog == null || catalog.productNames.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        catalogCache.put(jid, catalog);
        setVisibility(VISIBLE);
        // With 5 products the card shows 3 and the "see more" row; with 2 it shows both and hides
        // that row.
        mediaCardView.show(catalog, Math.min(PREVIEW_COUNT, catalog.productNames.size()), thumbnailLoader);
    }

    /** The catalogs fetched so far, by jid. */
    public static final class CatalogCache {
        static final CatalogCache instance = new CatalogCache();
        /**
         * Guarded by the synchronized methods; entries are replaced per jid and never removed.
         */
        private final Map<Jid, CatalogItem> catalogs = new HashMap<>();

        public synchronized CatalogItem getCatalog(Jid jid) {
            return catalogs.get(jid);
        }

        synchronized void put(Jid jid, CatalogItem catalog) {
            catalogs.put(jid, catalog);
        }
    }

    /** The rows of the products and the "see more" row. */
    public static final class MediaCardView extends LinearLayout {
        private final LinearLayout products;
        private final TextView seeMore;

        MediaCardView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            products = new LinearLayout(context);
            products.setOrientation(HORIZONTAL);
            addView(products);
            seeMore = new TextView(context);
            seeMore.setText(R.string.catalog_see_more);
            addView(seeMore);
        }

        public int getThumbnailPixelSize() {
            // Thumbnails are square, twice the small avatar dimension on each side.
            return getResources().getDimensionPixelSize(R.dimen.small_avatar_size) * 2;
        }

        public void setSeeMoreClickListener(View.OnClickListener listener) {
            seeMore.setOnClickListener(listener);
        }

        void show(CatalogItem catalog, int count, ThumbnailLoader loader) {
            // Clears earlier columns so show can run again, as it does when "see more" expands the
            // card.
            products.removeAllViews();
            for (int i = 0; i < count; i++) {
                LinearLayout product = new LinearLayout(getContext());
                product.setOrientation(VERTICAL);
                ImageView image = new ImageView(getContext());
                product.addView(image, new LinearLayout.LayoutParams(getThumbnailPixelSize(), getThumbnailPixelSize()));
                // imageUrls may hold null or be shorter than productNames; such a product keeps an
                // empty ImageView.
                if (i < catalog.imageUrls.size() && catalog.imageUrls.get(i) != null) {
                    loader.load(catalog.imageUrls.get(i), image);
                }
                TextView name = new TextView(getContext());
                name.setText(catalog.productNames.get(i));
                product.addView(name);
                products.addView(product);
            }
            // When count equals all products, as after "see more", the row hides.
            seeMore.setVisibility(catalog.productNames.size() > count ? VISIBLE : GONE);
        }
    }

    /** Asks the chat server for a business's catalog. */
    public static final class CatalogManager {
        static final CatalogManager instance = new CatalogManager();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public void fetchCatalog(Jid jid, int thumbnailPixelSize, final CatalogMediaCard card) {
            MessageTransport transport = MessageTransport.getInstance();
            // The same fresh id goes into the iq's id attribute and to sendIq, which pairs the
            // reply with this request.
            String id = transport.idGenerator.nextId();
            ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                    new ProtocolAttribute("type", "get"), new ProtocolAttribute("xmlns", "w:biz:catalog"),
                    new ProtocolAttribute("to", MessageTransport.SERVER_DOMAIN)},
                    new ProtocolNode("product_catalog", new ProtocolAttribute[]{new ProtocolAttribute("jid", jid.rawString),
                            new ProtocolAttribute("width", String.valueOf(thumbnailPixelSize)), new ProtocolAttribute("height", String.valueOf(thumbnailPixelSize))}));
            transport.sendIq(210, id, iq, new ContactManager() {
                @Override
                public void onSuccess(String tag, ProtocolNode node) {
                    final CatalogItem catalog = new CatalogItem();
                    // A reply without product_catalog yields an empty catalog, so the card hides.
                    ProtocolNode catalogNode = node.getChild("product_catalog");
                    if (catalogNode != null) {
                        for (ProtocolNode product : catalogNode.getChildren("product")) {
                            ProtocolNode name = product.getChild("name");
                            ProtocolNode image = product.getChild("image");
                            // A missing name becomes "" and a missing image null, so both lists
                            // stay the same length and aligned by index.
                            catalog.productNames.add(name == null ? "" : name.getDataString());
                            catalog.imageUrls.add(image == null ? null : image.getDataString());
                        }
                    }
                    post(catalog);
                }

                @Override
                public void onError(String tag, ProtocolNode node) {
                    // Error and delivery failure both post null, which hides the card.
                    post(null);
                }

                @Override
                public void onDeliveryFailure(String tag) {
                    post(null);
                }

                private void post(final CatalogItem catalog) {
                    // Reply callbacks may come off the main thread; setCatalog touches views, so
                    // it runs through the main handler.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            card.setCatalog(catalog);
                        }
                    });
                }
            }, 32000L);
        }
    }
}
