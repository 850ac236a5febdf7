package com.lanvedor.gallerypicker;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvedor.R;
import com.lanvedor.doodle.DoodleController;
import com.lanvedor.doodle.shapepicker.ShapeLoader;
import com.lanvedor.doodle.shapepicker.ShapePicker;
import com.lanvedor.doodle.shapepicker.ShapeProvider;
import com.lanvedor.doodle.shapes.Shape;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.stickers.StickerManager;
import com.lanvedor.stickers.StickerManager2;
import com.lanvedor.stickers.StickerRepository;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.util.ThreadUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The preview of a picture picked from the gallery, with the doodle over it: its toolbar (pen,
 * shapes, text, crop, undo), color picker, shape picker and trash. The doodle is kept inside the
 * picture as it is laid out.
 */
public class MediaPreviewFragment extends Fragment {
    public static final String ARG_URI = "uri";

    public DoodleController doodleController;
    public final PreviewHelper previewHelper = new PreviewHelper(this);
    ImageView imageView;

    public static MediaPreviewFragment newInstance(Uri uri) {
        MediaPreviewFragment fragment = new MediaPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.media_preview, container, false);
        imageView = (ImageView) root.findViewById(R.id.media_preview_image);
        Uri uri = getArguments().getParcelable(ARG_URI);
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | SecurityException e) {
            Log.w("mediapreview/unreadable " + uri + " " + e);
        }
        if (MediaPreviewActivity.isVideo(getActivity(), uri)) {
            showVideoFrame(uri);
        }
        doodleController = new DoodleController(getActivity(), ThreadUtil.getInstance(), BackgroundExecutor.getInstance(), EmojiHelper.getInstance(),
                com.lanvedor.core.locale.AccountInfo.getInstance(), StickerManager2.getInstance(), StickerManager.getInstance(), StickerRepository.getInstance(),
                new ShapeProvider(StickerRepository.getInstance()), new ShapeLoader(BackgroundExecutor.getInstance()), root, new DoodleCallbacks(this),
                new ExternalShapeListener(), true, true);
        imageView.addOnLayoutChangeListener(new ImageLayoutListener());
        return root;
    }

    /** A picked video shows its first frame, for the doodle to be drawn over. */
    void showVideoFrame(Uri uri) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(getActivity(), uri);
            imageView.setImageBitmap(retriever.getFrameAtTime(0));
        } catch (RuntimeException e) {
            Log.w("mediapreview/video/unreadable " + uri + " " + e);
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                Log.w("mediapreview/video/release " + e);
            }
        }
    }

    /** Keeps the doodle inside the picture whenever the picture is laid out again. */
    final class ImageLayoutListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            previewHelper.refresh();
        }
    }

    /** A pick that the doodle does not draw itself; this preview takes none. */
    static final class ExternalShapeListener implements ShapePicker.ShapeListener {
        @Override
        public void onShapeSelected(Shape shape) {
        }
    }

    /** Lays the doodle out over the picture as shown. */
    public static final class PreviewHelper {
        private final MediaPreviewFragment fragment;

        PreviewHelper(MediaPreviewFragment fragment) {
            this.fragment = fragment;
        }

        public void refresh() {
            ImageView image = fragment.imageView;
            if (image == null || image.getWidth() == 0 || fragment.doodleController == null) {
                return;
            }
            RectF shown = new RectF(0, 0, image.getWidth(), image.getHeight());
            Drawable drawable = image.getDrawable();
            if (drawable != null) {
                shown.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                image.getImageMatrix().mapRect(shown);
                shown.offset(image.getPaddingLeft(), image.getPaddingTop());
            }
            fragment.doodleController.setCropRect(shown);
            fragment.doodleController.relayoutShapePicker();
        }
    }

    /** What the doodle tells its preview as it is used. */
    public static final class DoodleCallbacks {
        public final MediaPreviewFragment fragment;

        DoodleCallbacks(MediaPreviewFragment fragment) {
            this.fragment = fragment;
        }

        // The preview has no caption or send bar of its own, which the doodle would hide while it is
        // drawn on or a tool is open; so these change nothing here.
        public void showControls() {
        }

        public void hideControls() {
        }

        public void onToolSelected() {
        }

        /** Crop takes the whole picture again; the preview has no crop frame of its own. */
        public void onCropSelected() {
            fragment.previewHelper.refresh();
        }

        public void onDoodleShown() {
        }

        public void onDoodleHidden() {
        }
    }
}
