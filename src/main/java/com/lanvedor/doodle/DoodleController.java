/*
 * Coordinates the doodle editor's toolbar, color picker, shape picker, trash target and title bar
 * around one DoodleView. The constructor loads shape size limits into Shape's static fields, ties
 * the color picker to the view's stroke and builds the ShapePicker. bindToolbar must run before
 * any tool click or refreshToolbar call, because those use the buttons it looks up. Tool clicks go
 * through toolClickListener to togglePen, toggleShapePicker, openTextEditor or clearDoodle. Most
 * state changes end in refreshToolbar, which restyles the icons, shows or hides the pickers and
 * undo, and syncs the doodle's visibility. Delayed UI tasks run on one main-thread Handler.
 */
package com.lanvedor.doodle;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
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
import android.view.animation.Animation;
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
import com.lanvedor.doodle.shapepicker.ShapePickerHeaderLayoutListener;
import com.lanvedor.doodle.shapepicker.ShapeProvider;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.gallerypicker.MediaPreviewFragment;
import com.lanvedor.stickers.StickerManager;
import com.lanvedor.stickers.StickerManager2;
import com.lanvedor.stickers.StickerRepository;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.ThreadUtil;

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
    /**
     * Set by bindToolbar. While true, relayoutShapePicker moves the picker header into
     * toolBarExtra; while false, it moves the header back into the picker.
     */
    public boolean titleBarVisible;
    View colorPickerContainer;
    View trashView;
    TrashBackgroundDrawable trashBackground;
    public View shapePickerView;
    /**
     * Receives tool, crop and visibility events, and show or hide requests for the preview's own
     * controls.
     */
    public MediaPreviewFragment.DoodleCallbacks previewCallbacks;
    /**
     * Main-looper handler used for every delayed task here, so each runnable touches views on the
     * UI thread and removeCallbacks can cancel them.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Swaps the back button for the trash target. onShapeDragged posts it 100 ms after each drag
     * event, and onShapeDropped cancels any pending runs and reverses both views. As a result, the
     * trash only appears once a drag has lasted past that delay.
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
     * Shared by the four toolbar buttons and dispatched by view id. bindToolbar must have assigned
     * all four buttons before a click arrives.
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
                // Opening the text editor waits until the doodle view reports it is ready; null
                // means a new text shape.
                if (DoodleController.this.doodleView.isReady()) {
                    DoodleController.this.openTextEditor(null);
                }
            } else if (id == DoodleController.this.cropButton.getId()) {
                // The crop button goes to clearDoodle.
                DoodleController.this.clearDoodle();
            }
        }
    };

    // Circle drawn behind the trash icon; turns red while a shape is dragged over it.
    static final class TrashBackgroundDrawable extends Drawable {
        /**
         * Resting fill. onShapeDragged and onShapeDropped restore this same value when a shape
         * leaves the trash or is dropped.
         */
        private int trashColor = 100663296;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private TrashBackgroundDrawable() {
        }

        /**
         * The byte argument is ignored; this simply delegates to the private constructor.
         */
        TrashBackgroundDrawable(byte b) {
            this();
        }

        public final void setColor(int color) {
            // invalidateSelf makes the hosting trash view redraw with the new fill.
            this.trashColor = color;
            invalidateSelf();
        }

        @Override
        public final void draw(Canvas canvas) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.trashColor);
            Rect bounds = getBounds();
            // The circle is centered on the canvas origin, and its radius is the shorter side of
            // the bounds.
            canvas.drawCircle(0.0f, 0.0f, Math.min(bounds.width(), bounds.height()), this.paint);
        }

        @Override
        public final void setAlpha(int alpha) {
        }

        @Override
        public final void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public final int getOpacity() {
            // Translucent, because the fill color can carry alpha.
            return PixelFormat.TRANSLUCENT;
        }
    }

    public DoodleController(Activity activity, ThreadUtil threadUtil, BackgroundExecutor backgroundExecutor, EmojiHelper emojiManager, AccountInfo localeManager, StickerManager2 stickerManager2, StickerManager stickerManager, StickerRepository stickerRepository, ShapeProvider shapeProvider, ShapeLoader shapeLoader, View rootView, MediaPreviewFragment.DoodleCallbacks previewCallbacks, ShapePicker.ShapeListener shapeListener, boolean titleBarVisible, boolean extraToolbarEnabled) {
        this.activity = activity;
        this.animationHelper = threadUtil;
        this.localeManager = localeManager;
        this.rootView = rootView;
        this.previewCallbacks = previewCallbacks;
        this.extraToolbarEnabled = extraToolbarEnabled;
        // Makes the doodle decoration layer visible as soon as a controller exists.
        findView(R.id.doodle_decoration).setVisibility(View.VISIBLE);
        Resources resources = activity.getResources();
        // These limits are static on Shape, so every shape shares the values from this activity's
        // resources, and each new controller overwrites them.
        Shape.minShapeSize = resources.getDimension(R.dimen.doodle_min_shape_size);
        Shape.minTextSize = resources.getDimension(R.dimen.doodle_min_text_size);
        Shape.maxTextSize = resources.getDimension(R.dimen.doodle_max_text_size);
        Shape.minStroke = resources.getDimension(R.dimen.doodle_min_stroke);
        Shape.maxStroke = resources.getDimension(R.dimen.doodle_max_stroke);
        Shape.hitTestDistance = resources.getDimension(R.dimen.doodle_hit_test_distance);
        this.doodleView = (DoodleView) findView(R.id.doodle_view);
        // The view starts out of pen mode and takes the picker's current size and color, so
        // drawing matches the picker before the user changes anything.
        this.doodleView.setPenMode(false);
        this.colorPicker = (ColorPickerView) findView(R.id.color_picker);
        this.doodleView.setStroke(this.colorPicker.getSize(), this.colorPicker.getColor());
        this.colorPicker.setListener(new ColorPickerView.Listener() {
            @Override
            public final void onStrokeChanged(float size, int color) {
                DoodleController.this.doodleView.setStroke(size, color);
                DoodleController.this.refreshToolbar();
            }

            @Override
            public final void onStrokeCommitted() {
                // When an adjustment finishes on the shape being modified, one ModifyShape action
                // holding the saved pre-change state goes into history. One undo then reverts the
                // whole adjustment. Clearing modifiedShape and its state keeps the same change
                // from being pushed twice.
                if (doodleView.modifiedShape != null && doodleView.modifiedShape == doodleView.selectedShape) {
                    doodleView.history.push(new DoodleAction.ModifyShape(doodleView.selectedShape, doodleView.modifiedShapeState));
                    doodleView.modifiedShape = null;
                    doodleView.modifiedShapeState = null;
                }
                DoodleController.this.refreshToolbar();
            }
        });
        this.penToolIcon = new ToolIcon(activity, R.drawable.ic_cam_draw);
        this.shapeToolIcon = new ToolIcon(activity, R.drawable.ic_cam_sticker);
        this.textToolIcon = new ToolIcon(activity, R.drawable.ic_cam_text);
        this.shapePickerView = findView(R.id.shape_picker);
        // Picker selections pass through DoodleShapeListener, which adds ordinary shapes via
        // addShape and forwards ExternalShape instances to shapeListener.
        this.shapePicker = new ShapePicker(activity, threadUtil, backgroundExecutor, emojiManager, localeManager, stickerManager2, stickerManager, stickerRepository, shapeProvider, shapeLoader, this.shapePickerView, new DoodleShapeListener(this, shapeListener), extraToolbarEnabled);
        // Seeds the picker previews with the current color and minimum size; notifyChanged redraws
        // the list with them.
        ShapePicker picker = this.shapePicker;
        int color = this.colorPicker.getColor();
        float minSize = this.colorPicker.getMinSize();
        picker.color = color;
        picker.minSize = minSize;
        picker.adapter.observable.notifyChanged();
        this.trashView = findView(R.id.trash);
        // The custom drawable lets the drag listener recolor the trash background.
        this.trashBackground = new TrashBackgroundDrawable((byte) 0);
        this.trashView.setBackgroundDrawable(this.trashBackground);
        this.colorPickerContainer = findView(R.id.color_picker_container);
        // titleBarVisible starts false and changes only in bindToolbar. bindToolbar runs here only
        // when rootView contains a title bar; otherwise the buttons stay unset until it is called
        // with another view.
        this.titleBarVisible = false;
        if (findView(R.id.title_bar) != null) {
            bindToolbar(this.rootView, titleBarVisible);
        }
    }

    private View findView(int id) {
        return this.rootView.findViewById(id);
    }

    /**
     * Moves the shape picker's header between the picker container and toolBarExtra to match
     * titleBarVisible. It acts only when toolBarExtra exists, the picker is visible and the picker
     * allows moving its header. headerInToolbar records where the header is, so a repeated call in
     * the same state changes nothing.
     */
    public final void relayoutShapePicker() {
        if (this.toolBarExtra != null && this.shapePickerView.getVisibility() == View.VISIBLE) {
            ShapePicker picker = this.shapePicker;
            if (picker.canMoveHeader) {
                if (this.titleBarVisible) {
                    // A different view carrying the header id is removed from the toolbar first.
                    // If the toolbar already holds this picker's header, the move is already done.
                    View existingHeader = this.toolBarExtra.findViewById(R.id.shape_picker_header);
                    if (existingHeader != null && existingHeader != picker.header) {
                        this.toolBarExtra.removeView(existingHeader);
                    } else if (existingHeader == picker.header && picker.headerInToolbar) {
                        return;
                    }
                    // With the header gone from above it, the list pins to the top of its
                    // container and uses the landscape top margin.
                    RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) picker.recyclerView.getLayoutParams();
                    // BELOW is cleared because the header is no longer a sibling of the list.
                    listParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    listParams.addRule(RelativeLayout.BELOW, 0);
                    listParams.topMargin = picker.context.getResources().getDimensionPixelSize(R.dimen.shape_picker_recycler_view_landscape_top_margin);
                    picker.recyclerView.setLayoutParams(listParams);
                    // The header must leave the picker container before joining toolBarExtra,
                    // since an Android view can only have one parent.
                    picker.container.removeView(picker.header);
                    this.toolBarExtra.addView(picker.header);
                    picker.header.addOnLayoutChangeListener(new ShapePickerHeaderLayoutListener(picker));
                    // Inside the toolbar the tabs align right instead of sitting centered.
                    RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) picker.tabs.getLayoutParams();
                    tabsParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    tabsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    picker.tabs.setLayoutParams(tabsParams);
                    picker.headerInToolbar = true;
                } else if (picker.headerInToolbar) {
                    RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) picker.recyclerView.getLayoutParams();
                    // Restores BELOW the header and clears ALIGN_PARENT_TOP. The header gets its
                    // margins back and a MATCH_PARENT width.
                    listParams.addRule(RelativeLayout.BELOW, R.id.shape_picker_header);
                    listParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    listParams.topMargin = 0;
                    picker.recyclerView.setLayoutParams(listParams);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) picker.header.getLayoutParams();
                    int horizontalMargin = picker.context.getResources().getDimensionPixelSize(R.dimen.shape_picker_header_horizontal_margin);
                    int bottomMargin = picker.context.getResources().getDimensionPixelSize(R.dimen.shape_picker_header_bottom_margin);
                    marginLayoutParams.setMargins(horizontalMargin, picker.context.getResources().getDimensionPixelSize(R.dimen.shape_picker_header_top_margin), horizontalMargin, bottomMargin);
                    marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    picker.header.setLayoutParams(marginLayoutParams);
                    // Back in the picker container the header spans the full width with its
                    // resource margins, and the tabs are centered again.
                    this.toolBarExtra.removeView(picker.header);
                    picker.container.addView(picker.header);
                    RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) picker.tabs.getLayoutParams();
                    tabsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    tabsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    picker.tabs.setLayoutParams(tabsParams);
                    picker.headerInToolbar = false;
                }
            }
        }
    }

    /**
     * Looks up the toolbar controls inside view and installs the undo, long-press clear and tool
     * click handlers. It also registers the DoodleView listener that drives trash dragging, color
     * picker state and title bar auto-hide. It ends with relayoutShapePicker and refreshToolbar so
     * layout and icons match the current state. Each call replaces the stored button references.
     */
    public final void bindToolbar(View view, boolean titleBarVisible) {
        this.titleBarVisible = titleBarVisible;
        this.backButton = view.findViewById(R.id.back);
        this.profilePicture = view.findViewById(R.id.profile_picture);
        this.toolBarExtra = (RelativeLayout) view.findViewById(R.id.tool_bar_extra);
        this.undoButton = view.findViewById(R.id.undo);
        // Undo starts visible only when the view can already undo, for example when rebinding
        // after edits.
        boolean canUndo = this.doodleView.canUndo();
        int undoVisibility = View.VISIBLE;
        if (!canUndo) {
            undoVisibility = View.GONE;
        }
        this.undoButton.setVisibility(undoVisibility);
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
        final View titleBar = view.findViewById(R.id.title_bar);
        final View titleProtection = view.findViewById(R.id.title_protection);
        // One hide task per binding. onTouchStarted schedules it and onTouchEnded cancels it, so
        // the title bar hides only during touches that outlast the delay.
        final Runnable hideTitleBarRunnable = new HideTitleBarRunnable(this, titleBar, titleProtection);
        DoodleView.Listener listener = new DoodleView.Listener() {
            // Whether the previous drag event was over the trash. The color then changes only on
            // entering or leaving, not on every move.
            private boolean pressed;

            // x and y are in doodle view coordinates. Adding the view's left and top converts them
            // to its parent's coordinates, which the trash bounds are compared in, edges included.
            // Example: with the doodle view at left 0 and top 100, a point at (50, 20) is tested
            // as (50, 120).
            private boolean isOverTrash(float x, float y) {
                float left = x + DoodleController.this.doodleView.getLeft();
                float top = y + DoodleController.this.doodleView.getTop();
                return left >= DoodleController.this.trashView.getLeft() && left <= DoodleController.this.trashView.getRight() && top >= DoodleController.this.trashView.getTop() && top <= DoodleController.this.trashView.getBottom();
            }

            @Override
            public final void onShapeDragged(float x, float y) {
                DoodleController.this.mainHandler.postDelayed(DoodleController.this.resetTrashRunnable, 100);
                if (isOverTrash(x, y)) {
                    if (!this.pressed) {
                        DoodleController.this.trashBackground.setColor(Color.RED);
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
                // A shape with a stroke or color brings in the color picker loaded with that
                // shape's values. A color of 0 is not copied, and the palette follows the shape.
                // The stroke width is multiplied by the view's stroke scale: a width of 4 at scale
                // 2 shows as 8 in the picker. Only the shape icon keeps a color; shapes without
                // stroke or color hide the picker instead.
                if (shape.hasStroke() || shape.hasColor()) {
                    DoodleController.this.showColorPicker();
                    if (shape.hasColor()) {
                        int color = shape.paint.getColor();
                        if (color != 0) {
                            DoodleController.this.colorPicker.setColor(color);
                        }
                        DoodleController.this.colorPicker.setColorPalette(shape.getColorPalette());
                    }
                    if (shape.hasStroke()) {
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
                // Cancels any pending hide. If the shape picker is closed and the hide task had
                // faded the controls out, they fade back in over 300 ms. Undo visibility, toolbar
                // anchors and preview controls are refreshed whether or not the fade ran.
                DoodleController.this.mainHandler.removeCallbacks(hideTitleBarRunnable);
                if (DoodleController.this.shapePickerView.getVisibility() != View.VISIBLE) {
                    if (DoodleController.this.colorPickerContainer.getVisibility() != View.VISIBLE) {
                        DoodleController.this.colorPickerContainer.setVisibility(View.VISIBLE);
                        titleBar.setVisibility(View.VISIBLE);
                        titleProtection.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(300);
                        DoodleController.this.colorPickerContainer.startAnimation(alphaAnimation);
                        titleBar.startAnimation(alphaAnimation);
                        titleProtection.startAnimation(alphaAnimation);
                        // This brings the status bar back while keeping the fullscreen layout.
                        DoodleController.this.doodleView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                    DoodleController.this.undoButton.setVisibility(DoodleController.this.doodleView.canUndo() ? View.VISIBLE : View.GONE);
                    DoodleController.this.updateToolbarLayout();
                    DoodleController.this.previewCallbacks.showControls();
                }
            }

            @Override
            public final void onTouchStarted() {
                DoodleController.this.mainHandler.removeCallbacks(hideTitleBarRunnable);
                // Pen strokes get 1100 ms before the title bar hides and other touches 600 ms. The
                // previous pending hide is removed first, so only one is ever queued.
                DoodleController.this.mainHandler.postDelayed(hideTitleBarRunnable, DoodleController.this.doodleView.penMode ? 1100 : 600);
            }

            @Override
            public final void onShapeDropped(Shape shape, float x, float y) {
                // Cancels the pending trash reveal, then restores the back button. A drop inside
                // the trash bounds removes the shape and refreshes the toolbar. The trash color
                // and pressed flag are reset either way for the next drag.
                DoodleController.this.mainHandler.removeCallbacks(DoodleController.this.resetTrashRunnable);
                DoodleController.this.trashView.setVisibility(View.INVISIBLE);
                DoodleController.this.backButton.setVisibility(View.VISIBLE);
                if (isOverTrash(x, y)) {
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
     * Inserts a picked shape centered in contentRect, in a box half the content width and height,
     * or a third for stickers. Example: a 900 by 600 content rect gives a sticker a 300 by 200 box
     * starting 150 left and 100 above the center. The new shape is added, recorded in history,
     * selected, and the picker is closed.
     */
    public final void addShape(Shape shape) {
        float width = doodleView.contentRect.width();
        float height = doodleView.contentRect.height();
        // An animated shape starts the view's animation loop after 1 s unless one is already
        // running.
        if (shape.isAnimated() && !doodleView.isAnimating()) {
            doodleView.handler.postDelayed(doodleView.animationRunnable, 1000);
        }
        float boxWidth = width / 2.0f;
        float boxHeight = height / 2.0f;
        if (shape instanceof StickerShape) {
            boxWidth = width / 3.0f;
            boxHeight = height / 3.0f;
        }
        shape.place(doodleView.contentRect, doodleView.contentRect.centerX() - (boxWidth / 2.0f), doodleView.contentRect.centerY() - (boxHeight / 2.0f), doodleView.contentRect.centerX() + (boxWidth / 2.0f), doodleView.contentRect.centerY() + (boxHeight / 2.0f));
        // A shape whose palette is 1 takes the view's current color.
        if (shape.hasColor() && shape.getColorPalette() == 1) {
            shape.setColor(doodleView.currentColor);
        }
        if (shape.hasStroke()) {
            // Dividing by the view scale keeps new strokes at the minimum width on screen at any
            // zoom: at scale 2 the stored width is half the minimum.
            shape.setStrokeWidth(Shape.minStroke / doodleView.scale);
        }
        // The view's rotation is subtracted so the shape compensates for the doodle's current
        // rotation.
        shape.rotation += -doodleView.rotation;
        // Every existing shape is deselected, so only the new one stays selected.
        for (Shape other : doodleView.shapes) {
            other.deselect();
        }
        doodleView.shapes.add(shape);
        doodleView.history.push(new DoodleAction.AddShape(shape));
        doodleView.invalidate();
        doodleView.selectedShape = shape;
        // Pending modification state is dropped and pen mode cleared directly. The listener then
        // reports the selection so the color picker and icons match the new shape.
        doodleView.modifiedShape = null;
        doodleView.modifiedShapeState = null;
        doodleView.penMode = false;
        if (doodleView.listener != null) {
            doodleView.listener.onShapeSelected(doodleView.selectedShape);
        }
        hideShapePicker();
    }

    /**
     * Opens TextEditorDialog for a new text when textShape is null, or to edit textShape
     * otherwise. A new text starts empty, with the picker's color, size 0 and style 0; an existing
     * one passes its own text, color, text size and font style. The shape is marked as editing
     * before the dialog shows, and TextDismissListener handles the result on dismiss.
     */
    public final void openTextEditor(TextShape textShape) {
        hideShapePicker();
        this.previewCallbacks.onToolSelected();
        this.doodleView.setPenMode(false);
        // Hides the color picker 200 ms later, without the slide animation.
        this.mainHandler.postDelayed(new HideColorPickerRunnable(this), 200);
        this.shapeToolIcon.setColor(0);
        this.textToolIcon.setColor(this.colorPicker.getColor());
        this.penToolIcon.setColor(0);
        TextEditorDialog editor = new TextEditorDialog(this.activity, textShape == null ? "" : textShape.text, textShape == null ? this.colorPicker.getColor() : textShape.paint.getColor(), textShape == null ? 0.0f : textShape.textPaint.getTextSize(), textShape == null ? 0 : textShape.fontStyle);
        // The dialog reads the picker's height and hidden state now, before the delayed hide has
        // run.
        editor.colorPickerHeight = this.colorPicker.getHeight();
        editor.colorPickerHidden = this.colorPicker.getVisibility() != View.VISIBLE;
        if (textShape != null) {
            textShape.editing = true;
            this.doodleView.invalidate();
        }
        editor.show();
        editor.controllerRef = new DoodleControllerRef(this);
        editor.setOnDismissListener(new TextDismissListener(this, textShape, editor));
    }

    // Touches go to the doodle while drawing, while a shape is being modified,
    // or when they land on a shape other than a pen stroke.
    public final boolean isTouchable(float viewX, float viewY) {
        // While the shape picker is visible, every touch counts as touchable.
        if (this.shapePickerView.getVisibility() != View.VISIBLE) {
            boolean touchable = false;
            // Without a content rect, no touch is taken.
            if (doodleView.contentRect != null) {
                if (doodleView.penMode || doodleView.modifiedShape != null) {
                    touchable = true;
                } else {
                    PointF point = doodleView.mapPoint(viewX, viewY);
                    float x = point.x;
                    float y = point.y;
                    // Shapes are tested from last to first. Pen strokes are skipped, so a tap on a
                    // drawn line alone does not make the point touchable.
                    for (int i = doodleView.shapes.size() - 1; i >= 0; i--) {
                        Shape shape = doodleView.shapes.get(i);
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
     * Places toolBarExtra right of the profile picture or back button, whichever is visible.
     * It goes left of the first visible of undo, delete and crop, falling back to the
     * shape button.
     */
    final void updateToolbarLayout() {
        if (this.extraToolbarEnabled) {
            View startAnchor = this.profilePicture.getVisibility() == View.VISIBLE ? this.profilePicture : this.backButton;
            View endAnchor = this.undoButton.getVisibility() == View.VISIBLE ? this.undoButton : this.deleteButton.getVisibility() == View.VISIBLE ? this.deleteButton : this.cropButton.getVisibility() == View.VISIBLE ? this.cropButton : this.shapeButton;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.toolBarExtra.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, startAnchor.getId());
            layoutParams.addRule(RelativeLayout.LEFT_OF, endAnchor.getId());
            this.toolBarExtra.setLayoutParams(layoutParams);
        }
    }

    public final void setCropRect(RectF rectF) {
        this.doodleView.setCropRect(rectF);
    }

    /**
     * Keeps the doodle view visible while pen mode is on, shapes exist or undo is possible, and
     * invisible otherwise. The preview callbacks are told only when the visibility actually
     * changes, so repeated calls from refreshToolbar send no extra events.
     */
    public static void syncDoodleVisibility(DoodleController controller) {
        if (controller.doodleView.penMode || controller.doodleView.hasShapes() || controller.doodleView.canUndo()) {
            if (controller.doodleView.getVisibility() != View.VISIBLE) {
                controller.doodleView.setVisibility(View.VISIBLE);
                controller.previewCallbacks.onDoodleShown();
                return;
            }
            return;
        }
        if (controller.doodleView.getVisibility() != View.INVISIBLE) {
            controller.doodleView.setVisibility(View.INVISIBLE);
            controller.previewCallbacks.onDoodleHidden();
        }
    }

    /**
     * Ignored until the view is ready. Closes the shape picker, flips pen mode and slides the
     * color picker in or out to match. It then resets the palette to 1 and clears the current
     * shape before refreshing the icons.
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
     * Handler for the crop button. It reports crop selection, closes the shape picker, leaves pen
     * mode and clears the current shape; the shapes themselves are kept.
     */
    final void clearDoodle() {
        this.previewCallbacks.onCropSelected();
        hideShapePicker();
        this.doodleView.setPenMode(false);
        this.doodleView.setCurrentShape(null);
        refreshToolbar();
    }

    /**
     * Closes the picker if it is open. Otherwise it refreshes the previews with the current color
     * and minimum size, clears the search text and query, and shows the picker and toolBarExtra.
     * The color picker is hidden at once. relayoutShapePicker runs after the picker becomes
     * visible, because it does nothing while the picker is hidden.
     */
    final void toggleShapePicker() {
        if (this.doodleView.isReady()) {
            this.previewCallbacks.onToolSelected();
            if (this.shapePickerView.getVisibility() == View.VISIBLE) {
                hideShapePicker();
                return;
            }
            ShapePicker picker = this.shapePicker;
            int color = this.colorPicker.getColor();
            float minSize = this.colorPicker.getMinSize();
            picker.color = color;
            picker.minSize = minSize;
            picker.adapter.observable.notifyChanged();
            this.shapePicker.searchField.setText("");
            this.shapePicker.setQuery("");
            this.shapePickerView.setVisibility(View.VISIBLE);
            this.toolBarExtra.setVisibility(View.VISIBLE);
            this.colorPicker.setVisibility(View.INVISIBLE);
            this.doodleView.setPenMode(false);
            refreshToolbar();
            relayoutShapePicker();
            this.previewCallbacks.hideControls();
            this.shapeToolIcon.setStroke(this.colorPicker.getSize(), this.colorPicker.getColor());
        }
    }

    /**
     * Does nothing when the picker is already gone, so addShape, togglePen and others can call it
     * unconditionally. It also dismisses the soft keyboard from the picker view and restores undo
     * and the preview controls.
     */
    public final void hideShapePicker() {
        if (this.shapePickerView.getVisibility() != View.GONE) {
            this.toolBarExtra.setVisibility(View.GONE);
            this.shapePickerView.setVisibility(View.GONE);
            this.animationHelper.hideKeyboard(this.shapePickerView);
            boolean canUndo = this.doodleView.canUndo();
            int undoVisibility = View.VISIBLE;
            if (!canUndo) {
                undoVisibility = View.GONE;
            }
            this.undoButton.setVisibility(undoVisibility);
            this.previewCallbacks.showControls();
            refreshToolbar();
        }
    }

    /**
     * Slides in by one own width from the left, or from the right in
     * RTL, over 180 ms. A no-op when already visible.
     */
    final void showColorPicker() {
        if (this.colorPicker.getVisibility() != View.VISIBLE) {
            this.colorPicker.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, this.localeManager.isRtl() ? 1.0f : -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(180);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            this.colorPicker.startAnimation(translateAnimation);
        }
    }

    /**
     * Mirror of showColorPicker: it slides out toward the same side over 180 ms, accelerating,
     * then asks the preview helper to refresh. Visibility is set before the animation starts, so
     * the picker already counts as invisible during the slide.
     */
    final void hideColorPicker() {
        if (this.colorPicker.getVisibility() != View.INVISIBLE) {
            this.colorPicker.setVisibility(View.INVISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, this.localeManager.isRtl() ? 1.0f : -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(180);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            this.colorPicker.startAnimation(translateAnimation);
            this.previewCallbacks.fragment.previewHelper.refresh();
        }
    }

    /**
     * Derives all tool icon states from pen mode, the current shape and the shape picker. The
     * active tool's icon gets the picker's size and color, and the others get color 0. The color
     * picker shows for pen mode, text shapes and shapes with a stroke or color, and hides
     * otherwise. An open shape picker overrides this: the other buttons dim to half alpha, the
     * shape icon is active, and undo and the color picker vanish. It finishes by updating toolbar
     * anchors and doodle visibility.
     */
    final void refreshToolbar() {
        int undoVisibility;
        boolean shapeOutlined;
        float size = this.colorPicker.getSize();
        int color = this.colorPicker.getColor();
        boolean outlined = this.colorPicker.outlined;
        this.shapeToolIcon.outlined = false;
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
                // The shape icon is outlined only when the picker is in outlined mode and the
                // shape has a stroke. A shape with color but no stroke stays plain.
                if (!outlined || !currentShape.hasStroke()) {
                    shapeOutlined = false;
                } else {
                    shapeOutlined = true;
                }
                this.shapeToolIcon.outlined = shapeOutlined;
                this.textToolIcon.setStroke(size, 0);
                this.penToolIcon.setStroke(size, 0);
                showColorPicker();
            }
        }
        if (this.shapePickerView.getVisibility() == View.VISIBLE) {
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
            // clearAnimation stops any running slide, so the color picker disappears immediately
            // instead of finishing its animation.
            this.colorPicker.clearAnimation();
            this.colorPicker.setVisibility(View.INVISIBLE);
        } else {
            this.penButton.setAlpha(1.0f);
            this.textButton.setAlpha(1.0f);
            this.cropButton.setAlpha(1.0f);
            this.backButton.setAlpha(1.0f);
            this.profilePicture.setAlpha(1.0f);
            // Outside the shape picker, undo is shown only while the view can undo.
            if (!this.doodleView.canUndo()) {
                undoVisibility = View.INVISIBLE;
            } else {
                undoVisibility = View.VISIBLE;
            }
            this.undoButton.setVisibility(undoVisibility);
        }
        updateToolbarLayout();
        syncDoodleVisibility(this);
    }
}
