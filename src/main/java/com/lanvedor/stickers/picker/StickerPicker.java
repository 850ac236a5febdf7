/*
 * Builds and keeps current the pages of a sticker picker pager: recents, starred, up to four emoji
 * category pages, and one page per loaded or downloading pack. loadStickerPacks runs a
 * LoadPacksTask on the background executor, and that task's onPacksLoaded calls applyPacks. The
 * PackListener registered with the StickerManager also calls applyPacks, or reloads, as packs are
 * installed, deleted, downloaded or updated. applyPacks rebuilds the page array, reusing pages
 * cached in fields and in packPages, keeps the selected page by id, and pushes the result to the
 * adapter, header and search controller. A layout listener, added on attach and removed on detach,
 * resizes pages and header padding.
 */
package com.lanvedor.stickers.picker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanvedor.R;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.emoji.Emoji;
import com.lanvedor.picker.PickerPager;
import com.lanvedor.picker.PickerPagerAdapter;
import com.lanvedor.picker.search.SearchController;
import com.lanvedor.picker.search.StickerSearchDialogFragment;
import com.lanvedor.stickers.PackListener;
import com.lanvedor.stickers.StickerEmojis;
import com.lanvedor.stickers.StickerImageLoader;
import com.lanvedor.stickers.StickerListener;
import com.lanvedor.stickers.StickerManager;
import com.lanvedor.stickers.StickerPack;
import com.lanvedor.stickers.StickerPackComparator;
import com.lanvedor.stickers.StickerRepository;
import com.lanvedor.stickers.StickerStoreDialogFragment;
import com.lanvedor.stickers.EmojiCategoryFlags;
import com.lanvedor.stickers.StickerThumbnailLoader;
import com.lanvedor.stickers.Sticker;
import com.lanvedor.stickers.picker.pages.CategoryPage;
import com.lanvedor.stickers.picker.pages.RecentsPage;
import com.lanvedor.stickers.picker.pages.StarredPage;
import com.lanvedor.stickers.picker.pages.StickerPackPage;
import com.lanvedor.stickers.picker.pages.StickerPage;
import com.lanvedor.stickers.picker.pages.ThirdPartyPackPage;
import com.lanvedor.util.SafeClickListener;
import com.lanvedor.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class StickerPicker extends PickerPager {
   public final StickerManager stickerManager;
   final StickerRepository stickerRepository;
   private final AppPreferences preferences;
   private final StickerImageLoader imageLoader;
   private final SearchController searchController;
   final StickerThumbnailLoader thumbnailLoader;
   private final LayoutInflater inflater2;
   private final EmojiCategoryFlags categoryFlags;
   private final int itemSize;
   private CategoryPage firstCategoryPage;
   private CategoryPage secondCategoryPage;
   private CategoryPage thirdCategoryPage;
   private CategoryPage fourthCategoryPage;
   RecentsPage recentPage;
   StarredPage starredPage;
   /**
    * Current page order as shown by pager and header; empty until the first applyPacks, after
    * which it always begins with the recents and starred pages.
    */
   public StickerPage[] pages;
   /**
    * Page last passed to onPageSelected, kept so it can be deactivated when another page is
    * selected.
    */
   private StickerPage currentPage;
   /**
    * Last size given to the pages; the layout listener compares against it so pages are resized
    * only when the pager's size really changes.
    */
   int pagerWidth;
   int pagerHeight;
   /**
    * Last parent width used for header padding, so padding is recomputed only when that width
    * changes.
    */
   int parentWidth;
   /**
    * Page id to select on the next applyPacks; it takes precedence over the current page and is
    * cleared only once a page with that id is found.
    */
   public String selectedPageId;
   /**
    * Packs last passed to applyPacks; null until the first load finishes, which the listeners use
    * to choose between rebuilding and a full reload.
    */
   List<StickerPack> packs;
   private PickerPagerAdapter pagerAdapter;
   /**
    * Page per pack id, replaced by every applyPacks, so pages of packs that are gone are dropped
    * and pages of remaining packs are reused.
    */
   HashMap<String, StickerPackPage> packPages;
   /**
    * Packs reported by onPackDownloading, keyed by id, shown on the page of a download until it is
    * installed or cancelled.
    */
   final HashMap<String, StickerPack> packsById;
   /**
    * Ids of third-party packs from the latest load not yet reported by onPackUpdated; pages of
    * these packs are flagged awaitingUpdate.
    */
   private final HashSet<String> thirdPartyPackIds;
   /**
    * Download progress per pack id; every key gets a page in applyPacks, so entries are removed
    * when the download is installed or cancelled.
    */
   final HashMap<String, Integer> packCounts;
   final StickerHeader headerHolder;
   public StickerListener stickerListener;
   public final PackListener packListener;
   private final StickerListener internalStickerListener;
   private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
   private final View storeBadge;
   private final BackgroundExecutor taskExecutor;
   /**
    * Load in progress, or null once it has finished; onAttach checks it so a second load is not
    * started while one runs.
    */
   StickerLoadTask loadTask;

   public StickerPicker(Activity activity, BackgroundExecutor backgroundExecutor, StickerThumbnailLoader stickerThumbnailLoader, AccountInfo accountInfo, StickerManager stickerManager, StickerRepository stickerRepository, AppPreferences preferences, ViewGroup viewPagerHolder, SearchController searchController, StickerImageLoader stickerImageLoader, RecyclerView.OnScrollListener scrollListener) {
      super(activity, accountInfo, viewPagerHolder, R.id.sticker_pager, scrollListener);
      // Each selected sticker is first added to the thumbnail loader on that loader's executor,
      // whose entries LoadPacksTask counts as recents, and is then forwarded to stickerListener
      // when one is set.
      this.internalStickerListener = new StickerListener() {
         @Override
         public final void onStickerSelected(Sticker sticker) {
            final StickerThumbnailLoader thumbnailLoader = StickerPicker.this.thumbnailLoader;
            thumbnailLoader.executor.execute(() -> thumbnailLoader.add(sticker));
            if(StickerPicker.this.stickerListener != null) {
               StickerPicker.this.stickerListener.onStickerSelected(sticker);
            }
         }
      };
      this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public final void onGlobalLayout() {
            int height = StickerPicker.this.viewPager.getHeight();
            int width = StickerPicker.this.viewPager.getWidth();
            // A zero width or height means the pager is not laid out yet, so the pages keep their
            // previous size.
            if (height != 0 && width != 0) {
               if (StickerPicker.this.pagerWidth != width || StickerPicker.this.pagerHeight != height) {
                  StickerPicker.this.pagerWidth = width;
                  StickerPicker.this.pagerHeight = height;
                  StickerPage[] pageArray = StickerPicker.this.pages;
                  int count = pageArray.length;

                  for(int index = 0; index < count; ++index) {
                     StickerPage page = pageArray[index];
                     if (page != null) {
                        page.setSize(StickerPicker.this.pagerWidth, StickerPicker.this.pagerHeight);
                     }
                  }
               }
            }

            // The header is padded from the parent's width rather than the pager's, so it is
            // tracked separately.
            int newParentWidth = ((ViewGroup)StickerPicker.this.viewPager.getParent()).getWidth();
            if (newParentWidth != StickerPicker.this.parentWidth) {
               StickerPicker.this.parentWidth = newParentWidth;
               if (StickerPicker.this.headerHolder != null) {
                  StickerHeader header = StickerPicker.this.headerHolder;
                  int itemWidth = header.headerView.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_picker_header_item);
                  // Centre each header item within a ninth of the parent width.
                  int slotWidth = StickerPicker.this.parentWidth / 9;
                  // For example, a 1080 px parent gives 120 px slots; with a 96 px item that is 12
                  // px of padding, on the left in RTL layouts and on the right otherwise.
                  if (header.accountInfo.isRtl()) {
                     header.tabStrip.setPadding((slotWidth-itemWidth)/2, 0, 0, 0);
                  } else {
                     header.tabStrip.setPadding(0, 0, (slotWidth-itemWidth)/2, 0);
                  }

               }
            }
         }
      };
      this.packListener = new PackListener() {
         @Override
         public final void onPackDeleted(String packId) {
            // Drops the pack with this id from the loaded list and rebuilds only if something was
            // removed; before the first load there is nothing to drop.
            boolean changed = false;
            if(StickerPicker.this.packs != null) {
               for(int i = 0; i < StickerPicker.this.packs.size(); ++i) {
                  if(StickerPicker.this.packs.get(i).id.equals(packId)) {
                     StickerPicker.this.packs.remove(i);
                     changed = true;
                  }
               }
            }

            if(changed) {
               StickerPicker.applyPacks(StickerPicker.this, StickerPicker.this.packs, null);
            }

         }
         @Override
         public final void onPackInstalled(StickerPack pack) {
            // An installed pack is no longer a download, so its progress entry and its downloading
            // pack are dropped before the rebuild, otherwise it would keep a separate download
            // page.
            StickerPicker.this.packCounts.remove(pack.id);
            StickerPicker.this.packsById.remove(pack.id);
            if(StickerPicker.this.packs != null) {
               boolean changed = false;

               int i;
               // A pack already in the list is replaced in place to keep its position; a new one
               // is appended and the list re-sorted with StickerPackComparator.
               for(i = 0; i < StickerPicker.this.packs.size(); ++i) {
                  if(StickerPicker.this.packs.get(i).id.equals(pack.id)) {
                     StickerPicker.this.packs.set(i, pack);
                     changed = true;
                     break;
                  }
               }

               if(!changed) {
                  StickerPicker.this.packs.add(pack);
                  Collections.sort(StickerPicker.this.packs, new StickerPackComparator(false));
               }

               StickerPicker.applyPacks(StickerPicker.this, StickerPicker.this.packs, null);
            } else {
               // With no packs loaded yet, a full load picks up the new pack instead.
               StickerPicker.this.loadStickerPacks();
            }
         }
         @Override
         public final void onPackProgress(String packId, int count) {
            // Progress is recorded first; a pack with no page yet needs a rebuild so applyPacks
            // creates one, while an existing page only updates its count.
            StickerPicker.this.packCounts.put(packId, count);
            if(!StickerPicker.this.packPages.containsKey(packId)) {
               if(StickerPicker.this.packs != null) {
                  StickerPicker.applyPacks(StickerPicker.this, StickerPicker.this.packs, null);
               }

            } else {
               StickerPackPage packPage = StickerPicker.this.packPages.get(packId);
               packPage.count = count;
               packPage.updateCount();
            }
         }
         @Override
         public final void onPackUpdated(String packId, String reason) {
            // An update, like a list change, triggers a full reload; loadStickerPacks cancels any
            // load still running.
            StickerPicker.this.loadStickerPacks();
         }
         @Override
         public final void onStickersStarred(Collection<Sticker> stickers) {
            if(StickerPicker.this.starredPage != null) {
               StickerPicker.this.starredPage.refresh();
            }

         }
         @Override
         public final void onPackListChanged() {
            StickerPicker.this.loadStickerPacks();
         }
         @Override
         public final void onPackDownloadCancelled(String packId) {
            // Forgetting the download removes its page on the rebuild, unless the pack is also in
            // the loaded list.
            StickerPicker.this.packCounts.remove(packId);
            StickerPicker.this.packsById.remove(packId);
            if(StickerPicker.this.packs != null) {
               StickerPicker.applyPacks(StickerPicker.this, StickerPicker.this.packs, null);
            }

         }
         @Override
         public final void onStickersUnstarred(Collection<Sticker> stickers) {
            if(StickerPicker.this.starredPage != null) {
               StickerPicker.this.starredPage.refresh();
            }

         }
         @Override
         public final void onPackDownloading(StickerPack stickerPack) {
            // The downloading pack replaces any placeholder for its id on the next rebuild, which
            // runs only once packs are loaded.
            StickerPicker.this.packsById.put(stickerPack.id, stickerPack);
            if(StickerPicker.this.packs != null) {
               StickerPicker.applyPacks(StickerPicker.this, StickerPicker.this.packs, null);
            }

         }
         @Override
         public final void onRecentsChanged() {
            if(StickerPicker.this.recentPage != null) {
               StickerPicker.this.recentPage.refresh();
            }

         }
      };
      this.taskExecutor = backgroundExecutor;
      this.stickerManager = stickerManager;
      this.stickerRepository = stickerRepository;
      this.preferences = preferences;
      this.imageLoader = stickerImageLoader;
      this.searchController = searchController;
      this.thumbnailLoader = stickerThumbnailLoader;
      this.inflater2 = LayoutInflater.from(activity);
      this.categoryFlags = new EmojiCategoryFlags();
      View storeButton = viewPagerHolder.findViewById(R.id.sticker_store_button);
      this.itemSize = this.viewPager.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_picker_item);
      int headerHeight = activity.getResources().getDimensionPixelSize(R.dimen.sticker_picker_header_height);
      this.pagerWidth = viewPagerHolder.getWidth();
      // Initial height leaves out the header, which shares the holder with the pager; the layout
      // listener later replaces both values with the pager's measured size.
      this.pagerHeight = viewPagerHolder.getHeight() - headerHeight;
      // Starts with no pages so the adapter and layout listener have an array to work on before
      // the first load.
      this.pages = new StickerPage[0];
      this.packPages = new HashMap<>();
      this.packsById = new HashMap<>();
      this.thirdPartyPackIds = new HashSet<>();
      this.packCounts = new HashMap<>();
      this.setAdapter(this.pagerAdapter = new PickerPagerAdapter(accountInfo, this.pages));
      this.headerHolder = new StickerHeader(context, accountInfo, viewPagerHolder);
      storeButton.setOnClickListener(new SafeClickListener() {
         @Override
         public final void onSafeClick(View view) {
            StickerPicker.this.openStickerStore();
         }
      });
      this.storeBadge = viewPagerHolder.findViewById(R.id.sticker_store_badge);
      this.setListener(this.headerHolder);
      // From here on, pack events from the manager drive rebuilds and reloads through
      // packListener.
      stickerManager.addListener(this.packListener);
   }

   /**
    * Rebuilds every page from packs and selects one. Order is recents, starred, the four category
    * pages when any sticker has emojis, pages of downloads not in packs, then one page per pack in
    * list order. The selection prefers selectedPageId, then the id of the page shown before the
    * call, then fallbackPageId, and uses index 0 when no page has that id. Static, so the
    * listeners and the load task share one entry point.
    */
   public static void applyPacks(StickerPicker picker, List<StickerPack> packs, String fallbackPageId) {
      // The highlight moves with a transition only on rebuilds after the first load.
      boolean shouldDoHighlightTransition = picker.packs != null;
      picker.packs = packs;

      boolean hasUpdate = false;
      for (StickerPack pack : packs) {
         if (pack.hasUpdate()) {
            hasUpdate = true;
            break;
         }
      }

      if (hasUpdate) {
         // The badge comes back once a week has passed since it was last hidden.
         long hiddenTime = picker.preferences.sharedPreferences.getLong("sticker_store_update_hidden_time", 0L);
         // A missing preference reads as 0, so the badge shows until openStickerStore first stores
         // a hidden time.
         boolean showBadge = System.currentTimeMillis() - hiddenTime >= DateUtils.WEEK_IN_MILLIS;
         picker.storeBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
      } else {
         picker.storeBadge.setVisibility(View.GONE);
      }

      int packCount = packs.size();
      ArrayList<Sticker> smileysList = new ArrayList<>();
      ArrayList<Sticker> foodList = new ArrayList<>();
      ArrayList<Sticker> symbolsList = new ArrayList<>();
      ArrayList<Sticker> animalsList = new ArrayList<>();
      ArrayList<Sticker> stickersWithEmojis = new ArrayList<>();
      for (StickerPack pack : packs) {
         for (Sticker sticker : pack.stickers) {
            StickerEmojis emojis = sticker.emojis;
            // Only stickers with at least one emoji can fall in a category; when none have any,
            // the category pages are left out of the pager.
            if (emojis != null && emojis.values != null && emojis.values.length > 0) {
               stickersWithEmojis.add(sticker);
            }
         }
      }

      boolean noCategories = stickersWithEmojis.size() <= 0;
      if (!noCategories) {
         picker.categorizeStickers(stickersWithEmojis, smileysList, animalsList, foodList, symbolsList);
      }

      ArrayList<StickerPage> pageList = new ArrayList<>(packCount);
      // Recents and starred pages are created once and reused on every rebuild; recents is told
      // whether any packs exist.
      if(picker.recentPage == null) {
         picker.recentPage = new RecentsPage(picker.context, picker.inflater2, picker.thumbnailLoader, picker.layoutConfig, picker, picker.imageLoader, picker.internalStickerListener, picker.itemSize);
      }
      picker.recentPage.hasPacks = packs.size() > 0;
      pageList.add(picker.recentPage);
      if(picker.starredPage == null) {
         picker.starredPage = new StarredPage(picker.context, picker.layoutConfig, picker.stickerRepository, picker.inflater2, picker.imageLoader, picker.internalStickerListener,
                 picker.itemSize);
      }

      pageList.add(picker.starredPage);
      // Each category page is built with the same bit that categorizeStickers tests for its list
      // (1, 2, 4, 8), and its stickers are replaced on every rebuild.
      if(!noCategories) {
         if(picker.firstCategoryPage == null) {
            picker.firstCategoryPage = new CategoryPage(1, picker.context, picker.inflater2, picker.layoutConfig, picker.imageLoader, picker.internalStickerListener, picker.itemSize);
         }

         picker.firstCategoryPage.setStickers(smileysList);
         pageList.add(picker.firstCategoryPage);
         if(picker.secondCategoryPage == null) {
            picker.secondCategoryPage = new CategoryPage(2, picker.context, picker.inflater2, picker.layoutConfig, picker.imageLoader, picker.internalStickerListener, picker.itemSize);
         }

         picker.secondCategoryPage.setStickers(symbolsList);
         pageList.add(picker.secondCategoryPage);
         if(picker.thirdCategoryPage == null) {
            picker.thirdCategoryPage = new CategoryPage(4, picker.context, picker.inflater2, picker.layoutConfig, picker.imageLoader, picker.internalStickerListener, picker.itemSize);
         }

         picker.thirdCategoryPage.setStickers(animalsList);
         pageList.add(picker.thirdCategoryPage);
         if(picker.fourthCategoryPage == null) {
            picker.fourthCategoryPage = new CategoryPage(8, picker.context, picker.inflater2, picker.layoutConfig, picker.imageLoader, picker.internalStickerListener, picker.itemSize);
         }

         picker.fourthCategoryPage.setStickers(foodList);
         pageList.add(picker.fourthCategoryPage);
      }

      // Ids of loaded packs, used below to tell downloads already in packs from those that need an
      // extra page.
      HashSet<String> packIds = new HashSet<>(packs.size());
      for (StickerPack pack : packs) {
         packIds.add(pack.id);
      }

      HashMap<String, StickerPackPage> newPackPages = new HashMap<>();
      // An existing page for the pack id is reused with the new pack and stickers, so page objects
      // survive rebuilds; awaitingUpdate is recomputed from thirdPartyPackIds each time.
      for (int i = 0; i < packs.size(); i++) {
         StickerPack pack = packs.get(i);
         StickerPackPage packPage = picker.packPages.get(pack.id);
         if (packPage == null) {
            if (pack.isThirdParty) {
               ThirdPartyPackPage thirdPartyPage = new ThirdPartyPackPage(picker.context, picker.inflater2, picker.layoutConfig, picker.stickerRepository, picker.imageLoader, picker.internalStickerListener, picker.itemSize, pack);
               packPage = thirdPartyPage;
               thirdPartyPage.awaitingUpdate = picker.thirdPartyPackIds.contains(pack.id);
            } else {
               packPage = new StickerPackPage(picker.context, picker.inflater2, picker.layoutConfig, picker.stickerRepository, picker.imageLoader, picker.internalStickerListener, picker.itemSize, pack);
            }
         } else {
            packPage.pack = pack;
            packPage.getAdapter().setStickers(pack.stickers);
            if (pack.isThirdParty && packPage instanceof ThirdPartyPackPage) {
               ((ThirdPartyPackPage) packPage).awaitingUpdate = picker.thirdPartyPackIds.contains(pack.id);
            }
         }
         newPackPages.put(pack.id, packPage);
      }

      // Packs still downloading get a page too, with a placeholder pack when none is known yet.
      for (String packId : picker.packCounts.keySet()) {
         StickerPack pack = picker.packsById.get(packId);
         if (pack == null) {
            StickerPack.Builder builder = new StickerPack.Builder();
            builder.id = packId;
            builder.name = "";
            builder.publisher = "";
            builder.stickers = new LinkedList<>();
            builder.previews = new LinkedList<>();
            builder.isDownloading = true;
            builder.isInstalled = true;
            pack = new StickerPack(builder);
         }

         StickerPackPage packPage;
         // A download whose pack is also loaded shares the page built above, which then shows the
         // download's pack.
         if (newPackPages.containsKey(packId)) {
            packPage = newPackPages.get(packId);
            packPage.pack = pack;
            packPage.getAdapter().setStickers(pack.stickers);
         } else {
            packPage = new StickerPackPage(picker.context, picker.inflater2, picker.layoutConfig, picker.stickerRepository, picker.imageLoader, picker.internalStickerListener, picker.itemSize, pack);
            newPackPages.put(packId, packPage);
         }

         // Every download page shows its progress count from packCounts.
         packPage.count = picker.packCounts.get(packId).intValue();
         packPage.updateCount();
      }

      // Downloads not in packs come first among pack pages, in the map's iteration order.
      for (String packId : picker.packCounts.keySet()) {
         if (!packIds.contains(packId)) {
            pageList.add(newPackPages.get(packId));
         }
      }

      // Loaded packs follow in list order; each page is refreshed before it is placed.
      for (StickerPack pack : packs) {
         StickerPage packPage = newPackPages.get(pack.id);
         if (packPage != null) {
            packPage.refresh();
            pageList.add(packPage);
         }
      }

      picker.packPages = newPackPages;
      // Index into the old pages array, read before that array is replaced.
      int currentIndex = picker.getCurrentPage();
      String selectedPackId;
      if(picker.selectedPageId != null) {
         selectedPackId = picker.selectedPageId;
      } else if(picker.pages.length > 0) {
         selectedPackId = picker.pages[currentIndex].getId();
      } else {
         selectedPackId = null;
      }

      // fallbackPageId applies only when nothing was selected before, as on the first load.
      if(selectedPackId == null && fallbackPageId != null) {
         selectedPackId = fallbackPageId;
      }

      // If no page matches, index 0, the recents page, is selected and selectedPageId stays set
      // for a later rebuild. For example, a first load with fallback "starred" finds it at index
      // 1.
      int selectedIndex = 0;
      if(selectedPackId != null) {
         for(int i = 0; i < pageList.size(); ++i) {
            if(pageList.get(i).getId().equals(selectedPackId)) {
               selectedIndex = i;
               picker.selectedPageId = null;
               break;
            }
         }
      }

      // The controller keeps the deduplicated sticker list, and an open search dialog gets the
      // same list.
      if(picker.searchController != null) {
         SearchController controller = picker.searchController;
         List<Sticker> allStickers = controller.stickers = picker.getAllStickers();
         if(controller.dialog instanceof StickerSearchDialogFragment) {
            ((StickerSearchDialogFragment)controller.dialog).setStickers(allStickers);
         }
      }

      // Pages are sized with the last known pager size before the adapter and header see them.
      picker.pages = pageList.toArray(new StickerPage[pageList.size()]);
      for (StickerPage page : picker.pages) {
         page.setSize(picker.pagerWidth, picker.pagerHeight);
      }

      picker.pages[selectedIndex].setActive(true);
      // The adapter is replaced only if missing; otherwise its pages are swapped and it is told
      // the data changed.
      if(picker.pagerAdapter == null) {
         picker.setAdapter(picker.pagerAdapter = new PickerPagerAdapter(picker.layoutConfig, picker.pages));
      } else {
         PickerPagerAdapter adapter = picker.pagerAdapter;
         PickerPagerAdapter.setPages(adapter, picker.pages);
         adapter.notifyDataSetChanged();
      }

      picker.headerHolder.setPages(picker.pages);
      // Selection comes last, after the adapter and header hold the new pages, so selectedIndex is
      // valid for both.
      picker.selectPage(selectedIndex, shouldDoHighlightTransition);
   }

   /**
    * ORs the category bits of each sticker's emojis, looked up in categoryFlags, then adds the
    * sticker to each list whose bit is set, so one sticker can land in several lists. For example,
    * emojis mapped to 1 and 4 give flags 5, putting it in smileysList and animalsList. Emojis
    * without an entry add no bits, and each list is then sorted by name.
    */
   private void categorizeStickers(Collection<Sticker> stickers, List<Sticker> smileysList, List<Sticker> animalsList, List<Sticker> foodList, List<Sticker> symbolsList) {
      Iterator<Sticker> iterator = stickers.iterator();

      Sticker sticker;
      while(iterator.hasNext()) {
         sticker = iterator.next();
         int flags = 0;
         StickerEmojis emojis = sticker.emojis;
         if (emojis != null && emojis.values != null) {
            Emoji[] emojiArray = emojis.values;
            int length = emojiArray.length;

            for(int index = 0; index < length; ++index) {
               Emoji e = emojiArray[index];
               if (this.categoryFlags.flagsByEmoji.containsKey(e)) {
                  flags |= this.categoryFlags.flagsByEmoji.get(e);
               }
            }
         }

         if ((flags & 1) != 0) {
            smileysList.add(sticker);
         }

         if ((flags & 8) != 0) {
            foodList.add(sticker);
         }

         if ((flags & 4) != 0) {
            animalsList.add(sticker);
         }

         if ((flags & 2) != 0) {
            symbolsList.add(sticker);
         }
      }

      sortByName(smileysList);
      sortByName(foodList);
      sortByName(animalsList);
      sortByName(symbolsList);
   }

   private static void sortByName(List<Sticker> stickersList) {
      Collections.sort(stickersList, StickerNameComparator.instance);
   }

   /**
    * Collects starred stickers first, then each pack's stickers in pack order, skipping any whose
    * fileHash was already seen, so a sticker that is both starred and in a pack appears once.
    * Reads packs with no null check, so it relies on applyPacks having assigned packs first.
    */
   private List<Sticker> getAllStickers() {
      HashSet set = new HashSet();
      ArrayList<Sticker> list = new ArrayList<>();
      if (this.starredPage != null) {
         List<Sticker> starredStickers = this.starredPage.stickers;
         if (starredStickers != null) {
            Iterator<Sticker> starredIterator = starredStickers.iterator();

            while(starredIterator.hasNext()) {
               Sticker sticker = starredIterator.next();
               list.add(sticker);
               set.add(sticker.fileHash);
            }
         }
      }

      Iterator<StickerPack> iterator = this.packs.iterator();

      while(iterator.hasNext()) {
         StickerPack stickerPack = iterator.next();
         for (Sticker sticker : stickerPack.stickers) {
            if(!set.contains(sticker.fileHash)) {
               list.add(sticker);
               set.add(sticker.fileHash);
            }
         }
      }

      return list;
   }

   /**
    * Shows or hides the pager and header together; on show, the header's tab list scrolls to the
    * selected tab when one is selected.
    */
   public final void setPickerVisibility(int visibility) {
      this.viewPager.setVisibility(visibility);
      if(this.headerHolder != null) {
         StickerHeader header = this.headerHolder;
         header.headerView.setVisibility(visibility);
         if(visibility == View.VISIBLE && header.selectedIndex >= 0) {
            header.tabList.scrollToPosition(header.selectedIndex);
         }

      }
   }

   /**
    * Starts listening for layout changes and loads packs only when none are loaded and no load is
    * running; a cancelled task counts as not running.
    */
   @Override
   public final void onAttach() {
      this.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
      if(this.packs == null && (this.loadTask == null || this.loadTask.isCancelled())) {
         this.loadStickerPacks();
      }

   }

   @Override
   public final void onDetach() {
      // Stops resizing while detached; onAttach adds the listener back.
      this.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
   }

   /**
    * Deactivates the previous page and refreshes the new one only when the page really changes;
    * reselecting the same page just keeps it active.
    */
   @Override
   public final void onPageSelected(int position) {
      StickerPage page = pages[position];
      if (currentPage != null && currentPage != page) {
         currentPage.setActive(false);
         page.refresh();
      }
      page.setActive(true);
      currentPage = page;
      if (page instanceof StickerPackPage) {
         StickerPack pack = ((StickerPackPage) page).pack;
         // Viewing a pack clears its new flag and saves the pack on the repository's executor.
         pack.isNew = false;
         stickerRepository.executor.execute(() -> stickerRepository.savePack(pack));
      }

      // Recents and starred refresh while another page is shown if they report a pending change,
      // so they are current when the user returns.
      if (!page.getId().equals("recents") && recentPage != null) {
         if (recentPage.needsRefresh()) {
            recentPage.refresh();
         }
      }
      if (!page.getId().equals("starred") && starredPage != null) {
         if (starredPage.needsRefresh()) {
            starredPage.refresh();
         }
      }
   }

   /**
    * While the badge shows, stores the current time as hidden time once a week has passed since
    * the last one, so the next applyPacks keeps the badge hidden for a week. The context must be a
    * DialogToastActivity for the store dialog to be shown.
    */
   public final void openStickerStore() {
      if(this.storeBadge.getVisibility() == View.VISIBLE) {
         long hiddenTime = this.preferences.sharedPreferences.getLong("sticker_store_update_hidden_time", 0L);
         long now = System.currentTimeMillis();
         if(now - hiddenTime >= DateUtils.WEEK_IN_MILLIS) {
            this.preferences.edit().putLong("sticker_store_update_hidden_time", now).apply();
         }
      }

      this.stickerManager.onStoreOpened();
      ((DialogToastActivity)this.context).showDialog(new StickerStoreDialogFragment());
   }

   /**
    * Cancels any load still running, then starts a new one on taskExecutor; the new task becomes
    * loadTask until its onLoadFinished clears it.
    */
   final void loadStickerPacks() {
      if(this.loadTask != null) {
         this.loadTask.cancel(true);
      }

      this.loadTask = new LoadPacksTask(this, this.stickerRepository);
      this.taskExecutor.execute(this.loadTask, new Void[0]);
   }

   /**
    * Load task that is its own callback: before the inherited loading it counts starred stickers
    * and thumbnail-loader entries, and its callbacks apply the loaded packs to the picker.
    */
   static final class LoadPacksTask extends StickerLoadTask implements StickerLoadCallback {
      private final StickerPicker picker;
      /**
       * Written in doInBackground and read in the callbacks, which may run on another thread.
       */
      private volatile int starredCount;
      private volatile int recentCount;

      LoadPacksTask(StickerPicker picker, StickerRepository repository) {
         super(repository);
         this.picker = picker;
         this.callback = this;
      }

      @Override
      protected final Void doInBackground(Void ... params) {
         this.starredCount = this.picker.stickerRepository.getStarredStickers().size();
         this.recentCount = this.picker.thumbnailLoader.getAll().size();
         return super.doInBackground(params);
      }

      /**
       * Clearing the reference lets onAttach start a fresh load later.
       */
      @Override
      public final void onLoadFinished() {
         this.picker.loadTask = null;
      }

      /**
       * Removes the pack from thirdPartyPackIds so its page stops awaiting an update, and rebuilds
       * only when the pack is already in the loaded list, replacing it in place.
       */
      @Override
      public final void onPackUpdated(StickerPack updatedPack) {
         if (picker.thirdPartyPackIds != null) {
            picker.thirdPartyPackIds.remove(updatedPack.id);
         }
         if (picker.packs != null) {
            for (int i = 0; i < picker.packs.size(); i++) {
               if (picker.packs.get(i).id.equals(updatedPack.id)) {
                  picker.packs.set(i, updatedPack);
                  applyPacks(picker, picker.packs, null);
                  break;
               }
            }
         }
      }

      /**
       * Rebuilds thirdPartyPackIds from the loaded packs and applies them with a fallback page:
       * recents when it has entries, else starred when it has entries, else the first pack, else
       * none. For example, 0 recents and 3 starred stickers select the starred page on the first
       * load.
       */
      @Override
      public final void onPacksLoaded(List<StickerPack> packs) {
         boolean forceRecentHighlight;
         boolean forceStarredHighlight;

         forceRecentHighlight = this.recentCount > 0;
         forceStarredHighlight = this.starredCount > 0;
         if (forceRecentHighlight) {
            this.picker.thirdPartyPackIds.clear();
            for (StickerPack pack: packs) {
               if (pack.isThirdParty) {
                  this.picker.thirdPartyPackIds.add(pack.id);
               }
            }
            applyPacks(this.picker, packs, "recents");
            return;
         }
         if (forceStarredHighlight) {
            this.picker.thirdPartyPackIds.clear();
            for (StickerPack pack: packs) {
               if (pack.isThirdParty) {
                  this.picker.thirdPartyPackIds.add(pack.id);
               }
            }
            applyPacks(this.picker, packs, "starred");
            return;
         }
         if (packs.size() > 0) {
            this.picker.thirdPartyPackIds.clear();
            for (StickerPack pack: packs) {
               if (pack.isThirdParty) {
                  this.picker.thirdPartyPackIds.add(pack.id);
               }
            }
            applyPacks(this.picker, packs, packs.get(0).id);
            return;
         }
         this.picker.thirdPartyPackIds.clear();
         for (StickerPack pack: packs) {
            if (pack.isThirdParty) {
               this.picker.thirdPartyPackIds.add(pack.id);
            }
         }
         applyPacks(this.picker, packs, null);
      }
   }
}
