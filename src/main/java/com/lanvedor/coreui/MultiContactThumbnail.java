/*
 * Shows the photos of up to four contacts in one view, tiled by onLayout and drawn through an
 * offscreen bitmap so that the result has rounded corners. setContacts sizes the set of child
 * ImageViews through setNumImages, which reuses, hides or adds children, then asks the given
 * loader to fill each one. numImages is the shared state: onLayout places that many children. draw
 * renders the whole group into the offscreen canvas, then paints it onto the real canvas as a
 * rounded rectangle.
 */
package com.lanvedor.coreui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.Contact;
import com.lanvedor.util.Checks;

import java.util.List;

public class MultiContactThumbnail extends ViewGroup {

    private float cornerRadius = 0f;
    /**
     * Pixel gap on each side of the centre lines in onLayout, so adjacent tiles end up 2 * spacing
     * apart.
     */
    private int spacing;
    /**
     * Count of children currently shown. It starts at 0, so a first setNumImages call with a
     * positive count adds views.
     */
    private int numImages;

    private final AccountInfo contactManager = AccountInfo.getInstance();

    /**
     * canvas, shaderPaint and bounds all refer to one offscreen bitmap: draw renders into canvas,
     * and shaderPaint reads those pixels back through its BitmapShader.
     */
    private Canvas canvas;
    private Paint shaderPaint;
    private RectF bounds;

    public MultiContactThumbnail(Context context) {
        this(context, null);
    }

    public MultiContactThumbnail(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MultiContactThumbnail(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);

        if (attributeSet != null) {
            // Index 1 is read as the corner radius and index 0 as the spacing. The current field
            // values serve as defaults when an attribute is absent.
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, com.lanvedor.R.styleable.MultiContactThumbnail);
            cornerRadius = typedArray.getDimension(1, cornerRadius);
            spacing = typedArray.getDimensionPixelSize(0, spacing);
            typedArray.recycle();
        }

        // The cast applies before doubling, so a radius of 8.5 gives a 16-pixel square. max keeps
        // a zero radius from requesting a 0-size bitmap, which Bitmap.createBitmap rejects.
        int size = Math.max(1, (int) cornerRadius * 2);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(output);
        bounds = new RectF(0, 0, size, size);
        shaderPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        shaderPaint.setShader(new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // A ViewGroup skips drawing by default; enable it so draw() clips the children.
        setWillNotDraw(false);
    }

    private void setNumImages(int numImages) {
        // Short-circuit the function if no change is needed.
        if (numImages == this.numImages) {
            invalidate();
            return;
        }

        if (numImages <= getChildCount()) {
            int numToRemove = getChildCount() - numImages;

            // Hide views at the back.
            for (var i = 0; i < numToRemove; i++) {
                // Children are hidden, never removed: with 4 children and a count of 2, children 3
                // and 2 become GONE and can be shown again by a later call.
                getChildAt(getChildCount() - 1 - i).setVisibility(GONE);
            }
        } else {  // Insert new views.
            int difference = numImages - getChildCount();

            for (var i = 0; i < difference; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(imageView);
            }
        }

        // Turn on previously hidden views.
        for (int i = 0; i < numImages; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
            }
        }

        // Stored last, so the short-circuit test and onLayout see the new count.
        this.numImages = numImages;
    }

    public final void setContacts(List<Contact> contacts, ContactPhotoManager.ContactPhotoLoader contactPhotoLoader, ContactPhotoManager.PhotoCallback photoCallback) {
        // An empty list is passed to Checks.checkArgument as a failed condition before any child
        // view changes.
        Checks.checkArgument(contacts.size() > 0, "Value %d out of bounds for numImages" + numImages);
        // Lists longer than four show only their first four contacts.
        int numImages = contacts.size() <= 4 ? contacts.size() : 4;
        setNumImages(numImages);
        // setNumImages has already run, so children 0 to numImages - 1 exist and are visible.
        for (int i = 0; i < numImages; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            Contact contact = contacts.get(i);
            contactPhotoLoader.loadPhoto(contact, imageView, false, photoCallback);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clears the previous frame so stale pixels do not linger. super.draw then renders the
        // background and children into the offscreen bitmap rather than onto the screen.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.draw(this.canvas);
        // Only the bounds square, sized from cornerRadius in the constructor, reaches the screen
        // canvas, with its corners rounded by cornerRadius.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shaderPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Before any contacts are set there are no shown children to place.
        if (numImages <= 0) {
            return;
        }

        var paddingLeft = getPaddingLeft();
        var paddingTop = getPaddingTop();
        var contentWidth = getMeasuredWidth() - getPaddingRight() - paddingLeft;
        var contentHeight = getMeasuredHeight() - getPaddingBottom() - paddingTop;
        var isRtl = contactManager.isRtl();

        // Worked example with 100 by 100 content and spacing 4: the halves are 50, each tile is 46
        // wide and tall, and the second column and row start at offset 54. That leaves an 8-pixel
        // gap and ends flush with the content edge.
        var halfWidth = contentWidth / 2;
        var childWidth = halfWidth - spacing;
        var halfHeight = contentHeight / 2;
        var childHeight = halfHeight - spacing;

        var rightOffset = paddingLeft + halfWidth + spacing;
        var bottomOffset = paddingTop + halfHeight + spacing;

        // One image fills the content. With up to three images the first tile keeps full height,
        // so three images give one tall tile beside two stacked ones, and four give a 2 by 2 grid.
        var width = numImages == 1 ? contentWidth : childWidth;
        var height = numImages <= 3 ? contentHeight : childHeight;

        // In right-to-left layouts the first tile moves to the right column, unless it is alone
        // and spans the whole width.
        var childLeft = (isRtl && numImages > 1) ? rightOffset : paddingLeft;
        getChildAt(0).layout(childLeft, paddingTop, childLeft + width, paddingTop + height);
        if (numImages == 1) {
            return;
        }

        // The second tile takes the other column; width is already childWidth because numImages is
        // at least 2 here.
        childLeft = isRtl ? paddingLeft : rightOffset;
        height = numImages <= 2 ? contentHeight : childHeight;
        getChildAt(1).layout(childLeft, paddingTop, childLeft + width, paddingTop + height);
        if (numImages == 2) {
            return;
        }

        // The third tile sits below the second, in the same column.
        getChildAt(2).layout(childLeft, bottomOffset, childLeft + width, bottomOffset + childHeight);
        if (numImages == 3) {
            return;
        }

        // The fourth tile goes under the first, in the first tile's column in either direction.
        var lastLeft = isRtl ? rightOffset : paddingLeft;
        getChildAt(3).layout(lastLeft, bottomOffset, lastLeft + width, bottomOffset + childHeight);
    }
}
