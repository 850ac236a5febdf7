package com.lanvedor.stickers.picker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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

/**
 * Pager of sticker pages. The order is always recents, starred, the four emoji category pages when
 * any sticker has emojis, packs still downloading that are not in the list, then the loaded packs.
 * All methods here touch page state and views, so they are expected to run on the UI thread.
 */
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
   public StickerPage[] pages;
   private StickerPage currentPage;
   int pagerWidth;
   int pagerHeight;
   int parentWidth;
   public String selectedPageId;
   List<StickerPack> packs;
   private PickerPagerAdapter pagerAdapter;
   HashMap<String, StickerPackPage> packPages;
   final HashMap<String, StickerPack> packsById;
   private final HashSet<String> thirdPartyPackIds;
   final HashMap<String, Integer> packCounts;
   final StickerHeader headerHolder;
   public StickerListener stickerListener;
   public final PackListener packListener;
   private final StickerListener internalStickerListener;
   private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
   private final View storeBadge;
   private final BackgroundExecutor taskExecutor;
   StickerLoadTask loadTask;

   /**
    * Registers packListener with the sticker manager, so the picker follows pack install, progress
    * and delete events from then on.
    */
   public StickerPicker(Activity activity, BackgroundExecutor backgroundexecutor, StickerThumbnailLoader stickerthumbnailloader, AccountInfo accountInfo, StickerManager stickermanager, StickerRepository stickerrepository, AppPreferences preferences, ViewGroup viewpagerholder, SearchController searchcontroller, StickerImageLoader stickerImageLoader, RecyclerView.OnScrollListener sticker_onscrolllistener) {
      super(activity, accountInfo, viewpagerholder, R.id.sticker_pager, sticker_onscrolllistener);
      // Wraps the outside listener. Each picked sticker is first added to the thumbnail loader on
      // its own executor, and LoadPacksTask counts that store as recents. The sticker is forwarded
      // even when no outside listener is set.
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
      // Resizes pages only when the pager has a non-zero size that differs from the last one seen.
      // Zero sizes before the first layout are ignored. The header padding is redone only when the
      // parent width changes.
      this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public final void onGlobalLayout() {
            int height = StickerPicker.this.viewPager.getHeight();
            int width = StickerPicker.this.viewPager.getWidth();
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

            int w = ((ViewGroup)StickerPicker.this.viewPager.getParent()).getWidth();
            if (w != StickerPicker.this.parentWidth) {
               StickerPicker.this.parentWidth = w;
               if (StickerPicker.this.headerHolder != null) {
                  StickerHeader stickerheader = StickerPicker.this.headerHolder;
                  int pw = StickerPicker.this.parentWidth;
                  int iw = stickerheader.headerView.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_picker_header_item);
                  // Centre each header item within a ninth of the parent width.
                  int spw = pw / 9;
                  // The padding goes on the left in RTL layouts and on the right otherwise.
                  if (stickerheader.accountInfo.isRtl()) {
                     stickerheader.tabStrip.setPadding((spw-iw)/2, 0, 0, 0);
                  } else {
                     stickerheader.tabStrip.setPadding(0, 0, (spw-iw)/2, 0);
                  }

               }
            }
         }
      };
      // Every change to packs, packCounts or packsById is followed by applyPacks, so the pages
      // match the maps. Calls to applyPacks happen only once packs has been loaded.
      this.packListener = new PackListener() {
         @Override
         public final void onPackDeleted(String packId) {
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
         public final void onPackInstalled(StickerPack sp) {
            // The pack stops counting as downloading, so its placeholder page goes away on the
            // rebuild.
            StickerPicker.this.packCounts.remove(sp.id);
            StickerPicker.this.packsById.remove(sp.id);
            if(StickerPicker.this.packs != null) {
               boolean changed = false;

               int i;
               for(i = 0; i < StickerPicker.this.packs.size(); ++i) {
                  if(StickerPicker.this.packs.get(i).id.equals(sp.id)) {
                     StickerPicker.this.packs.set(i, sp);
                     changed = true;
                     break;
                  }
               }

               // A pack new to the list is appended, then the list is re-sorted with the same
               // comparator order.
               if(!changed) {
                  StickerPicker.this.packs.add(sp);
                  Collections.sort(StickerPicker.this.packs, new StickerPackComparator(false));
               }

               StickerPicker.applyPacks(StickerPicker.this, StickerPicker.this.packs, null);
            } else {
               // Nothing has been loaded yet, so a full load runs instead of a partial update.
               StickerPicker.this.loadStickerPacks();
            }
         }
         @Override
         public final void onPackProgress(String packId, int count) {
            StickerPicker.this.packCounts.put(packId, count);
            // With no page yet, a full rebuild gives the downloading pack its page. With a page,
            // only the count is updated in place.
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
         public final void onPackUpdated(String packId, String s) {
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
            // Storing the real pack lets its downloading page show that pack instead of an empty
            // placeholder.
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
      this.taskExecutor = backgroundexecutor;
      this.stickerManager = stickermanager;
      this.stickerRepository = stickerrepository;
      this.preferences = preferences;
      this.imageLoader = stickerImageLoader;
      this.searchController = searchcontroller;
      this.thumbnailLoader = stickerthumbnailloader;
      this.inflater2 = LayoutInflater.from(activity);
      this.categoryFlags = new EmojiCategoryFlags();
      View view = viewpagerholder.findViewById(R.id.sticker_store_button);
      this.itemSize = this.viewPager.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_picker_item);
      // The pager height excludes the header strip.
      int headerHeight = activity.getResources().getDimensionPixelSize(R.dimen.sticker_picker_header_height);
      this.pagerWidth = viewpagerholder.getWidth();
      this.pagerHeight = viewpagerholder.getHeight() - headerHeight;
      this.pages = new StickerPage[0];
      this.packPages = new HashMap<>();
      this.packsById = new HashMap<>();
      this.thirdPartyPackIds = new HashSet<>();
      this.packCounts = new HashMap<>();
      // An adapter with no pages is set now, so the pager has an adapter before the first load
      // finishes.
      this.setAdapter(this.pagerAdapter = new PickerPagerAdapter(accountInfo, this.pages));
      this.headerHolder = new StickerHeader(context, accountInfo, viewpagerholder);
      view.setOnClickListener(new SafeClickListener() {
         @Override
         public final void onSafeClick(View view1) {
            StickerPicker.this.openStickerStore();
         }
      });
      this.storeBadge = viewpagerholder.findViewById(R.id.sticker_store_badge);
      this.setListener(this.headerHolder);
      stickermanager.addListener(this.packListener);
   }

   /**
    * Rebuilds every page from packs and reuses page objects by pack id, so their state survives
    * reloads. fallbackPageId is used only when neither selectedPageId nor the current page gives
    * an id. There is no highlight transition on the first call, when picker.packs was still null.
    */
   public static void applyPacks(StickerPicker stickerpicker, List<StickerPack> packs, String fallbackPageId) {
      boolean shouldDoHighlightTransition = stickerpicker.packs != null;
      stickerpicker.packs = packs;

      boolean hasUpdate = false;
      for (StickerPack pack : packs) {
         if (pack.hasUpdate()) {
            hasUpdate = true;
            break;
         }
      }

      if (hasUpdate) {
         // The badge comes back once a week has passed since it was last hidden.
         long hiddenTime = stickerpicker.preferences.sharedPreferences.getLong("sticker_store_update_hidden_time", 0L);
         boolean showBadge = System.currentTimeMillis() - hiddenTime >= 604800000L;
         // 0 and 8 are View.VISIBLE and View.GONE.
         stickerpicker.storeBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
      } else {
         stickerpicker.storeBadge.setVisibility(View.GONE);
      }

      int packCount = packs.size();
      ArrayList<Sticker> smileysList = new ArrayList<>();
      ArrayList<Sticker> foodList = new ArrayList<>();
      ArrayList<Sticker> symbolsList = new ArrayList<>();
      ArrayList<Sticker> animalsList = new ArrayList<>();
      ArrayList<Sticker> stickersWithEmojis = new ArrayList<>();
      for (StickerPack pack : packs) {
         for (Sticker sticker : pack.stickers) {
            StickerEmojis stickeremojis = sticker.emojis;
            if (stickeremojis != null && stickeremojis.values != null && stickeremojis.values.length > 0) {
               stickersWithEmojis.add(sticker);
            }
         }
      }

      // The category pages appear only when at least one sticker has emojis.
      boolean noCategories = stickersWithEmojis.size() <= 0;
      if (!noCategories) {
         stickerpicker.categorizeStickers(stickersWithEmojis, smileysList, animalsList, foodList, symbolsList);
      }

      // Recents and starred are always added, so index 0 is always valid for selectedIndex.
      ArrayList<StickerPage> pageList = new ArrayList<>(packCount);
      if(stickerpicker.recentPage == null) {
         stickerpicker.recentPage = new RecentsPage(stickerpicker.context, stickerpicker.inflater2, stickerpicker.thumbnailLoader, stickerpicker.layoutConfig, stickerpicker, stickerpicker.imageLoader, stickerpicker.internalStickerListener, stickerpicker.itemSize);
      }
      stickerpicker.recentPage.hasPacks = packs.size() > 0;
      pageList.add(stickerpicker.recentPage);
      if(stickerpicker.starredPage == null) {
         stickerpicker.starredPage = new StarredPage(stickerpicker.context, stickerpicker.layoutConfig, stickerpicker.stickerRepository, stickerpicker.inflater2, stickerpicker.imageLoader, stickerpicker.internalStickerListener,
                 stickerpicker.itemSize);
      }

      pageList.add(stickerpicker.starredPage);
      if(!noCategories) {
         if(stickerpicker.firstCategoryPage == null) {
            stickerpicker.firstCategoryPage = new CategoryPage(1, stickerpicker.context, stickerpicker.inflater2, stickerpicker.layoutConfig, stickerpicker.imageLoader, stickerpicker.internalStickerListener, stickerpicker.itemSize);
         }

         stickerpicker.firstCategoryPage.setStickers(smileysList);
         pageList.add(stickerpicker.firstCategoryPage);
         if(stickerpicker.secondCategoryPage == null) {
            stickerpicker.secondCategoryPage = new CategoryPage(2, stickerpicker.context, stickerpicker.inflater2, stickerpicker.layoutConfig, stickerpicker.imageLoader, stickerpicker.internalStickerListener, stickerpicker.itemSize);
         }

         stickerpicker.secondCategoryPage.setStickers(symbolsList);
         pageList.add(stickerpicker.secondCategoryPage);
         if(stickerpicker.thirdCategoryPage == null) {
            stickerpicker.thirdCategoryPage = new CategoryPage(4, stickerpicker.context, stickerpicker.inflater2, stickerpicker.layoutConfig, stickerpicker.imageLoader, stickerpicker.internalStickerListener, stickerpicker.itemSize);
         }

         stickerpicker.thirdCategoryPage.setStickers(animalsList);
         pageList.add(stickerpicker.thirdCategoryPage);
         if(stickerpicker.fourthCategoryPage == null) {
            stickerpicker.fourthCategoryPage = new CategoryPage(8, stickerpicker.context, stickerpicker.inflater2, stickerpicker.layoutConfig, stickerpicker.imageLoader, stickerpicker.internalStickerListener, stickerpicker.itemSize);
         }

         stickerpicker.fourthCategoryPage.setStickers(foodList);
         pageList.add(stickerpicker.fourthCategoryPage);
      }

      HashSet<String> packIds = new HashSet<>(packs.size());
      for (StickerPack pack : packs) {
         packIds.add(pack.id);
      }

      HashMap<String, StickerPackPage> newPackPages = new HashMap<>();
      for (int i = 0; i < packs.size(); i++) {
         StickerPack pack = packs.get(i);
         StickerPackPage packPage = stickerpicker.packPages.get(pack.id);
         if (packPage == null) {
            // Third-party pages wait for an update while their id is in thirdPartyPackIds.
            // LoadPacksTask.onPackUpdated removes the id.
            if (pack.isThirdParty) {
               ThirdPartyPackPage thirdPartyPage = new ThirdPartyPackPage(stickerpicker.context, stickerpicker.inflater2, stickerpicker.layoutConfig, stickerpicker.stickerRepository, stickerpicker.imageLoader, stickerpicker.internalStickerListener, stickerpicker.itemSize, pack);
               packPage = thirdPartyPage;
               thirdPartyPage.awaitingUpdate = stickerpicker.thirdPartyPackIds.contains(pack.id);
            } else {
               packPage = new StickerPackPage(stickerpicker.context, stickerpicker.inflater2, stickerpicker.layoutConfig, stickerpicker.stickerRepository, stickerpicker.imageLoader, stickerpicker.internalStickerListener, stickerpicker.itemSize, pack);
            }
         } else {
            packPage.pack = pack;
            packPage.getAdapter().setStickers(pack.stickers);
            if (pack.isThirdParty && packPage instanceof ThirdPartyPackPage) {
               ((ThirdPartyPackPage) packPage).awaitingUpdate = stickerpicker.thirdPartyPackIds.contains(pack.id);
            }
         }
         newPackPages.put(pack.id, packPage);
      }

      // Packs still downloading get a page too, with a placeholder pack when none is known yet.
      for (String packId : stickerpicker.packCounts.keySet()) {
         StickerPack pack = stickerpicker.packsById.get(packId);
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
         if (newPackPages.containsKey(packId)) {
            packPage = newPackPages.get(packId);
            packPage.pack = pack;
            packPage.getAdapter().setStickers(pack.stickers);
         } else {
            packPage = new StickerPackPage(stickerpicker.context, stickerpicker.inflater2, stickerpicker.layoutConfig, stickerpicker.stickerRepository, stickerpicker.imageLoader, stickerpicker.internalStickerListener, stickerpicker.itemSize, pack);
            newPackPages.put(packId, packPage);
         }

         // Not null: keys come from packCounts, and values are only ever put as ints.
         packPage.count = stickerpicker.packCounts.get(packId).intValue();
         packPage.updateCount();
      }

      // These follow HashMap key order, so downloading pages that are not in the list have no
      // fixed order among themselves.
      for (String packId : stickerpicker.packCounts.keySet()) {
         if (!packIds.contains(packId)) {
            pageList.add(newPackPages.get(packId));
         }
      }

      for (StickerPack pack : packs) {
         StickerPage packPage = newPackPages.get(pack.id);
         if (packPage != null) {
            packPage.refresh();
            pageList.add(packPage);
         }
      }

      stickerpicker.packPages = newPackPages;
      // This must be read from the old pages array, before it is replaced below, so the currently
      // shown page stays selected.
      int currentIndex = stickerpicker.getCurrentPage();
      String selectedPackId;
      if(stickerpicker.selectedPageId != null) {
         selectedPackId = stickerpicker.selectedPageId;
      } else if(stickerpicker.pages.length > 0) {
         selectedPackId = stickerpicker.pages[currentIndex].getId();
      } else {
         selectedPackId = null;
      }

      if(selectedPackId == null && fallbackPageId != null) {
         selectedPackId = fallbackPageId;
      }

      int selectedIndex = 0;
      if(selectedPackId != null) {
         for(int i = 0; i < pageList.size(); ++i) {
            if(pageList.get(i).getId().equals(selectedPackId)) {
               selectedIndex = i;
               // selectedPageId is cleared only once it matches a page. If no page matches, it is
               // kept for a later rebuild.
               stickerpicker.selectedPageId = null;
               break;
            }
         }
      }

      if(stickerpicker.searchController != null) {
         SearchController controller = stickerpicker.searchController;
         // Search sees the starred stickers first, then pack stickers, with no file hash repeated.
         List<Sticker> allStickers = controller.stickers = stickerpicker.getAllStickers();
         if(controller.dialog instanceof StickerSearchDialogFragment) {
            ((StickerSearchDialogFragment)controller.dialog).setStickers(allStickers);
         }
      }

      stickerpicker.pages = pageList.toArray(new StickerPage[pageList.size()]);
      for (StickerPage page : stickerpicker.pages) {
         page.setSize(stickerpicker.pagerWidth, stickerpicker.pagerHeight);
      }

      // The page is made active before the adapter and header see the new array.
      stickerpicker.pages[selectedIndex].setActive(true);
      if(stickerpicker.pagerAdapter == null) {
         stickerpicker.setAdapter(stickerpicker.pagerAdapter = new PickerPagerAdapter(stickerpicker.layoutConfig, stickerpicker.pages));
      } else {
         PickerPagerAdapter adapter = stickerpicker.pagerAdapter;
         PickerPagerAdapter.setPages(adapter, stickerpicker.pages);
         adapter.notifyDataSetChanged();
      }

      stickerpicker.headerHolder.setPages(stickerpicker.pages);
      stickerpicker.selectPage(selectedIndex, shouldDoHighlightTransition);
   }

   /**
    * A sticker's flags are ORed over all its emojis, so one sticker can land in several lists. Bit
    * 1 is smileys, 2 symbols, 4 animals and 8 food, matching the CategoryPage numbers in
    * applyPacks.
    */
   private void categorizeStickers(Collection<Sticker> collection, List<Sticker> smileysList, List<Sticker> animalsList, List<Sticker> foodList, List<Sticker> symbolsList) {
      Iterator<Sticker> iterator = collection.iterator();

      Sticker sticker;
      while(iterator.hasNext()) {
         sticker = iterator.next();
         int flags = 0;
         EmojiCategoryFlags flags1 = this.categoryFlags;
         StickerEmojis emoji = sticker.emojis;
         if (emoji != null && emoji.values != null) {
            Emoji[] emojiArray = emoji.values;
            int length = emojiArray.length;

            for(int index = 0; index < length; ++index) {
               Emoji e = emojiArray[index];
               if (flags1.flagsByEmoji.containsKey(e)) {
                  flags |= (Integer)flags1.flagsByEmoji.get(e);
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
    * Expects packs to be non-null. It is only called from applyPacks, after packs has been set.
    * Duplicates are dropped by fileHash, and a starred copy wins over the pack copy.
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

   public final void setPickerVisibility(int visibility) {
      this.viewPager.setVisibility(visibility);
      if(this.headerHolder != null) {
         StickerHeader stickerheader = this.headerHolder;
         stickerheader.headerView.setVisibility(visibility);
         // When the picker is shown with a valid selected index, the index is passed to the tab
         // list again.
         if(visibility == 0 && stickerheader.selectedIndex >= 0) {
            stickerheader.tabList.scrollToPosition(stickerheader.selectedIndex);
         }

      }
   }

   @Override
   public final void onAttach() {
      this.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
      // A load starts only if nothing has been loaded and no load task is still running.
      if(this.packs == null && (this.loadTask == null || this.loadTask.isCancelled())) {
         this.loadStickerPacks();
      }

   }

   @Override
   public final void onDetach() {
      this.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
   }

   @Override
   public final void onPageSelected(int position) {
      StickerPage page = pages[position];
      if (currentPage != null && currentPage != page) {
         currentPage.setActive(false);
         page.refresh();
      }
      page.setActive(true);
      currentPage = page;
      // Clears the new flag and saves the pack on the repository's executor, off the UI thread.
      if (page instanceof StickerPackPage) {
         StickerPack pack = ((StickerPackPage) page).pack;
         pack.isNew = false;
         final StickerPack stickerpack = pack;
         final StickerRepository stickerrepository = stickerRepository;
         stickerrepository.executor.execute(() -> stickerrepository.savePack(stickerpack));
      }

      // When the user moves off recents or starred, those pages are refreshed if they need it.
      // This keeps them from changing while they are being viewed.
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

   public final void openStickerStore() {
      // The hide time is recorded only when the badge is shown and a week has passed. This
      // restarts the week counted in applyPacks.
      if(this.storeBadge.getVisibility() == 0) {
         long sp = this.preferences.sharedPreferences.getLong("sticker_store_update_hidden_time", 0L);
         long now = System.currentTimeMillis();
         if(now - sp >= 604800000L) {
            this.preferences.edit().putLong("sticker_store_update_hidden_time", now).apply();
         }
      }

      this.stickerManager.onStoreOpened();
      ((DialogToastActivity)this.context).showDialog(new StickerStoreDialogFragment());
   }

   /**
    * Any earlier task is cancelled, so only the latest load delivers its packs.
    */
   final void loadStickerPacks() {
      if(this.loadTask != null) {
         this.loadTask.cancel(true);
      }

      this.loadTask = new LoadPacksTask(this, this.stickerRepository);
      this.taskExecutor.execute(this.loadTask, new Void[0]);
   }

   /**
    * Counts starred and recent stickers in the background, then picks the first page. The fields
    * are volatile so the callbacks read the values written by doInBackground.
    */
   static final class LoadPacksTask extends StickerLoadTask implements StickerLoadCallback {
      private final StickerPicker picker;
      private volatile int starredCount;
      private volatile int recentCount;

      LoadPacksTask(StickerPicker picker, StickerRepository repository) {
         super(repository);
         this.picker = picker;
         this.callback = this;
      }

      @Override
      protected final Void doInBackground(Void ... avoid) {
         this.starredCount = this.picker.stickerRepository.getStarredStickers().size();
         this.recentCount = this.picker.thumbnailLoader.getAll().size();
         return super.doInBackground(avoid);
      }

      @Override
      public final void onLoadFinished() {
         this.picker.loadTask = null;
      }

      /**
       * Applied only when the pack is already in the loaded list. Otherwise only its
       * awaiting-update mark is cleared.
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
       * The first page is recents if any exist, else starred if any, else the first pack, else no
       * preference. thirdPartyPackIds is rebuilt from the new list each time.
       */
      @Override
      public final void onPacksLoaded(List<StickerPack> list) {
         boolean forceRecentHighlight;
         boolean forceStarredHighlight;

         forceRecentHighlight = this.recentCount > 0;
         forceStarredHighlight = this.starredCount > 0;
         if (forceRecentHighlight) {
            this.picker.thirdPartyPackIds.clear();
            for (StickerPack pack: list) {
               if (pack.isThirdParty) {
                  this.picker.thirdPartyPackIds.add(pack.id);
               }
            }
            applyPacks(this.picker, list, "recents");
            return;
         }
         if (forceStarredHighlight) {
            this.picker.thirdPartyPackIds.clear();
            for (StickerPack pack: list) {
               if (pack.isThirdParty) {
                  this.picker.thirdPartyPackIds.add(pack.id);
               }
            }
            applyPacks(this.picker, list, "starred");
            return;
         }
         if (list.size() > 0) {
            this.picker.thirdPartyPackIds.clear();
            for (StickerPack pack: list) {
               if (pack.isThirdParty) {
                  this.picker.thirdPartyPackIds.add(pack.id);
               }
            }
            applyPacks(this.picker, list, list.get(0).id);
            return;
         }
         this.picker.thirdPartyPackIds.clear();
         for (StickerPack pack: list) {
            if (pack.isThirdParty) {
               this.picker.thirdPartyPackIds.add(pack.id);
            }
         }
         applyPacks(this.picker, list, null);
      }
   }
}
