package com.lanvedor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedor.data.MessageStore;
import com.lanvedor.data.StorageContext;
import com.lanvedor.data.db.DatabaseConnection;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.FMessageImage;
import com.lanvedor.videoplayback.ActivityVideoPlayer;
import com.lanvedor.videoplayback.ExoPlaybackControlView;
import com.lanvedor.videoplayback.VideoPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The full-screen media viewer: swipes through a chat's pictures and videos, opened at the tapped
 * one. A tap shows or hides the controls. A video plays from its controls; one not downloaded yet
 * offers a download, one that fails to play a retry of its download (or, with no url to fetch it
 * from, a dialog that closes the viewer); a long press on it picks a chat to forward it to. A picture whose file is missing shows a toast. Media that
 * lands in the chat while the viewer is open (the chat's content notification) joins the pages.
 * Opening it logs a MediaViewEvent with the count of the chat's messages.
 */
public class MediaView extends MediaViewBase {
    static final String EXTRA_JID = "jid";
    static final String EXTRA_KEY_ID = "key_id";
    static final String EXTRA_FROM_ME = "from_me";

    public ProtocolMessage currentMessage;
    /** Whether the current page's thumbnail has been loaded (ThumbnailLoader). */
    public boolean currentThumbnailShown;
    ViewPager pager;
    TextView positionView;
    MediaList mediaList;
    MediaPagerAdapter pagerAdapter;
    ThumbnailLoader thumbnailLoader;
    final Map<ProtocolMessage.MessageKey, ActivityVideoPlayer> videoPlayers = new HashMap<>();
    final Map<VideoPlayer, VideoPage> videoPages = new HashMap<>();
    /** The video whose download a retry asked for: the page made for it next starts its player. */
    ProtocolMessage.MessageKey retriedKey;
    final ChatActivity mediaDownloader = ChatActivity.getInstance();
    final MessageStore messageStore = MessageStore.getInstance();
    final com.lanvedor.fieldstats.FieldStatsLogger fieldStats = com.lanvedor.fieldstats.FieldStatsLogger.getInstance();

    public static Intent createIntent(Context context, ProtocolMessage message) {
        return new Intent(context, MediaView.class).putExtra(EXTRA_JID, message.key.remoteJid.rawString)
                .putExtra(EXTRA_KEY_ID, message.key.id).putExtra(EXTRA_FROM_ME, message.key.fromMe);
    }

    /** The viewer at a row's message in the given chat; the row's view is the transition's (MediaViewLauncher). */
    public static Intent createIntent(ProtocolMessage message, Jid jid, Context context, android.view.View view) {
        return createIntent(context, message).putExtra(EXTRA_JID, jid.rawString);
    }

    /** The address the chat's content notifications go to (BusinessProfileStore.notifyChatChanged). */
    static Uri chatUri(Jid jid) {
        return Uri.parse("content://com.lanvedor.provider.chats/" + Uri.encode(jid.rawString));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_view);
        supportPostponeEnterTransition();
        Jid jid = JidFactory.getInstance().fromString(getIntent().getStringExtra(EXTRA_JID));
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(jid, getIntent().getBooleanExtra(EXTRA_FROM_ME, false), getIntent().getStringExtra(EXTRA_KEY_ID));
        thumbnailLoader = new ThumbnailLoader(this);
        mediaList = new MediaList(this, jid, key);
        mediaList.load();
        mediaList.count = mediaList.cursor.getCount();
        mediaList.otherCount = mediaList.otherCursor.getCount();
        getContentResolver().registerContentObserver(chatUri(jid), false, mediaList.observer);
        positionView = (TextView) findViewById(R.id.media_view_position);
        pager = (ViewPager) findViewById(R.id.media_view_pager);
        pagerAdapter = new MediaPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new PageChangeListener());
        // The opened message is the last of the cursor (the chat's media up to it).
        int start = Math.max(0, mediaList.count - 1);
        pager.setCurrentItem(start, false);
        showPosition(start);
        if (currentMessage != null) {
            // The viewing is counted off the main thread (FieldStatsRunnable reads the chat's count).
            com.lanvedor.util.BackgroundExecutor.getInstance().execute(new FieldStatsRunnable(this, currentMessage, new com.lanvedor.fieldstats.events.MediaViewEvent()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityVideoPlayer player : videoPlayers.values()) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(mediaList.observer);
        mediaList.close();
        thumbnailLoader.cancel();
        for (ActivityVideoPlayer player : videoPlayers.values()) {
            player.release();
        }
        super.onDestroy();
    }

    void showPosition(int position) {
        if (mediaList.size() == 0) {
            return;
        }
        ProtocolMessage message = mediaList.getMessage(position);
        currentMessage = message;
        positionView.setText(getString(R.string.media_view_position, position + 1, mediaList.size()));
        File file = fileOf(message);
        boolean downloadable = message instanceof MediaMessage && ((MediaMessage) message).url != null;
        if ((file == null || !file.exists()) && !downloadable) {
            Toast.makeText(this, R.string.media_view_file_missing, Toast.LENGTH_SHORT).show();
        }
        activatePlayers();
    }

    static File fileOf(ProtocolMessage message) {
        if (message instanceof FMessageImage) {
            return ((FMessageImage) message).file;
        }
        MediaMessage media = (MediaMessage) message;
        return media.mediaData == null ? null : media.mediaData.file;
    }

    /** Only the current page's player is active: the others pause, and the system bars follow it. */
    void activatePlayers() {
        ActivityVideoPlayer active = currentMessage == null ? null : videoPlayers.get(currentMessage.key);
        for (ActivityVideoPlayer player : videoPlayers.values()) {
            player.active = player == active;
            if (player != active) {
                player.pause();
            }
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(active == null ? null : new PlaybackSystemUiListener(this, active, active.controlView));
    }

    /** The current page's picture shows: the enter transition may run. */
    void onCurrentThumbnailShown() {
        supportStartPostponedEnterTransition();
    }

    /**
     * Fetches a message's file (again): retryCount is how often it was asked for before, and
     * userRequested as ChatActivity.downloadMedia takes it.
     */
    static void loadMedia(MediaView mediaView, MediaMessage message, int retryCount, boolean userRequested) {
        message.retryCount = retryCount;
        mediaView.mediaDownloader.downloadMedia(mediaView, message, userRequested);
    }

    /**
     * A video did not play: with a url its download can be retried; without one, a dialog says so
     * and closes the viewer.
     */
    void onPlayerError(VideoPlayer player) {
        VideoPage page = videoPages.get(player);
        if (page.message.url != null) {
            page.message.retryCount++;
            page.message.mediaData.transferred = false;
            page.controlView.setPlayControlVisibility(View.GONE);
            page.retryButton.setVisibility(View.VISIBLE);
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.media_view_cannot_play).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new FinishDialogClickListener(this)).show();
        }
    }

    /** A long press on a video's page picks a chat to forward it to, as one on its row does. */
    boolean onMediaLongClick(MediaMessage message) {
        startActivity(new Intent(this, ContactPicker.class).putExtra(ContactPickerFragment.EXTRA_FORWARD_JID, message.key.remoteJid.rawString)
                .putExtra(ContactPickerFragment.EXTRA_FORWARD_ID, message.key.id).putExtra(ContactPickerFragment.EXTRA_FORWARD_FROM_ME, message.key.fromMe));
        return true;
    }

    final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            showPosition(position);
        }
    }

    final class MediaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ProtocolMessage message = mediaList.getMessage(position);
            View page;
            if (message instanceof FMessageVideo) {
                page = new VideoPage(MediaView.this, (FMessageVideo) message).view;
            } else {
                PhotoView photo = new PhotoView(MediaView.this);
                thumbnailLoader.load(photo, message);
                page = photo;
            }
            page.setOnClickListener(new ToggleControlsClickListener(MediaView.this));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View page = (View) object;
            if (page.getTag() instanceof VideoPage) {
                ((VideoPage) page.getTag()).release();
            }
            container.removeView(page);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /** The counts changed: the pages are made again and the position shown anew. */
        void refresh() {
            notifyDataSetChanged();
            showPosition(pager.getCurrentItem());
        }
    }

    /**
     * A video's page: its thumbnail; with the file, the player with its controls (and a retry
     * button for when it fails); without it, a download button.
     */
    static final class VideoPage {
        final MediaView mediaView;
        final FMessageVideo message;
        final FrameLayout view;
        ActivityVideoPlayer player;
        ExoPlaybackControlView controlView;
        Button retryButton;

        VideoPage(MediaView mediaView, FMessageVideo message) {
            this.mediaView = mediaView;
            this.message = message;
            view = new FrameLayout(mediaView);
            view.setTag(this);
            view.setOnLongClickListener(new MediaViewLongClickListener(mediaView, message));
            PhotoView photo = new PhotoView(mediaView);
            File file = fileOf(message);
            if (file != null && file.exists()) {
                controlView = new ExoPlaybackControlView(mediaView);
                player = new ActivityVideoPlayer(mediaView, file, controlView);
                view.addView(player.getView());
                view.addView(photo);
                ProgressBar placeholder = new ProgressBar(mediaView);
                view.addView(placeholder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                view.addView(controlView);
                retryButton = button(R.string.media_view_retry);
                retryButton.setVisibility(View.GONE);
                retryButton.setOnClickListener(new RetryDownloadClickListener(mediaView, message, controlView, player));
                player.progressListener = new PlaybackStateListener(mediaView, placeholder, photo, false);
                player.errorListener = new PlaybackErrorListener(mediaView, player);
                controlView.setVisibilityListener(new PlaybackControlVisibilityListener(mediaView, player));
                mediaView.videoPlayers.put(message.key, player);
                mediaView.videoPages.put(player, this);
                player.prepare();
                if (message.key.equals(mediaView.retriedKey)) {
                    mediaView.retriedKey = null;
                    player.start();
                }
                if (mediaView.currentMessage != null && message.key.equals(mediaView.currentMessage.key)) {
                    mediaView.activatePlayers();
                }
            } else {
                view.addView(photo);
                if (message.url != null) {
                    button(R.string.media_view_download).setOnClickListener(new DownloadClickListener(this, message));
                }
            }
            mediaView.thumbnailLoader.load(photo, message);
        }

        private Button button(int text) {
            Button button = new Button(mediaView);
            button.setText(text);
            view.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return button;
        }

        void release() {
            if (player != null) {
                player.release();
                mediaView.videoPlayers.remove(message.key);
                mediaView.videoPages.remove(player);
            }
        }
    }

    /**
     * The chat's pictures and videos in two cursors of row ids: those up to the opened message
     * (cursor) and those after it (otherCursor), so that the opened page keeps its position when
     * media is added. Pages read the messages from the store by row id.
     */
    static final class MediaList {
        static final String MEDIA_UP_TO = "SELECT _id FROM messages WHERE key_remote_jid=? AND media_wa_type IN (1, 3, 23) AND _id<=? ORDER BY _id";
        static final String MEDIA_AFTER = "SELECT _id FROM messages WHERE key_remote_jid=? AND media_wa_type IN (1, 3, 23) AND _id>? ORDER BY _id";
        final MediaView mediaView;
        final Jid jid;
        final ProtocolMessage.MessageKey startKey;
        final CountObserver observer;
        final Map<Long, ProtocolMessage> messages = new HashMap<>();
        long startRowId = -1;
        Cursor cursor;
        Cursor otherCursor;
        int count;
        int otherCount;

        MediaList(MediaView mediaView, Jid jid, ProtocolMessage.MessageKey startKey) {
            this.mediaView = mediaView;
            this.jid = jid;
            this.startKey = startKey;
            this.observer = new CountObserver(this, mediaView.uiHandler);
        }

        /** Reads the chat's media again; the counts follow in MediaCountObserverRunnable. */
        void load() {
            close();
            messages.clear();
            for (ProtocolMessage message : MessageStore.getInstance().getMessages(jid)) {
                messages.put(message.rowId, message);
                if (startRowId == -1 && message.key.equals(startKey)) {
                    startRowId = message.rowId;
                }
            }
            String upTo = Long.toString(startRowId == -1 ? Long.MAX_VALUE : startRowId);
            DatabaseConnection connection = StorageContext.getInstance().connectionProvider.getConnection();
            cursor = connection.rawQuery(MEDIA_UP_TO, new String[]{jid.rawString, upTo});
            otherCursor = connection.rawQuery(MEDIA_AFTER, new String[]{jid.rawString, upTo});
        }

        int size() {
            return count + otherCount;
        }

        ProtocolMessage getMessage(int position) {
            Cursor rows = position < count ? cursor : otherCursor;
            rows.moveToPosition(position < count ? position : position - count);
            return messages.get(rows.getLong(0));
        }

        void close() {
            if (cursor != null) {
                cursor.close();
                otherCursor.close();
                cursor = null;
                otherCursor = null;
            }
        }

        /** The chat changed: its media is read again and the pager follows. */
        static final class CountObserver extends ContentObserver {
            final MediaList mediaList;

            CountObserver(MediaList mediaList, Handler handler) {
                super(handler);
                this.mediaList = mediaList;
            }

            @Override
            public void onChange(boolean selfChange) {
                if (mediaList.cursor == null) {
                    return;
                }
                mediaList.load();
                mediaList.mediaView.uiHandler.postAtFrontOfQueue(new MediaCountObserverRunnable(this));
            }
        }
    }

    /** Loads the pages' pictures off the main thread (a video's from its file's frame). */
    static final class ThumbnailLoader {
        final MediaView mediaView;
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        volatile boolean cancelled;

        ThumbnailLoader(MediaView mediaView) {
            this.mediaView = mediaView;
        }

        void load(PhotoView target, ProtocolMessage message) {
            executor.execute(new LoadTask(this, new Request(target, message)));
        }

        void cancel() {
            cancelled = true;
            executor.shutdownNow();
        }

        static Bitmap decode(ProtocolMessage message) {
            File file = fileOf(message);
            if (file == null || !file.exists()) {
                return null;
            }
            if (message instanceof FMessageVideo) {
                return ThumbnailUtils.createVideoThumbnail(file.getPath(), Thumbnails.MINI_KIND);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inJustDecodeBounds = false;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize == 0 ? 1 : options.inSampleSize) > 2048) {
                options.inSampleSize = options.inSampleSize == 0 ? 2 : options.inSampleSize * 2;
            }
            return BitmapFactory.decodeFile(file.getPath(), options);
        }

        static final class Request {
            final PhotoView target;
            final ProtocolMessage message;

            Request(PhotoView target, ProtocolMessage message) {
                this.target = target;
                this.message = message;
            }
        }

        static final class LoadTask implements Runnable {
            final ThumbnailLoader loader;
            final Request request;

            LoadTask(ThumbnailLoader loader, Request request) {
                this.loader = loader;
                this.request = request;
            }

            @Override
            public void run() {
                Bitmap bitmap = decode(request.message);
                loader.mediaView.uiHandler.post(new BitmapLoadRunnable(loader, bitmap, request));
            }
        }
    }

    /** A page's picture, with the message it shows. */
    static final class ThumbnailDrawable extends BitmapDrawable {
        final ProtocolMessage message;

        ThumbnailDrawable(ProtocolMessage message, Resources resources, Bitmap bitmap) {
            super(resources, bitmap);
            this.message = message;
        }
    }

    // What the viewer's other listeners call (MediaPlayerErrorListener, MessageHandlerCallback,
    // PhotoViewPlaybackListener, MediaFileRecorder).

    /** A platform player failed: logged, and taken as handled. */
    static boolean onMediaPlayerError(int what, int extra) {
        com.lanvedor.util.Log.w("mediaview/player/error " + what + " " + extra);
        return true;
    }

    /** A message to the viewer's handler hides the controls. */
    boolean onHandlerMessage() {
        setUiVisible(false, true);
        return true;
    }

    /** A page's picture over its video: hidden once the player is ready (3), shown again when idle (1). */
    static void updatePhotoView(PhotoView photoView, int playbackState) {
        if (playbackState == 3) {
            photoView.setVisibility(View.GONE);
            photoView.setAlpha(0.0f);
        } else if (playbackState == 1) {
            photoView.setVisibility(View.VISIBLE);
            photoView.setAlpha(1.0f);
        }
    }

    /** A media message's file changed: its thumbnail is made again (options) and the message stored. */
    static final class ThumbnailUpdater {
        final MediaMessage message;
        final MessageStore store;
        final BitmapFactory.Options options;

        ThumbnailUpdater(MediaMessage message, MessageStore store, BitmapFactory.Options options) {
            this.message = message;
            this.store = store;
            this.options = options;
        }

        /** The file's picture as JPEG bytes, or null when it can't be decoded. */
        byte[] loadThumbnail(File file, BitmapFactory.Options options) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        }
    }
}
