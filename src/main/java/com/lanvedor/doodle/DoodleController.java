package com.lanvedor.doodle;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvedor.R;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.doodle.shapes.PathShape;
import com.lanvedor.doodle.shapes.Shape;
import com.lanvedor.doodle.shapes.StickerShape;
import com.lanvedor.doodle.shapes.TextShape;
import com.lanvedor.doodle.shapepicker.ShapeLoader;
import com.lanvedor.doodle.shapepicker.ShapePicker;
import com.lanvedor.doodle.shapepicker.ShapePicker$8;
import com.lanvedor.doodle.shapepicker.ShapeProvider;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.gallerypicker.MediaPreviewFragment;
import com.lanvedor.stickers.StickerManager;
import com.lanvedor.stickers.StickerManager2;
import com.lanvedor.stickers.StickerRepository;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.ThreadUtil;

/**
 * Connects the doodle view to the toolbar, color picker, shape picker and trash target. Delayed
 * work is posted to a main-looper handler, so it runs on the UI thread.
 */
public final class DoodleController {
    private Activity activity;
    public DoodleView doodleView;
    private View rootView;
    private final AccountInfo localeManager;
    private final boolean extraToolbarEnabled;
    private final ThreadUtil animationHelper;
    private RelativeLayout toolBarExtra;
    private View profilePicture;
    private View deleteButton;
    public ShapePicker shapePicker;
    public ToolIcon textToolIcon;
    ToolIcon penToolIcon;
    ToolIcon shapeToolIcon;
    ImageView penButton;
    ImageView shapeButton;
    ImageView textButton;
    ImageView cropButton;
    View undoButton;
    View backButton;
    ColorPickerView colorPicker;
    public boolean titleBarVisible;
    View colorPickerContainer;
    View trashView;
    TrashBackgroundDrawable trashBackground;
    public View shapePickerView;
    public MediaPreviewFragment.DoodleCallbacks previewCallbacks;
    /**
     * Runnables posted here touch views, so they must run on the main looper.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 100 ms after every drag event: it shows the trash target and hides the back button.
     * onShapeDropped cancels pending posts and reverses both.
     */
    final Runnable resetTrashRunnable = new Runnable() {
        @Override
        public final void run() {
            if (DoodleController.this.trashView != null) {
                DoodleController.this.trashView.setVisibility(View.VISIBLE);
            }
            if (DoodleController.this.backButton != null) {
                DoodleController.this.backButton.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * One listener serves all four tool buttons and dispatches on view id. Pen, shape and text
     * need doodleView.isReady(); the crop button is not gated.
     */
    private final View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == DoodleController.this.penButton.getId()) {
                DoodleController.this.togglePen();
            } else if (id == DoodleController.this.shapeButton.getId()) {
                DoodleController.this.toggleShapePicker();
            } else if (id == DoodleController.this.textButton.getId()) {
                DoodleController controller = DoodleController.this;
                if (controller.doodleView.isReady()) {
                    controller.openTextEditor(null);
                }
            } else if (id == DoodleController.this.cropButton.getId()) {
                DoodleController.this.clearDoodle();
            }
        }
    };

    // Circle drawn behind the trash icon; turns red while a shape is dragged over it.
    static final class TrashBackgroundDrawable extends Drawable {
        /**
         * This value is also the reset color used by the drag listener. Keep the two equal.
         */
        private int trashColor = 100663296;
        /**
         * Flag 1 is Paint.ANTI_ALIAS_FLAG.
         */
        private final Paint paint = new Paint(1);

        private TrashBackgroundDrawable() {
        }

        TrashBackgroundDrawable(byte b) {
            this();
        }

        public final void setColor(int i) {
            this.trashColor = i;
            invalidateSelf();
        }

        @Override
        public final void draw(Canvas canvas) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.trashColor);
            Rect bounds = getBounds();
            canvas.drawCircle(0.0f, 0.0f, Math.min(bounds.width(), bounds.height()), this.paint);
        }

        @Override
        public final void setAlpha(int i) {
        }

        @Override
        public final void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public final int getOpacity() {
            // -3 is PixelFormat.TRANSLUCENT, because the fill color can carry alpha.
            return -3;
        }
    }

    /**
     * All doodle views must exist under the root view. Toolbar fields such as penButton and
     * backButton are only assigned by bindToolbar. refreshToolbar and the shape picker methods
     * need that call first.
     */
    public DoodleController(Activity activity, ThreadUtil threadUtil, BackgroundExecutor backgroundExecutor, EmojiHelper emojiManager, AccountInfo localeManager, StickerManager2 stickerManager2, StickerManager stickerManager, StickerRepository stickerRepository, ShapeProvider shapeProvider, ShapeLoader shapeLoader, View view, MediaPreviewFragment.DoodleCallbacks previewCallbacks, ShapePicker.ShapeListener shapeListener, boolean titleBarVisible, boolean extraToolbarEnabled) {
        this.activity = activity;
        this.animationHelper = threadUtil;
        this.localeManager = localeManager;
        this.rootView = view;
        this.previewCallbacks = previewCallbacks;
        this.extraToolbarEnabled = extraToolbarEnabled;
        findView(R.id.doodle_decoration).setVisibility(View.VISIBLE);
        Resources resources = activity.getResources();
        // These are static fields, so every Shape uses the limits of the most recently constructed
        // controller.
        Shape.minShapeSize = resources.getDimension(R.dimen.doodle_min_shape_size);
        Shape.minTextSize = resources.getDimension(R.dimen.doodle_min_text_size);
        Shape.maxTextSize = resources.getDimension(R.dimen.doodle_max_text_size);
        Shape.minStroke = resources.getDimension(R.dimen.doodle_min_stroke);
        Shape.maxStroke = resources.getDimension(R.dimen.doodle_max_stroke);
        Shape.hitTestDistance = resources.getDimension(R.dimen.doodle_hit_test_distance);
        this.doodleView = (DoodleView) findView(R.id.doodle_view);
        this.doodleView.setPenMode(false);
        this.colorPicker = (ColorPickerView) findView(R.id.color_picker);
        // Seeds the view's stroke from the picker before the listener is attached, so the first
        // stroke matches the picker.
        this.doodleView.setStroke(this.colorPicker.getSize(), this.colorPicker.getColor());
        this.colorPicker.setListener(new ColorPickerView.Listener() {
            @Override
            public final void onStrokeChanged(float f, int i) {
                DoodleController.this.doodleView.setStroke(f, i);
                DoodleController.this.refreshToolbar();
            }

            @Override
            public final void onStrokeCommitted() {
                DoodleView doodleView2 = DoodleController.this.doodleView;
                // Commits only while the modified shape is still the selected one. A whole slider
                // gesture becomes one ModifyShape entry. Clearing the fields makes the next change
                // start a new entry.
                if (doodleView2.modifiedShape != null && doodleView2.modifiedShape == doodleView2.selectedShape) {
                    doodleView2.history.push(new DoodleAction.ModifyShape(doodleView2.selectedShape, doodleView2.modifiedShapeState));
                    doodleView2.modifiedShape = null;
                    doodleView2.modifiedShapeState = null;
                }
                DoodleController.this.refreshToolbar();
            }
        });
        this.penToolIcon = new ToolIcon(activity, R.drawable.ic_cam_draw);
        this.shapeToolIcon = new ToolIcon(activity, R.drawable.ic_cam_sticker);
        this.textToolIcon = new ToolIcon(activity, R.drawable.ic_cam_text);
        this.shapePickerView = findView(R.id.shape_picker);
        this.shapePicker = new ShapePicker(activity, threadUtil, backgroundExecutor, emojiManager, localeManager, stickerManager2, stickerManager, stickerRepository, shapeProvider, shapeLoader, this.shapePickerView, new DoodleShapeListener(this, shapeListener), extraToolbarEnabled);
        ShapePicker picker = this.shapePicker;
        int color = this.colorPicker.getColor();
        float minSize = this.colorPicker.getMinSize();
        // toggleShapePicker repeats this sync. notifyChanged makes the adapter redraw its previews
        // with the new color and size.
        picker.color = color;
        picker.minSize = minSize;
        picker.adapter.observable.notifyChanged();
        this.trashView = findView(R.id.trash);
        this.trashBackground = new TrashBackgroundDrawable((byte) 0);
        this.trashView.setBackgroundDrawable(this.trashBackground);
        this.colorPickerContainer = findView(R.id.color_picker_container);
        // bindToolbar receives the constructor argument, not this field. When a title bar exists,
        // the field ends up equal to that argument.
        this.titleBarVisible = false;
        if (findView(R.id.title_bar) != null) {
            bindToolbar(this.rootView, titleBarVisible);
        }
    }

    private View findView(int i) {
        return this.rootView.findViewById(i);
    }

    /**
     * Moves the picker header into toolBarExtra when the title bar is visible, and back into the
     * picker container otherwise. Acts only while the picker is shown and canMoveHeader is set.
     * headerInToolbar makes repeated calls no-ops.
     */
    public final void relayoutShapePicker() {
        if (this.toolBarExtra != null && this.shapePickerView.getVisibility() == 0) {
            ShapePicker picker = this.shapePicker;
            boolean z = this.titleBarVisible;
            RelativeLayout relativeLayout = this.toolBarExtra;
            if (picker.canMoveHeader) {
                if (z) {
                    View findViewById = relativeLayout.findViewById(R.id.shape_picker_header);
                    // Another view carrying the header id is removed before ours is added. If ours
                    // is already in the toolbar, nothing changes.
                    if (findViewById != null && findViewById != picker.header) {
                        relativeLayout.removeView(findViewById);
                    } else if (findViewById == picker.header && picker.headerInToolbar) {
                        return;
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picker.recyclerView.getLayoutParams();
                    // 10 is ALIGN_PARENT_TOP. Rule 3 (BELOW) is cleared because the header is no
                    // longer a sibling of the list.
                    layoutParams.addRule(10);
                    layoutParams.addRule(3, 0);
                    layoutParams.topMargin = picker.context.getResources().getDimensionPixelSize(R.dimen.shape_picker_recycler_view_landscape_top_margin);
                    picker.recyclerView.setLayoutParams(layoutParams);
                    picker.container.removeView(picker.header);
                    relativeLayout.addView(picker.header);
                    picker.header.addOnLayoutChangeListener(new ShapePicker$8(picker));
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) picker.tabs.getLayoutParams();
                    // Clears CENTER_IN_PARENT (13) and sets ALIGN_PARENT_RIGHT (11).
                    layoutParams2.addRule(13, 0);
                    layoutParams2.addRule(11);
                    picker.tabs.setLayoutParams(layoutParams2);
                    picker.headerInToolbar = true;
                } else if (picker.headerInToolbar) {
                    RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) picker.recyclerView.getLayoutParams();
                    // Restores BELOW the header and clears ALIGN_PARENT_TOP. The header gets its
                    // margins back and a MATCH_PARENT (-1) width.
                    layoutParams3.addRule(3, R.id.shape_picker_header);
                    layoutParams3.addRule(10, 0);
                    layoutParams3.topMargin = 0;
                    picker.recyclerView.setLayoutParams(layoutParams3);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) picker.header.getLayoutParams();
                    int dimensionPixelSize = picker.context.getResources().getDimensionPixelSize(R.dimen.shape_picker_header_horizontal_margin);
                    int dimensionPixelSize2 = picker.context.getResources().getDimensionPixelSize(R.dimen.shape_picker_header_bottom_margin);
                    marginLayoutParams.setMargins(dimensionPixelSize, picker.context.getResources().getDimensionPixelSize(R.dimen.shape_picker_header_top_margin), dimensionPixelSize, dimensionPixelSize2);
                    marginLayoutParams.width = -1;
                    picker.header.setLayoutParams(marginLayoutParams);
                    relativeLayout.removeView(picker.header);
                    picker.container.addView(picker.header);
                    RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) picker.tabs.getLayoutParams();
                    layoutParams4.addRule(13);
                    layoutParams4.addRule(11, 0);
                    picker.tabs.setLayoutParams(layoutParams4);
                    picker.headerInToolbar = false;
                }
            }
        }
    }

    /**
     * Can be called again with a different toolbar view. Each call replaces every button reference
     * and the doodle view's listener. Undo starts GONE when there is nothing to undo.
     */
    public final void bindToolbar(View view, boolean titleBarVisible) {
        this.titleBarVisible = titleBarVisible;
        this.backButton = view.findViewById(R.id.back);
        this.profilePicture = view.findViewById(R.id.profile_picture);
        this.toolBarExtra = (RelativeLayout) view.findViewById(R.id.tool_bar_extra);
        this.undoButton = view.findViewById(R.id.undo);
        View view2 = this.undoButton;
        boolean f = this.doodleView.canUndo();
        int i = 0;
        if (!f) {
            i = 8;
        }
        view2.setVisibility(i);
        this.undoButton.setOnClickListener(new UndoClickListener(this));
        this.undoButton.setOnLongClickListener(new ClearLongClickListener(this));
        this.deleteButton = view.findViewById(R.id.delete);
        this.penButton = (ImageView) view.findViewById(R.id.pen);
        this.shapeButton = (ImageView) view.findViewById(R.id.shape);
        this.textButton = (ImageView) view.findViewById(R.id.text);
        this.cropButton = (ImageView) view.findViewById(R.id.crop);
        this.penButton.setImageDrawable(this.penToolIcon);
        this.shapeButton.setImageDrawable(this.shapeToolIcon);
        this.textButton.setImageDrawable(this.textToolIcon);
        final View findViewById = view.findViewById(R.id.title_bar);
        final View findViewById2 = view.findViewById(R.id.title_protection);
        // The same instance is used by postDelayed and removeCallbacks, so a pending hide can be
        // cancelled.
        final Runnable hideTitleBarRunnable = new HideTitleBarRunnable(this, findViewById, findViewById2);
        DoodleView.Listener listener = new DoodleView.Listener() {
            private boolean pressed;

            // Adds the doodle view's left and top to move the point into its parent's coordinates.
            // The test only holds when the trash view shares that parent.
            private boolean isOverTrash(float x, float y) {
                float left = x + ((float) DoodleController.this.doodleView.getLeft());
                float top = y + ((float) DoodleController.this.doodleView.getTop());
                return left >= ((float) DoodleController.this.trashView.getLeft()) && left <= ((float) DoodleController.this.trashView.getRight()) && top >= ((float) DoodleController.this.trashView.getTop()) && top <= ((float) DoodleController.this.trashView.getBottom());
            }

            @Override
            public final void onShapeDragged(float x, float y) {
                DoodleController.this.mainHandler.postDelayed(DoodleController.this.resetTrashRunnable, 100);
                if (isOverTrash(x, y)) {
                    // pressed records whether the shape is over the trash. setColor and its
                    // invalidate then run only on entering or leaving.
                    if (!this.pressed) {
                        // -65536 is opaque red.
                        DoodleController.this.trashBackground.setColor(-65536);
                    }
                    this.pressed = true;
                    return;
                }
                if (this.pressed) {
                    DoodleController.this.trashBackground.setColor(100663296);
                }
                this.pressed = false;
            }

            @Override
            public final void onShapeSelected(Shape shape) {
                // A shape with neither stroke nor color hides the color picker.
                if (shape.hasStroke() || shape.hasColor()) {
                    DoodleController.this.showColorPicker();
                    if (shape.hasColor()) {
                        int color = shape.paint.getColor();
                        // A zero (fully transparent) color is not pushed, so the picker keeps its
                        // previous color.
                        if (color != 0) {
                            DoodleController.this.colorPicker.setColor(color);
                        }
                        DoodleController.this.colorPicker.setColorPalette(shape.getColorPalette());
                    }
                    if (shape.hasStroke()) {
                        // Picker size is the stroke width times the view's stroke scale. For
                        // example, width 4 at scale 1.5 shows as 6.
                        DoodleController.this.colorPicker.setSize(shape.getStrokeWidth() * DoodleController.this.doodleView.getStrokeScale());
                    }
                    DoodleController.this.shapeToolIcon.setStroke(DoodleController.this.colorPicker.getSize(), DoodleController.this.colorPicker.getColor());
                    DoodleController.this.penToolIcon.setStroke(DoodleController.this.colorPicker.getSize(), 0);
                    DoodleController.this.textToolIcon.setStroke(DoodleController.this.colorPicker.getSize(), 0);
                } else {
                    DoodleController.this.hideColorPicker();
                }
                DoodleController.this.refreshToolbar();
            }

            @Override
            public final void onTouchEnded() {
                // Cancels the pending hide. Unless the shape picker is open, the hidden controls
                // fade back in over 300 ms.
                DoodleController.this.mainHandler.removeCallbacks(hideTitleBarRunnable);
                if (DoodleController.this.shapePickerView.getVisibility() != 0) {
                    if (DoodleController.this.colorPickerContainer.getVisibility() != 0) {
                        DoodleController.this.colorPickerContainer.setVisibility(View.VISIBLE);
                        findViewById.setVisibility(View.VISIBLE);
                        findViewById2.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(300);
                        DoodleController.this.colorPickerContainer.startAnimation(alphaAnimation);
                        findViewById.startAnimation(alphaAnimation);
                        findViewById2.startAnimation(alphaAnimation);
                        // 1280 is LAYOUT_STABLE | LAYOUT_FULLSCREEN, which brings the status bar
                        // back while keeping the fullscreen layout.
                        DoodleController.this.doodleView.setSystemUiVisibility(1280);
                    }
                    DoodleController.this.undoButton.setVisibility(DoodleController.this.doodleView.canUndo() ? View.VISIBLE : View.GONE);
                    DoodleController.this.updateToolbarLayout();
                    DoodleController.this.previewCallbacks.showControls();
                }
            }

            @Override
            public final void onTouchStarted() {
                DoodleController.this.mainHandler.removeCallbacks(hideTitleBarRunnable);
                // Controls hide 600 ms after a touch starts, or 1100 ms in pen mode, unless the
                // touch ends first.
                DoodleController.this.mainHandler.postDelayed(hideTitleBarRunnable, (long) (DoodleController.this.doodleView.penMode ? 1100 : 600));
            }

            @Override
            public final void onShapeDropped(Shape shape, float f, float f2) {
                // Cancels any pending reset so the trash hides at once and stays hidden.
                DoodleController.this.mainHandler.removeCallbacks(DoodleController.this.resetTrashRunnable);
                DoodleController.this.trashView.setVisibility(View.INVISIBLE);
                DoodleController.this.backButton.setVisibility(View.VISIBLE);
                // Dropping over the trash deletes the shape. It is deselected either way.
                if (isOverTrash(f, f2)) {
                    DoodleController.this.doodleView.removeShape(shape);
                    DoodleController.this.refreshToolbar();
                }
                shape.deselect();
                DoodleController.this.trashBackground.setColor(100663296);
                this.pressed = false;
            }
        };
        this.doodleView.setListener(listener);
        this.penButton.setOnClickListener(this.toolClickListener);
        this.shapeButton.setOnClickListener(this.toolClickListener);
        this.textButton.setOnClickListener(this.toolClickListener);
        this.cropButton.setOnClickListener(this.toolClickListener);
        relayoutShapePicker();
        refreshToolbar();
    }

    /**
     * Places a new shape centered in contentRect, with half its width and height, or a third for
     * stickers. A 900x600 content area gives a 450x300 box, or 300x200 for a sticker.
     */
    public final void addShape(Shape shape) {
        DoodleView doodleView2 = this.doodleView;
        float width = doodleView2.contentRect.width();
        float height = doodleView2.contentRect.height();
        // Starts the animation loop one second later, unless it is already running.
        if (shape.isAnimated() && !doodleView2.isAnimating()) {
            doodleView2.handler.postDelayed(doodleView2.animationRunnable, 1000);
        }
        float f = width / 2.0f;
        float f2 = height / 2.0f;
        if (shape instanceof StickerShape) {
            f = width / 3.0f;
            f2 = height / 3.0f;
        }
        shape.place(doodleView2.contentRect, doodleView2.contentRect.centerX() - (f / 2.0f), doodleView2.contentRect.centerY() - (f2 / 2.0f), doodleView2.contentRect.centerX() + (f / 2.0f), doodleView2.contentRect.centerY() + (f2 / 2.0f));
        // Only shapes whose palette is 1 take the current color; others keep their own.
        if (shape.hasColor() && shape.getColorPalette() == 1) {
            shape.setColor(doodleView2.currentColor);
        }
        if (shape.hasStroke()) {
            // The stroke is divided by the view scale. At scale 2, a minStroke of 4 is stored as
            // 2.
            shape.setStrokeWidth(Shape.minStroke / doodleView2.scale);
        }
        // Offsets the shape by the view's current rotation.
        shape.rotation += -doodleView2.rotation;
        // Afterwards, only the new shape is selected.
        for (Shape shape2 : doodleView2.shapes) {
            shape2.deselect();
        }
        doodleView2.shapes.add(shape);
        // A single AddShape entry, so one undo removes the shape.
        doodleView2.history.push(new DoodleAction.AddShape(shape));
        doodleView2.invalidate();
        doodleView2.selectedShape = shape;
        // Clears any pending modification so onStrokeCommitted cannot record it against the new
        // shape.
        doodleView2.modifiedShape = null;
        doodleView2.modifiedShapeState = null;
        doodleView2.penMode = false;
        if (doodleView2.listener != null) {
            doodleView2.listener.onShapeSelected(doodleView2.selectedShape);
        }
        hideShapePicker();
    }

    /**
     * A null shape means new text, with defaults of empty text, the picker color, size 0 and style
     * 0. A non-null shape is edited in place.
     */
    public final void openTextEditor(TextShape textShape) {
        hideShapePicker();
        this.previewCallbacks.onToolSelected();
        this.doodleView.setPenMode(false);
        // The color picker is hidden without animation 200 ms later.
        this.mainHandler.postDelayed(new HideColorPickerRunnable(this), 200);
        this.shapeToolIcon.setColor(0);
        this.textToolIcon.setColor(this.colorPicker.getColor());
        this.penToolIcon.setColor(0);
        TextEditorDialog editor = new TextEditorDialog(this.activity, textShape == null ? "" : textShape.text, textShape == null ? this.colorPicker.getColor() : textShape.paint.getColor(), textShape == null ? 0.0f : textShape.textPaint.getTextSize(), textShape == null ? 0 : textShape.fontStyle);
        editor.colorPickerHeight = this.colorPicker.getHeight();
        editor.colorPickerHidden = this.colorPicker.getVisibility() != 0;
        if (textShape != null) {
            // The shape is marked editing and redrawn before the dialog opens. The dismiss
            // listener gets the same shape.
            textShape.editing = true;
            this.doodleView.invalidate();
        }
        editor.show();
        editor.controllerRef = new DoodleControllerRef(this);
        editor.setOnDismissListener(new TextDismissListener(this, textShape, editor));
    }

    // Touches go to the doodle while drawing, while a shape is being modified,
    // or when they land on a shape other than a pen stroke.
    public final boolean isTouchable(float f, float f2) {
        // While the shape picker is shown, every point counts as touchable.
        if (this.shapePickerView.getVisibility() != 0) {
            DoodleView doodleView2 = this.doodleView;
            boolean touchable = false;
            if (doodleView2.contentRect != null) {
                if (doodleView2.penMode || doodleView2.modifiedShape != null) {
                    touchable = true;
                } else {
                    PointF point = doodleView2.mapPoint(f, f2);
                    float x = point.x;
                    float y = point.y;
                    // Scans from the top-most shape down. PathShape strokes never catch a touch
                    // outside pen mode.
                    for (int i = doodleView2.shapes.size() - 1; i >= 0; i--) {
                        Shape shape = doodleView2.shapes.get(i);
                        if (!(shape instanceof PathShape) && shape.contains(x, y)) {
                            touchable = true;
                            break;
                        }
                    }
                }
            }
            if (!touchable) {
                return false;
            }
        }
        return true;
    }

    /**
     * Places toolBarExtra right of (rule 1) profile picture or back button, whichever is visible.
     * It goes left of (rule 0) the first visible of undo, delete and crop, falling back to the
     * shape button.
     */
    final void updateToolbarLayout() {
        if (this.extraToolbarEnabled) {
            View view = this.profilePicture.getVisibility() == 0 ? this.profilePicture : this.backButton;
            View view2 = this.undoButton.getVisibility() == 0 ? this.undoButton : this.deleteButton.getVisibility() == 0 ? this.deleteButton : this.cropButton.getVisibility() == 0 ? this.cropButton : this.shapeButton;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.toolBarExtra.getLayoutParams();
            layoutParams.addRule(1, view.getId());
            layoutParams.addRule(0, view2.getId());
            this.toolBarExtra.setLayoutParams(layoutParams);
        }
    }

    public final void setCropRect(RectF rectF) {
        this.doodleView.setCropRect(rectF);
    }

    /**
     * The doodle view is shown in pen mode or when there are shapes or undo history; otherwise it
     * is INVISIBLE. Callbacks fire only when visibility actually changes.
     */
    public static void syncDoodleVisibility(DoodleController controller) {
        if (controller.doodleView.penMode || controller.doodleView.hasShapes() || controller.doodleView.canUndo()) {
            if (controller.doodleView.getVisibility() != 0) {
                controller.doodleView.setVisibility(View.VISIBLE);
                controller.previewCallbacks.onDoodleShown();
                return;
            }
            return;
        }
        if (controller.doodleView.getVisibility() != 4) {
            controller.doodleView.setVisibility(View.INVISIBLE);
            controller.previewCallbacks.onDoodleHidden();
        }
    }

    /**
     * Flips pen mode, resets the palette to 1 and clears the current shape. Does nothing until the
     * view is ready.
     */
    final void togglePen() {
        if (this.doodleView.isReady()) {
            this.previewCallbacks.onToolSelected();
            hideShapePicker();
            this.doodleView.setPenMode(!this.doodleView.penMode);
            if (this.doodleView.penMode) {
                showColorPicker();
            } else {
                hideColorPicker();
            }
            this.colorPicker.setColorPalette(1);
            this.doodleView.setCurrentShape(null);
            refreshToolbar();
        }
    }

    /**
     * Leaves pen mode and clears the current shape. Shapes and history are kept.
     */
    final void clearDoodle() {
        this.previewCallbacks.onCropSelected();
        hideShapePicker();
        this.doodleView.setPenMode(false);
        this.doodleView.setCurrentShape(null);
        refreshToolbar();
    }

    /**
     * Each opening resyncs the picker color and size and empties the search. The color picker is
     * hidden without animation.
     */
    final void toggleShapePicker() {
        if (this.doodleView.isReady()) {
            this.previewCallbacks.onToolSelected();
            if (this.shapePickerView.getVisibility() == 0) {
                hideShapePicker();
                return;
            }
            ShapePicker picker = this.shapePicker;
            int color = this.colorPicker.getColor();
            float minSize = this.colorPicker.getMinSize();
            picker.color = color;
            picker.minSize = minSize;
            picker.adapter.observable.notifyChanged();
            ShapePicker searchPicker = this.shapePicker;
            searchPicker.searchField.setText("");
            searchPicker.setQuery("");
            this.shapePickerView.setVisibility(View.VISIBLE);
            this.toolBarExtra.setVisibility(View.VISIBLE);
            this.colorPicker.setVisibility(View.INVISIBLE);
            this.doodleView.setPenMode(false);
            refreshToolbar();
            relayoutShapePicker();
            // Runs after refreshToolbar and relayout, which read the picker's visibility.
            this.previewCallbacks.hideControls();
            this.shapeToolIcon.setStroke(this.colorPicker.getSize(), this.colorPicker.getColor());
        }
    }

    /**
     * A no-op when the picker is already GONE. Otherwise it hides the keyboard and restores the
     * undo button and the controls.
     */
    public final void hideShapePicker() {
        if (this.shapePickerView.getVisibility() != 8) {
            this.toolBarExtra.setVisibility(View.GONE);
            this.shapePickerView.setVisibility(View.GONE);
            this.animationHelper.hideKeyboard(this.shapePickerView);
            View view = this.undoButton;
            boolean f = this.doodleView.canUndo();
            int i = 0;
            if (!f) {
                i = 8;
            }
            view.setVisibility(i);
            this.previewCallbacks.showControls();
            refreshToolbar();
        }
    }

    /**
     * Slides in by one own width (type 1, RELATIVE_TO_SELF) from the left, or from the right in
     * RTL, over 180 ms. A no-op when already visible.
     */
    final void showColorPicker() {
        if (this.colorPicker.getVisibility() != 0) {
            this.colorPicker.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(1, this.localeManager.isRtl() ? 1.0f : -1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);
            translateAnimation.setDuration(180);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            this.colorPicker.startAnimation(translateAnimation);
        }
    }

    final void hideColorPicker() {
        if (this.colorPicker.getVisibility() != 4) {
            this.colorPicker.setVisibility(View.INVISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, this.localeManager.isRtl() ? 1.0f : -1.0f, 1, 0.0f, 1, 0.0f);
            translateAnimation.setDuration(180);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            this.colorPicker.startAnimation(translateAnimation);
            this.previewCallbacks.fragment.previewHelper.refresh();
        }
    }

    /**
     * Tool icons show the picker color only for the active tool; color 0 blanks an icon. Outline
     * flags are cleared first and then set per branch.
     */
    final void refreshToolbar() {
        int i;
        boolean shapeOutlined;
        float size = this.colorPicker.getSize();
        int color = this.colorPicker.getColor();
        boolean outlined = this.colorPicker.outlined;
        ToolIcon toolIcon = this.shapeToolIcon;
        toolIcon.outlined = false;
        this.penToolIcon.outlined = false;
        if (this.doodleView.penMode) {
            this.shapeToolIcon.setStroke(size, 0);
            this.textToolIcon.setStroke(size, 0);
            this.penToolIcon.setStroke(size, color);
            this.penToolIcon.outlined = outlined;
            showColorPicker();
        } else {
            Shape currentShape = this.doodleView.getCurrentShape();
            if (currentShape instanceof TextShape) {
                this.shapeToolIcon.setStroke(size, 0);
                this.textToolIcon.setStroke(size, color);
                this.penToolIcon.setStroke(size, 0);
                showColorPicker();
            } else if (currentShape == null || !(currentShape.hasStroke() || currentShape.hasColor())) {
                this.shapeToolIcon.setStroke(size, 0);
                this.textToolIcon.setStroke(size, 0);
                this.penToolIcon.setStroke(size, 0);
                hideColorPicker();
            } else {
                this.shapeToolIcon.setStroke(size, color);
                ToolIcon shapeIcon = this.shapeToolIcon;
                // The shape icon is outlined only when the picker is outlined and the shape has a
                // stroke.
                if (!outlined || !currentShape.hasStroke()) {
                    shapeOutlined = false;
                } else {
                    shapeOutlined = true;
                }
                shapeIcon.outlined = shapeOutlined;
                this.textToolIcon.setStroke(size, 0);
                this.penToolIcon.setStroke(size, 0);
                showColorPicker();
            }
        }
        // While the shape picker is open, other buttons drop to half alpha and undo is hidden.
        // clearAnimation stops a running slide before the color picker is hidden.
        if (this.shapePickerView.getVisibility() == 0) {
            this.penButton.setAlpha(0.5f);
            this.textButton.setAlpha(0.5f);
            this.cropButton.setAlpha(0.5f);
            this.backButton.setAlpha(0.5f);
            this.profilePicture.setAlpha(0.5f);
            this.shapeToolIcon.setStroke(size, color);
            this.shapeToolIcon.outlined = outlined;
            this.textToolIcon.setStroke(size, 0);
            this.penToolIcon.setStroke(size, 0);
            this.undoButton.setVisibility(View.INVISIBLE);
            this.colorPicker.clearAnimation();
            this.colorPicker.setVisibility(View.INVISIBLE);
        } else {
            this.penButton.setAlpha(1.0f);
            this.textButton.setAlpha(1.0f);
            this.cropButton.setAlpha(1.0f);
            this.backButton.setAlpha(1.0f);
            this.profilePicture.setAlpha(1.0f);
            View view = this.undoButton;
            // INVISIBLE keeps the undo button's space in the layout.
            if (!this.doodleView.canUndo()) {
                i = 4;
            } else {
                i = 0;
            }
            view.setVisibility(i);
        }
        // Must run after the visibility changes above, since it chooses anchors by visibility.
        updateToolbarLayout();
        syncDoodleVisibility(this);
    }
}
