/*
 * Paints a view's background from stored settings, choosing by a mode string among the device
 * wallpaper, a solid colour, a chosen picture or a two- or three-colour linear gradient.
 * setEnableBackground checks the wallpaper switch and then calls run, which loads the settings
 * into static fields before picking the mode. The gradient path hands those static colours to a
 * shader factory that builds the gradient when the drawable is sized, so the fields are state
 * shared between run and later resizes. The picture modes stack an image under a black layer whose
 * alpha comes from the stored opacity.
 */
package indo.begaldev.whatsapp.wall;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import indo.begaldev.whatsapp.application.Global;
import indo.begaldev.whatsapp.toolswa.utils.HomeColoring;
import indo.begaldev.whatsapp.toolswa.utils.Tools;

import java.io.FileNotFoundException;
import java.io.IOException;

public class UtilWallpaper
{

	/**
	 * Mode chosen by run: "0" device wallpaper, "1" solid colour, "2" picture, "3" gradient; any
	 * other value leaves the background as it was.
	 */
	private static String backgroundType;
	private static int bgColor; //the solid background color
	/**
	 * The stored opacity moved into the alpha byte, used as the colour of the black layer over
	 * pictures.
	 */
	private static int backgroundOpacity; //Used to set background opacity
    /**
     * "0" horizontal, "1" vertical, "2" diagonal; passed on to GradientShaderFactory.
     */
    private static String GdOrientation;
    /**
     * "0" uses color1 and color2, "1" adds color3.
     */
    private static String numOfColors;
    private static int[] color;
    /**
     * Gradient end point, written by the shader factory on each resize.
     */
    private static int height;
    private static int width;
    private static int color1;//gradient color 1
    private static int color2;//gradient color 2
    private static int color3;//gradient color 3
    private static int opacity;
    private static boolean mShowLock;
	private static boolean mWallpaperEnabled;
    private static Handler mHandler;
    private static Runnable mTicker;

    /**
     * Builds the gradient each time the drawable is resized, reading the colours from and writing
     * the end point into the outer static fields, so every instance shares them.
     */
    static class GradientShaderFactory extends ShapeDrawable.ShaderFactory
    {
        private final String orientation;
        private final String colorCount;
        private final View view;

		GradientShaderFactory(String orientation, View view, String colorCount)
		{
			this.orientation = orientation;
			this.view = view;
			this.colorCount=colorCount;
		}

		/**
		 * Ignores the given size and takes the view's current size instead: for a 300x200 view,
		 * orientation "2" gives a gradient from (0,0) to (300,200) and "0" one to (300,0). The
		 * colours are read at this moment, so a later run changes them for existing drawables on
		 * their next resize.
		 */
		@Override
		public Shader resize(int p1, int p2)
		{
			if (orientation.equals("0"))
			{
				width = view.getWidth();
				height = 0;
			}
			if (orientation.equals("1"))
			{
				width = 0;
				height = view.getHeight();
			}
			if (orientation.equals("2"))
			{
				width = view.getWidth();
				height = view.getHeight();
			}
			if (colorCount.equals("0"))
			{
				color = new int[]{color1, color2};
			}
			if (colorCount.equals("1"))
			{
				color = new int[]{color1, color2, color3};
			}
			// Null positions spread the colours evenly; CLAMP repeats the end colours past the end
			// point.
			return new LinearGradient(0, 0, width, height, color, null, Shader.TileMode.CLAMP);
		}
	}

    /**
     * Wraps the shader-backed drawable in a one-layer LayerDrawable and sets it as the view's
     * background.
     */
    private static void FillCustomGradient(View view, String orientation, String colorCount)
    {
        PaintDrawable p = new PaintDrawable();
        GradientShaderFactory gsf = new GradientShaderFactory(orientation,view,colorCount);
        p.setShape(new RectShape());
        p.setShaderFactory(gsf);
        // Radii come as x,y pairs starting at the top-left corner and going clockwise, so only the
        // two top corners are rounded by 5.
        p.setCornerRadii(new float[]{5, 5, 5, 5, 0, 0, 0, 0});
        Drawable[] layers = new Drawable[1];
        layers[0] = p;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        view.setBackgroundDrawable(layerDrawable);
	} 
    
    /**
     * These getters read the "HomeColoring" file, while getString reads the default preferences
     * that the background screen writes.
     */
    public static boolean getBoolean(String key, boolean defValue) {
		return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static int getColor(String key) {
		return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt(key, Color.BLACK);
	}
	
	public static int getColor(String key, int def) {
		return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt(key, def);
	}
	
	public static int getResID(String name, String type) {
		return Global.getContext().getResources().getIdentifier(name, type, Global.getContext().getPackageName());
	}

	public static String getString(String key, String def) {
		return PreferenceManager.getDefaultSharedPreferences(Global.getContext()).getString(key, def);
	}

    /**
     * Rereads the settings on every call, then applies at most one mode; the static fields it
     * fills are read later by the gradient factory and by setDefaultWallpaper.
     */
    public static void run(View view){
    backgroundType = getString("background_type","1");
    bgColor = HomeColoring.getColor("background_color", Color.WHITE);
    opacity = HomeColoring.getColor("background_opacity", 0x00);
    // Multiplying by 0x1000000 moves the value into the alpha byte: 0x80 becomes 0x80000000,
    // half-transparent black, while the default 0 gives a fully transparent layer.
    backgroundOpacity = opacity * 0x1000000;
    color1 = HomeColoring.getColor("color1", 0xFFFF0000);
    color2 = HomeColoring.getColor("color2", 0xFFFFFF00);
    color3 = HomeColoring.getColor("color3", 0xFF00FF00);
    numOfColors = getString("number_of_colors","0");
    GdOrientation = getString("gradient_orientation","0");

	if (backgroundType.equals("0")) {
	Drawable wallpaperDrawable = view.getContext().getWallpaper();
	// A RoundRectShape with null radii draws a plain rectangle that fills the layer.
	ShapeDrawable mShapeDrawable = new ShapeDrawable(new RoundRectShape(null, null, null));
	// Fixed dimming with alpha 0x70 over the device wallpaper, not tied to the stored opacity.
	mShapeDrawable.getPaint().setColor(0x70000000);
	Drawable[] mDrawables = {wallpaperDrawable, mShapeDrawable};
	LayerDrawable layerDrawable = new LayerDrawable(mDrawables);
	view.setBackgroundDrawable(layerDrawable);}
	 
	if (backgroundType.equals("1"))
        view.setBackgroundColor(bgColor);

    if (backgroundType.equals("2")) {
        String wallPaperPath = getString("picture_dial",null);
        // With no stored picture, the bundled default image is used.
        if (wallPaperPath == null) {
        setDefaultWallpaper(view);
        }else{
          try {
			Uri mUri = Uri.parse(wallPaperPath);
			Bitmap mBitmap = MediaStore.Images.Media.getBitmap(view.getContext().getContentResolver(), mUri);  
			BitmapDrawable mBitmapDrawable = new BitmapDrawable(mBitmap);
            ShapeDrawable mShapeDrawable = new ShapeDrawable(new RoundRectShape(null, null, null));
            mShapeDrawable.getPaint().setColor(backgroundOpacity);
            Drawable[] mDrawables = {mBitmapDrawable, mShapeDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(mDrawables);
            view.setBackground(layerDrawable);}
			catch (FileNotFoundException e) {
			 e.printStackTrace();
			 setDefaultWallpaper(view);}
			catch (IOException e) {
			 e.printStackTrace();}
	     }
       }

    if (backgroundType.equals("3")) {
        FillCustomGradient(view,GdOrientation,numOfColors);
       }
    }
    
    // The bundled "default_wallpaper" drawable, dimmed by the opacity layer.
    private static void setDefaultWallpaper(View view) {
        Bitmap mBitmap=BitmapFactory.decodeResource(view.getResources(),Tools.intDrawable("default_wallpaper"));
        BitmapDrawable mBitmapDrawable = new BitmapDrawable(mBitmap);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(new RoundRectShape(null, null, null));
        mShapeDrawable.getPaint().setColor(backgroundOpacity);
        Drawable[] mDrawables = {mBitmapDrawable, mShapeDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(mDrawables);
        view.setBackground(layerDrawable);
    }

    /**
     * Applies the background only when key_enable_wallpaper is true (default false); when it is
     * off, it only records the lock flag and does not touch the view's background.
     */
    public static void setEnableBackground(View view){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(Global.getContext());
        mWallpaperEnabled = mPrefs.getBoolean("key_enable_wallpaper", false);
		if (!mWallpaperEnabled) {
		    setShowLock(true);
	    } else {
            setShowLock(false);
            run(view);
       } 
   }

	public static void setShowLock(boolean show) {
		mShowLock = show;
	}
}
