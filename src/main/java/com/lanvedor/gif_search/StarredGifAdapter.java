package com.lanvedor.gif_search;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.MessageStore;
import com.lanvedor.gif_search.callback.GifSearchCallback;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.picker.StarredPageRef;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the starred GIFs page: the starred GIF messages whose file is on the phone, newest
 * first, each shown from its file. A tapped GIF goes to the search callback with its url.
 */
public final class StarredGifAdapter extends RecyclerView.Adapter<GifPickerAdapter.GifViewHolder> {
    /** The media type of a GIF message. */
    static final byte GIF_TYPE = 13;

    private final Activity activity;
    private final BackgroundExecutor dataLoader;
    private final JidFactory jidFactory;
    private final AccountInfo accountInfo;
    private final MessageStore messageStore;
    private final GifSearchCallback gifSearchCallback;
    private final int previewSize;
    public GifAdapterCallback callback;
    /** The GIFs of the last load; null before one ended. */
    public List<MediaMessage> loadedData;

    public StarredGifAdapter(Activity activity, BackgroundExecutor dataLoader, JidFactory jidFactory, AccountInfo accountInfo, MessageStore messageStore, GifSearchCallback gifSearchCallback, int previewSize) {
        this.activity = activity;
        this.dataLoader = dataLoader;
        this.jidFactory = jidFactory;
        this.accountInfo = accountInfo;
        this.messageStore = messageStore;
        this.gifSearchCallback = gifSearchCallback;
        this.previewSize = previewSize;
    }

    /** Reads the starred GIFs on the background executor, then shows them and tells the callback. */
    public void load(final StarredPageRef ref) {
        dataLoader.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaMessage> gifs = new ArrayList<>();
                for (MediaMessage message : messageStore.getStarredMediaMessages(GIF_TYPE, jidFactory)) {
                    if (message.mediaData.file != null && message.mediaData.file.exists()) {
                        gifs.add(message);
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadedData = gifs;
                        notifyDataSetChanged();
                        if (callback != null) {
                            callback.onResultsLoaded(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return loadedData == null ? 0 : loadedData.size();
    }

    @Override
    public GifPickerAdapter.GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GifItemViewHolder item = new GifItemViewHolder(parent.getContext());
        item.view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewSize));
        return new GifPickerAdapter.GifViewHolder(gifSearchCallback, item);
    }

    @Override
    public void onBindViewHolder(GifPickerAdapter.GifViewHolder holder, int position) {
        MediaMessage message = loadedData.get(position);
        holder.gif = new GifResult(message.key.id, message.url, message.mediaData.file.getAbsolutePath(), message.mediaData.width, message.mediaData.height);
        holder.item.query = holder.gif.previewUrl;
        holder.item.gifView.setImageBitmap(BitmapFactory.decodeFile(holder.gif.previewUrl));
    }
}
