package com.lanvedor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.protocol.messages.FMessageImage;
import com.lanvedor.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat's media gallery, for the chat's raw jid in extra "jid": its stored pictures and videos,
 * oldest first, in a grid (an empty chat shows that it has none); a tap opens the media viewer at
 * that one. The pictures load off the main thread.
 */
public class MediaGallery extends DialogToastActivity {
    static final String EXTRA_JID = "jid";

    Jid jid;
    List<ProtocolMessage> media;
    GridView grid;

    /** The chat's pictures and videos, the ones the media viewer pages through. */
    static List<ProtocolMessage> loadMedia(Jid jid) {
        List<ProtocolMessage> media = new ArrayList<>();
        for (ProtocolMessage message : MessageStore.getInstance().getMessages(jid)) {
            if (message instanceof FMessageImage || message instanceof FMessageVideo) {
                media.add(message);
            }
        }
        return media;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_gallery);
        setupActionBar();
        jid = JidFactory.getInstance().fromString(getIntent().getStringExtra(EXTRA_JID));
        media = loadMedia(jid);
        grid = findViewById(R.id.media_gallery_grid);
        grid.setEmptyView(findViewById(R.id.media_gallery_empty));
        grid.setAdapter(new MediaAdapter());
        grid.setOnItemClickListener(new MediaClickListener());
    }

    final class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public ProtocolMessage getItem(int position) {
            return media.get(position);
        }

        @Override
        public long getItemId(int position) {
            return media.get(position).rowId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                int size = getResources().getDimensionPixelSize(R.dimen.media_gallery_cell_size);
                cell = new ImageView(MediaGallery.this);
                cell.setLayoutParams(new GridView.LayoutParams(size, size));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ProtocolMessage message = getItem(position);
            cell.setTag(message);
            cell.setImageResource(message instanceof FMessageVideo ? R.drawable.media_gallery_video : R.drawable.media_gallery_picture);
            BackgroundExecutor.getInstance().execute(new ThumbnailTask(MediaGallery.this, cell, message));
            return cell;
        }
    }

    /** A tap opens the media viewer at the tapped picture or video. */
    final class MediaClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            startActivity(MediaView.createIntent(MediaGallery.this, media.get(position)));
        }
    }

    /** Reads a cell's picture from its file; the cell takes it if it still shows that message. */
    static final class ThumbnailTask implements Runnable {
        final MediaGallery gallery;
        final ImageView cell;
        final ProtocolMessage message;
        Bitmap bitmap;

        ThumbnailTask(MediaGallery gallery, ImageView cell, ProtocolMessage message) {
            this.gallery = gallery;
            this.cell = cell;
            this.message = message;
        }

        @Override
        public void run() {
            if (bitmap == null) {
                bitmap = MediaView.ThumbnailLoader.decode(message);
                if (bitmap != null) {
                    gallery.uiHandler.post(this);
                }
            } else if (cell.getTag() == message) {
                cell.setImageBitmap(bitmap);
            }
        }
    }
}
