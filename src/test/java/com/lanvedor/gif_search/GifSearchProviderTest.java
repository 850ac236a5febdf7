/*
 * Runs the GIF search provider against a local HTTPS GifServer holding 40 GIFs and checks three
 * things: paging of a search, the trending page's grid and tap callback, and a provider that
 * cannot be reached. Setup starts the server on a free port and swaps the default HTTPS socket
 * factory for the server's client factory. It also points the provider's host and port preferences
 * at the server. Teardown restores the saved factory and closes the server. Results arrive
 * asynchronously, so each test drains the Robolectric main looper until a condition holds or ten
 * seconds pass.
 */
package com.lanvedor.gif_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvedor.AppTestBase;
import com.lanvedor.R;
import com.lanvedor.StorageUsageActivity;
import com.lanvedor.core.AppConfig;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.picker.TrendingGifPage;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.gif_search.standard.StandardGifSearchProvider;
import com.lanvedor.stub.GifServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class GifSearchProviderTest extends AppTestBase {
    private GifServer server;
    /**
     * Holds the default factory saved during setup, so teardown can put it back for the tests that
     * follow.
     */
    private SSLSocketFactory systemFactory;

    /** 30 cat GIFs and 10 dog GIFs; the phone trusts the provider's certificate. */
    /** A whole 1x1 picture, so that a page that draws a result can decode it. */
    static final byte[] TINY_GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, (byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x21, (byte) 0xf9, 0x04, 0x01, 0x00, 0x00, 0x00, 0x00, 0x2c, 0x00, 0x00, 0x00, 0x00,
            0x01, 0x00, 0x01, 0x00, 0x00, 0x02, 0x02, 0x44, 0x01, 0x00, 0x3b};

    @Before
    public void startProvider() throws Exception {
        List<GifServer.Gif> gifs = new ArrayList<>();
        // Indices 0 to 29 get the tag cat and ids cat0 to cat29, and indices 30 to 39 get dog and
        // ids dog30 to dog39; every GIF is also tagged funny.
        for (int i = 0; i < 40; i++) {
            gifs.add(new GifServer.Gif((i < 30 ? "cat" : "dog") + i, Arrays.asList(i < 30 ? "cat" : "dog", "funny"), TINY_GIF));
        }
        // Port 0 lets the server pick a free port, which getPort reads back for the port
        // preference below.
        server = new GifServer("127.0.0.1", 0, gifs).start();
        systemFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        // The host and port are written before any test body runs, so every search in this class
        // goes to the local server.
        AppPreferences.getInstance().edit().putString(StandardGifSearchProvider.HOST_SETTING, "127.0.0.1").putInt(StandardGifSearchProvider.PORT_SETTING, server.getPort()).commit();
    }

    @After
    public void stopProvider() {
        HttpsURLConnection.setDefaultSSLSocketFactory(systemFactory);
        server.close();
    }

    /**
     * Idling the main looper runs the posted result callbacks; the loop stops once the list holds
     * at least size items, then asserts the exact size, so a list that overshoots also fails.
     */
    private static void await(GifSearchResults results, int size) {
        long deadline = System.currentTimeMillis() + 10000;
        while (results.size() < size && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, results.size());
    }

    @Test
    public void aSearchReturnsTheProvidersMatchesPageByPage() {
        // The capital C still matches the cat tag. The first page holds 24 of the 30 matches and
        // costs one request.
        GifSearchResults results = GifSearchProvider.getInstance().search("Cat", false);
        await(results, 24);
        assertEquals("cat0", results.getItem(0).id);
        assertEquals(1, server.requests().size());

        // reaching three quarters of the list asks for the next page
        results.getItem(17);
        // Reading index 17, the 18th of 24 items, reaches three quarters of the list. The second
        // request then starts at position 24 and brings the remaining 6, making 30.
        await(results, 30);
        assertEquals("cat29", results.getItem(29).id);
        assertTrue(results.getItem(29).url.endsWith("/media/cat29.gif"));
        assertTrue(server.requests().get(1).contains("pos=24"));

        // the last page said there is no more
        results.getItem(29);
        // Reading the last item after the final page must not send a third request, so the count
        // stays at two once the looper has drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.requests().size());
    }

    /** The trending page, as the conversation's GIF popup builds it, shows the provider's GIFs; a tap hands one on. */
    @Test
    public void theTrendingPageShowsTheProvidersGifsAndATapHandsOneOn() {
        // The activity only supplies the context and layout inflater that the page is built with.
        Activity activity = Robolectric.buildActivity(StorageUsageActivity.class).setup().get();
        List<GifResult> picked = new ArrayList<>();
        // picked::add is the tap callback, so each GIF the page hands on ends up in picked.
        TrendingGifPage page = new TrendingGifPage(activity, GifPreferences.getInstance(), FieldStatsLogger.getInstance(), activity.getLayoutInflater(), AppConfig.getInstance(), com.lanvedor.core.locale.AccountInfo.getInstance(), GifSearchProvider.getInstance(), picked::add);
        FrameLayout parent = new FrameLayout(activity);
        View view = page.createView(parent, 0);
        RecyclerView grid = view.findViewById(R.id.gif_grid);
        long deadline = System.currentTimeMillis() + 10000;
        // The adapter fills from the provider asynchronously, so the loop waits for items before
        // measuring.
        while (grid.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact 480 by 800 measure and layout makes the RecyclerView create its child views;
        // until then getChildAt has nothing to return.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        assertEquals(24, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, view.findViewById(R.id.progress_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.no_results).getVisibility());
        // Child 1 is the second result, cat1, because the grid keeps the server's order.
        grid.getChildAt(1).performClick();
        assertEquals("cat1", picked.get(0).id);
    }

    @Test
    public void anUnreachableProviderMarksTheListCompleteAndAsksNoMore() {
        // Closing the server before searching makes the request fail. The list must end up
        // complete with no items instead of waiting for more.
        server.close();
        GifSearchResults results = GifSearchProvider.getInstance().search("dog", false);
        long deadline = System.currentTimeMillis() + 10000;
        // The loop polls complete rather than size, since a list whose request failed never gains
        // items.
        while (!results.complete && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(results.complete);
        assertEquals(0, results.size());
    }
}
