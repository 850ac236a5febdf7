package com.lanvedor.gallerypicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.net.Uri;
import android.os.Bundle;

import com.lanvedor.DialogToastActivity;
import com.lanvedor.doodle.DoodleView;
import com.lanvedor.doodle.shapes.Shape;
import com.lanvedor.R;
import com.lanvedor.media.transcode.TranscodeResult;
import com.lanvedor.media.videoedit.VideoEditManager;

/**
 * Hosts the preview of a picture or video picked in a chat, where the user can doodle on it; send
 * hands the picture, or the video edited with the doodle laid over it, back to the chat.
 */
public class MediaPreviewActivity extends DialogToastActivity {

    public static Intent createIntent(Context context, Uri uri, String jid) {
        return new Intent(context, MediaPreviewActivity.class).setData(uri).putExtra("jid", jid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.media_preview_container, MediaPreviewFragment.newInstance(getIntent().getData())).commitNow();
        }
        findViewById(R.id.media_preview_send).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (isVideo(MediaPreviewActivity.this, getIntent().getData())) {
                    sendVideo();
                    return;
                }
                setResult(RESULT_OK, new Intent().setData(drawDoodle(getIntent().getData())));
                finish();
            }
        });
    }

    /** The picked file's mime type: the content resolver's, else the one its extension names. */
    public static String getMimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        return type != null || uri.getPath() == null ? type : com.lanvedor.util.MediaFileUtils.getMimeType(uri.getPath());
    }

    static boolean isVideo(Context context, Uri uri) {
        String type = getMimeType(context, uri);
        return type != null && type.startsWith("video/");
    }

    /** The video editor, made on first use. */
    static VideoEditManager videoEditManager() {
        if (VideoEditManager.instance == null) {
            synchronized (VideoEditManager.class) {
                if (VideoEditManager.instance == null) {
                    VideoEditManager.instance = new VideoEditManager(com.lanvedor.core.AppContextHolder.INSTANCE, com.lanvedor.AccountInfo.getInstance(),
                            com.lanvedor.fieldstats.FieldStatsLogger.getInstance(), new com.lanvedor.media.queue.TranscodeQueue(),
                            new com.lanvedor.TranscodeJobManager(), com.lanvedor.MediaCache.getInstance());
                }
            }
        }
        return VideoEditManager.instance;
    }

    /**
     * Sends the picked video through a video edit session: DoodleRenderListener lays the doodle
     * over it and the export runs through the transcode queue; the edited video goes back to the chat.
     */
    void sendVideo() {
        VideoEditManager manager = videoEditManager();
        java.io.File source = manager.createTempFile();
        try (java.io.InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            java.nio.file.Files.copy(in, source.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException | RuntimeException e) {
            com.lanvedor.util.Log.w("mediapreview/video/unreadable " + getIntent().getData(), e);
            onVideoEdited(new TranscodeResult(false, null, 0));
            return;
        }
        findViewById(R.id.media_preview_send).setEnabled(false);
        com.lanvedor.media.transcode.TranscodeParams params = new com.lanvedor.media.transcode.TranscodeParams(source, null, null, "video/mp4", null, (byte) 3,
                null, 0, 0, 0, false, true, true, null, null, 0, 0, 0, 0, source.getName(), false);
        com.lanvedor.media.videoedit.VideoEditSession session = new com.lanvedor.media.videoedit.VideoEditSession(params, com.lanvedor.media.MediaTransferManager.getInstance());
        session.transcodeResults.register(result -> runOnUiThread(() -> onVideoEdited(result)));
        MediaPreviewFragment fragment = (MediaPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.media_preview_container);
        new com.lanvedor.media.videoedit.DoodleRenderListener(manager, new com.lanvedor.PendingMediaMessage.MediaSource(source.getAbsolutePath()), params, session,
                session.uploader).onDoodleRendered(fragment.doodleController.doodleView);
    }

    /** The edited video goes back to the chat; a failed edit leaves the preview open to send again. */
    void onVideoEdited(TranscodeResult result) {
        if (!result.success) {
            android.widget.Toast.makeText(this, R.string.video_edit_failed, android.widget.Toast.LENGTH_SHORT).show();
            findViewById(R.id.media_preview_send).setEnabled(true);
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(result.file)));
        finish();
    }

    /**
     * The picture with the doodle's shapes drawn over it where they lie on the picture as shown, in
     * a new file; the picture itself when there is no doodle or it cannot be read or written.
     */
    Uri drawDoodle(Uri picture) {
        DoodleView doodle = findViewById(R.id.doodle_view);
        ImageView shown = findViewById(R.id.media_preview_image);
        if (!doodle.hasShapes()) {
            return picture;
        }
        try (java.io.InputStream in = getContentResolver().openInputStream(picture)) {
            Bitmap drawn = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
            Matrix toPicture = new Matrix();
            shown.getImageMatrix().invert(toPicture);
            toPicture.postScale(drawn.getWidth() / (float) shown.getDrawable().getIntrinsicWidth(), drawn.getHeight() / (float) shown.getDrawable().getIntrinsicHeight());
            Canvas canvas = new Canvas(drawn);
            canvas.concat(toPicture);
            canvas.scale(doodle.scale, doodle.scale);
            for (Shape shape : doodle.shapes) {
                shape.draw(canvas);
            }
            java.io.File file = java.io.File.createTempFile("doodle", ".jpg", getCacheDir());
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                drawn.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (java.io.IOException | RuntimeException e) {
            com.lanvedor.util.Log.w("mediapreview/doodle/unwritten " + picture + " " + e);
            return picture;
        }
    }
}
