/*
 * Exercises the sticker picker against real pack folders on disk. Each test clears the account's
 * stickers directory, writes sticker files, inflates the picker layout into a Robolectric activity
 * and attaches a picker built from the app's singletons. Pages appear asynchronously, so
 * awaitPages idles the main looper until the page count matches, and layout gives the views real
 * sizes so a pack's grid can be found and clicked. One test checks that a tapped sticker reaches
 * the listener and the thumbnail loader's list; the other checks that deleting a pack through the
 * store dialog removes its page and its folder.
 */
package com.lanvedor.stickers.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.AccountInfo;
import com.lanvedor.AppTestBase;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.picker.search.SearchController;
import com.lanvedor.stickers.Sticker;
import com.lanvedor.stickers.StickerImageLoader;
import com.lanvedor.stickers.StickerManager;
import com.lanvedor.stickers.StickerRepository;
import com.lanvedor.stickers.StickerThumbnailLoader;
import com.lanvedor.stickers.picker.pages.StickerPage;
import com.lanvedor.util.BackgroundExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerPickerPagesTest extends AppTestBase {
    /**
     * Creates missing parent folders first, so a pack folder needs no separate setup; the content
     * is stored as UTF-8 bytes.
     */
    private static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    /** Starts with no installed pack. */
    private static void removePacks() {
        // listFiles gives null when the directory is absent or unreadable, so that case counts as
        // no packs; each pack's direct files are deleted before the pack because File.delete fails
        // on a non-empty directory.
        File[] packs = AccountInfo.getInstance().getStickersDir().listFiles();
        for (File pack : packs == null ? new File[0] : packs) {
            File[] files = pack.listFiles();
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
            pack.delete();
        }
    }

    /** The emoji popup's sticker tab as the conversation builds it, attached. */
    private static StickerPicker openPicker(DialogToastActivity activity) {
        activity.setContentView(R.layout.sticker_picker);
        // The first child of the content frame is the root inflated from sticker_picker, and the
        // picker is given that root as its holder.
        ViewGroup holder = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StickerPicker picker = new StickerPicker(activity, BackgroundExecutor.getInstance(), StickerThumbnailLoader.getInstance(),
                com.lanvedor.core.locale.AccountInfo.getInstance(), StickerManager.getInstance(), StickerRepository.getInstance(),
                AppPreferences.getInstance(), holder, new SearchController(), StickerImageLoader.getInstance(), null);
        picker.onAttach();
        return picker;
    }

    /**
     * Polls against a real-clock deadline of 10 s rather than fake time, because pages may be
     * built on the background executor; each pass idles the main looper to deliver results. When
     * the length matches, the page ids are returned in pager order; otherwise an AssertionError
     * reports the last count.
     */
    private static List<String> awaitPages(StickerPicker picker, int count) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (picker.pages.length == count) {
                List<String> ids = new ArrayList<>();
                for (StickerPage page : picker.pages) {
                    ids.add(page.getId());
                }
                return ids;
            }
        }
        throw new AssertionError("pages: " + picker.pages.length);
    }

    public static void layout(View view) {
        // Measures and lays out at exactly 480 by 800, so containers such as the pager and its
        // RecyclerView create child views, then idles to run work posted during layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInstalledPackGetsItsPageAndATappedStickerIsSentAndRecent() throws Exception {
        removePacks();
        File pack = new File(AccountInfo.getInstance().getStickersDir(), "cats");
        write(new File(pack, "a.webp"), "sticker a");
        write(new File(pack, "b.webp"), "sticker b");
        write(new File(pack, "b.webp.emojis"), "\uD83D\uDE00\n");
        DialogToastActivity activity = Robolectric.buildActivity(DialogToastActivity.class).setup().get();
        StickerPicker picker = openPicker(activity);
        List<Sticker> sent = new ArrayList<>();
        picker.stickerListener = sent::add;

        // Seven pages are expected: recents and starred, four category pages, and the installed
        // pack last; current page 6 is that last index, the cats page.
        List<String> ids = awaitPages(picker, 7);
        assertEquals("[recents, starred, category_1, category_2, category_4, category_8, cats]", ids.toString());
        assertEquals(6, picker.getCurrentPage());

        View root = activity.findViewById(R.id.sticker_picker_header).getRootView();
        // The root is laid out twice: the first pass lets the pager build the cats grid so it can
        // be found by its tag, and the second gives that grid child views, the first of which is
        // a.webp.
        layout(root);
        RecyclerView grid = (RecyclerView) picker.viewPager.findViewWithTag("cats");
        layout(root);
        grid.getChildAt(0).performClick();

        assertEquals(1, sent.size());
        assertEquals("a.webp", sent.get(0).getName());
        long deadline = System.currentTimeMillis() + 10000;
        // The list that the thumbnail loader returns fills off the main thread, so this waits with
        // real sleeps for up to 10 s before checking its first entry.
        while (StickerThumbnailLoader.getInstance().getAll().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals("a.webp", StickerThumbnailLoader.getInstance().getAll().get(0).getName());
    }

    @Test
    public void aPackDeletedInTheStoreLeavesThePicker() throws Exception {
        removePacks();
        write(new File(new File(AccountInfo.getInstance().getStickersDir(), "dogs"), "d.webp"), "sticker d");
        DialogToastActivity activity = Robolectric.buildActivity(DialogToastActivity.class).setup().get();
        StickerPicker picker = openPicker(activity);
        // Only the dogs pack is installed, so three pages are awaited and one of them must be
        // dogs.
        assertTrue(awaitPages(picker, 3).contains("dogs"));

        // The store button opens an AlertDialog; clicking its first item, the only installed pack
        // here, must delete that pack, leaving recents and starred and removing the dogs folder.
        activity.findViewById(R.id.sticker_store_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog store = (AlertDialog) ShadowDialog.getLatestDialog();
        store.getListView().performItemClick(store.getListView().getChildAt(0), 0, 0);

        assertEquals("[recents, starred]", awaitPages(picker, 2).toString());
        assertTrue(!new File(AccountInfo.getInstance().getStickersDir(), "dogs").exists());
    }
}
