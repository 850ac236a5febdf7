/*
 * Builds a background settings screen from an XML preferences resource and shows or hides its
 * entries to match the chosen background type: wallpaper, one custom color, a custom picture, or a
 * two- or three-color gradient. onCreate reads the stored choices through PrefsLoader, applies the
 * matching entries and summaries, and then installs listeners that repeat the same adding and
 * removing when the user picks a new value. Choosing a picture goes through a content chooser,
 * onActivityResult, a crop dialog and finally ImagePickerPreference.setBg, which shows and saves
 * the cropped bitmap. A Handler keeps PrefsLoader running about once per second until onDestroy
 * removes it.
 */
package indo.begaldev.whatsapp.wall;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.edmodo.cropper.CropImageView;
import com.lanvedor.PreferenceBaseActivity;

import indo.begaldev.whatsapp.toolswa.utils.Prefs;
import indo.begaldev.whatsapp.toolswa.value.Themes;

import java.io.IOException;

public class BegalDevWall extends PreferenceBaseActivity  {
    /**
     * The PrefsLoader instance that onCreate runs once directly; it is then posted to mHandler
     * every second, and onDestroy cancels it through this same reference.
     */
    private Runnable mTicker;
    private Handler mHandler;
    ImageView imageView;
    private Bitmap bitmap;
    /**
     * Stored background type key: "0" wallpaper, "1" custom color, "2" custom picture, "3"
     * gradient. It must be filled by PrefsLoader before onCreate tests it.
     */
    private String backgroundType;
    private Uri uri;
    private Uri uri2;
    private Uri uri3;
    private ImagePickerPreference pickPicture;
    private Preference backgroundTypePref;
    private Preference backgroundColorPref;
    private Preference gradientOrientationPref;
    private Preference numberOfColorsPref;
    private Preference color1Pref;
    private Preference color2Pref;
    private Preference color3Pref;
    private Preference fullCropPref;
    /**
     * Stored number_of_colors value, "0" for two colors and "1" for three; because PrefsLoader
     * refreshes it each second, listeners see a value at most about a second old.
     */
    private String numOfColor;
    /**
     * Stored gradient_orientation value, "0" horizontal, "1" vertical, "2" diagonal.
     */
    private String orientation;
    
    // Re-reads the settings and reschedules itself on the next full second
    class PrefsLoader implements Runnable {
		
    	public void run() {
    		              
        // Missing keys fall back to type "1" (custom color), two colors and horizontal
        // orientation.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        backgroundType = prefs.getString("background_type", "1");
        numOfColor = prefs.getString("number_of_colors", "0");
        orientation = prefs.getString("gradient_orientation", "0");
        long next = SystemClock.uptimeMillis() + 1000;
        // Rounds the next run down to a whole second of uptime: at 12345 ms the target is 13345,
        // minus 345, giving 13000, so runs land on second boundaries rather than a fixed 1000 ms
        // apart.
        next -= next % 1000;
        mHandler.postAtTime(mTicker, next);
      }
    }       
    
    /**
     * Shows only the entries that belong to the newly chosen background type; the opacity seek bar
     * is passed in because onCreate holds it only as a local. Returning true lets the new value be
     * stored, and any value other than "0" to "3" leaves the screen as it is.
     */
    class BackgroundTypeListener implements Preference.OnPreferenceChangeListener {
    	private final SeekBarPreference bgOpacity;
    	BackgroundTypeListener(SeekBarPreference bgOpacity) {
    		this.bgOpacity = bgOpacity;
    	}
        @Override
        public boolean onPreferenceChange(Preference p, Object newValue)
        {
                if (newValue.toString().equals("0"))
                {
                	backgroundTypePref.setSummary("Wallpaper");
                    PreferenceScreen prefs = getPreferenceScreen();
                    prefs.removePreference(backgroundColorPref);
                    prefs.removePreference(pickPicture);
                    // The opacity slider is shown only for the custom picture type.
                    prefs.removePreference(bgOpacity);
                    prefs.removePreference(numberOfColorsPref);
                    prefs.removePreference(gradientOrientationPref);
                    prefs.removePreference(color1Pref);
                    prefs.removePreference(color2Pref);
                    prefs.removePreference(color3Pref);
                    prefs.removePreference(fullCropPref);
                }
                else if (newValue.toString().equals("1"))
                {
                	backgroundTypePref.setSummary("Custom Color");
                    PreferenceScreen prefs = getPreferenceScreen();
                    prefs.removePreference(bgOpacity);
                    prefs.removePreference(pickPicture);
                    prefs.removePreference(numberOfColorsPref);
                    prefs.removePreference(gradientOrientationPref);
                    prefs.removePreference(color1Pref);
                    prefs.removePreference(color2Pref);
                    prefs.removePreference(color3Pref);
                    prefs.addPreference(backgroundColorPref);
                    prefs.removePreference(fullCropPref);
                }
                else if (newValue.toString().equals("2"))
                {                
                	backgroundTypePref.setSummary("Custom Picture");
                    PreferenceScreen prefs = getPreferenceScreen();
                    prefs.removePreference(backgroundColorPref);
                    prefs.addPreference(bgOpacity);
                    prefs.removePreference(numberOfColorsPref);
                    prefs.removePreference(gradientOrientationPref);
                    prefs.addPreference(pickPicture);
                    prefs.removePreference(color1Pref);
                    prefs.removePreference(color2Pref);
                    prefs.removePreference(color3Pref);
                    // The full-crop switch applies only to picture cropping, so it appears only
                    // with the picture type.
                    prefs.addPreference(fullCropPref);
                }
                else if (newValue.toString().equals("3"))
                {                
                	backgroundTypePref.setSummary("Gradient Color");
                    PreferenceScreen prefs = getPreferenceScreen();
                    prefs.removePreference(backgroundColorPref);
                    prefs.removePreference(bgOpacity);
                    prefs.removePreference(pickPicture);
                    prefs.addPreference(numberOfColorsPref);
                    prefs.addPreference(gradientOrientationPref);
                    prefs.addPreference(color1Pref);
                    prefs.addPreference(color2Pref);
                    prefs.removePreference(fullCropPref);
                    // The third gradient color comes back only when the last-read number of colors
                    // is "1"; for two colors it stays removed by the step above.
                    if (numOfColor.equals("1"))
                    {
                                prefs.addPreference(color3Pref);
                    }
                }
                return true;
        }
    }
    /**
     * Adds or removes the third gradient color to match a choice of two or three colors and
     * updates the summary; other values change nothing but are still accepted.
     */
    class NumOfColorsListener implements Preference.OnPreferenceChangeListener 
	{
	    @Override
	    public boolean onPreferenceChange(Preference p, Object newValue)
	    {
	            if (newValue.toString().equals("0"))
	            {
	            	numberOfColorsPref.setSummary("Two Colors");
	                PreferenceScreen prefs = getPreferenceScreen();
	                prefs.removePreference(color3Pref);
	            }
	            else if (newValue.toString().equals("1"))
	            {
	                numberOfColorsPref.setSummary("Three Colors");
	                PreferenceScreen prefs = getPreferenceScreen();
	                prefs.addPreference(color3Pref);
	            }                
	            return true;
	    }
	}
    /**
     * Only updates the summary text for the chosen orientation; values outside "0" to "2" leave
     * the old summary in place.
     */
    class OrientationListener implements Preference.OnPreferenceChangeListener 
	{
	    @Override
	    public boolean onPreferenceChange(Preference p, Object newValue)
	    {
	            if (newValue.toString().equals("0"))
	            {
	            	gradientOrientationPref.setSummary("Horizontal");
	            }
	            else if (newValue.toString().equals("1"))
	            {
	            	gradientOrientationPref.setSummary("Vertical");
	            }                
	            else if (newValue.toString().equals("2"))
	            {
	            	gradientOrientationPref.setSummary("Diagonal");
	            }
	            return true;
	    }
	}
    /**
     * Does nothing on purpose: the dialog button closes the dialog, and the picture preference
     * keeps its previous image.
     */
    class CropCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
        }
    }

    /**
     * Takes the crop region at the moment Crop is pressed and hands that bitmap to the picture
     * preference, which shows it and writes it to the cache.
     */
    class CropConfirmListener implements DialogInterface.OnClickListener {

        private final CropImageView cropView;

        CropConfirmListener(CropImageView cropView) {
            this.cropView = cropView;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            pickPicture.setBg(cropView.getCroppedImage());
        }
    }

    /**
     * Opens a chooser for any image type; request code 1 is the one onActivityResult waits for.
     */
    class PickPictureClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            return true;
        }
    }
	/**
	 * Looks up a resource id by name and type in this app's package at runtime; getIdentifier
	 * returns 0 when nothing matches.
	 */
	public int getID(String name, String type)
	{
		return getBaseContext().getResources().getIdentifier(name, type, getBaseContext().getPackageName());
	}
	   
	/**
	 * Acts only on a successful result for request code 1: the picked image is loaded as a full
	 * bitmap and passed to the crop dialog. A failed load only prints the stack trace, so no
	 * dialog appears.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    if (resultCode == RESULT_OK)
	    if (requestCode == 1)
	    {                
	        Uri selectedImage = data.getData();
	        try {
	          Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
	         cropImage(bmp);
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	        
	    }              
	}
	

    /**
     * Wraps a CropImageView in a full-size layout and shows it in a dialog whose Crop button hands
     * the result to CropConfirmListener.
     */
    @SuppressWarnings("deprecation")
	private void cropImage(Bitmap bmp) {
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        
        LinearLayout layout = new LinearLayout(this);
        final CropImageView cropView = new CropImageView(this);
        // The stored full_crop switch, read through Prefs, decides whether the crop frame keeps a
        // fixed aspect ratio.
        cropView.setFixedAspectRatio(Prefs.getBoolean("full_crop", false));
        cropView.setImageBitmap(bmp);
        layout.addView(cropView, imageParams);
        layout.setPadding(0, 0, 0, 0);
        layout.setGravity(Gravity.CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Crop Background");
        builder.setView(layout);
        // With cancelling turned off, the back key and taps outside do not close the dialog; only
        // Cancel or Crop do.
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new CropCancelListener());
        builder.setPositiveButton("Crop", new CropConfirmListener(cropView));
        builder.create().show();
    }
	   
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    { 
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        Themes.setHomeBegal(this);
        super.onCreate(savedInstanceState);
            
        // The preference resource must be loaded before the findPreference calls below, which look
        // entries up by key in this hierarchy.
        addPreferencesFromResource(getID("background_settings", "xml"));

        numberOfColorsPref = findPreference("number_of_colors");
        gradientOrientationPref = findPreference("gradient_orientation");
        color1Pref = findPreference("color1");
        color2Pref = findPreference("color2");
        color3Pref = findPreference("color3");
        backgroundTypePref = findPreference("background_type");
        backgroundColorPref = findPreference("background_color");
        fullCropPref = findPreference("full_crop");
        pickPicture = (ImagePickerPreference) findPreference("picture_dial");
        SeekBarPreference seek = (SeekBarPreference) findPreference("background_opacity");
        // Starts the opacity summary with the slider's current value.
        seek.setSummary(seek.getStringValue());
        mHandler = new Handler();     
        mTicker = new PrefsLoader();
        // Calling run directly, not posting it, fills backgroundType, numOfColor and orientation
        // before the checks below read them; the same call also schedules the repeating runs.
        mTicker.run();
        
        // This sets the initial visibility for the stored type. The rules match
        // BackgroundTypeListener.
        if (backgroundType.equals("0"))
        {
        	backgroundTypePref.setSummary("Wallpaper");
            PreferenceScreen prefs = getPreferenceScreen();
            prefs.removePreference(backgroundColorPref);
            prefs.removePreference(pickPicture);
            prefs.removePreference(seek);
            prefs.removePreference(numberOfColorsPref);
            prefs.removePreference(gradientOrientationPref);
            prefs.removePreference(color1Pref);
            prefs.removePreference(color2Pref);
            prefs.removePreference(color3Pref);
            prefs.removePreference(fullCropPref);
        }
        if (backgroundType.equals("1"))
        {
        	backgroundTypePref.setSummary("Custom Color");
            PreferenceScreen prefs = getPreferenceScreen();
            prefs.removePreference(seek);
            prefs.removePreference(pickPicture);
            prefs.removePreference(numberOfColorsPref);
            prefs.removePreference(gradientOrientationPref);
            prefs.removePreference(color1Pref);
            prefs.removePreference(color2Pref);
            prefs.removePreference(color3Pref);
            prefs.addPreference(backgroundColorPref);
            prefs.removePreference(fullCropPref);
        }
        if (backgroundType.equals("2"))
        {           

        	backgroundTypePref.setSummary("Custom Picture");        
            PreferenceScreen prefs = getPreferenceScreen();
            prefs.removePreference(backgroundColorPref);
            prefs.addPreference(seek);
            prefs.removePreference(numberOfColorsPref);
            prefs.removePreference(gradientOrientationPref);
            prefs.addPreference(pickPicture);
            prefs.removePreference(color1Pref);
            prefs.removePreference(color2Pref);
            prefs.removePreference(color3Pref);
            prefs.addPreference(fullCropPref);
        }
        if (backgroundType.equals("3"))
        {
        	backgroundTypePref.setSummary("Gradient Color");
            PreferenceScreen prefs = getPreferenceScreen();
            prefs.removePreference(backgroundColorPref);
            prefs.removePreference(seek);
            prefs.removePreference(pickPicture);
            prefs.addPreference(numberOfColorsPref);
            prefs.addPreference(gradientOrientationPref);
            prefs.addPreference(color1Pref);
            prefs.addPreference(color2Pref);
            prefs.removePreference(fullCropPref);
            if (numOfColor.equals("1"))
            {
                        prefs.addPreference(color3Pref);
            }
        }
        // Colors status:
        if (numOfColor.equals("0"))
        {
        	numberOfColorsPref.setSummary("Two Colors");
        	PreferenceScreen p = getPreferenceScreen();
            // With two colors the third color entry is removed whatever the background type.
            p.removePreference(color3Pref);
        }
        if (numOfColor.equals("1"))
        {
            numberOfColorsPref.setSummary("Three Colors");
            if (backgroundType.equals("4"))
            {
            	PreferenceScreen p = getPreferenceScreen();
            	p.addPreference(color3Pref);
            }
        }
        // Orientation status:
        if (orientation.equals("0"))
        {
        	gradientOrientationPref.setSummary("Horizontal");
        }
        if (orientation.equals("1"))
        {
        	gradientOrientationPref.setSummary("Vertical");
        }
        if (orientation.equals("2"))
        {
        	gradientOrientationPref.setSummary("Diagonal");
        }

        // Listeners are attached after the initial layout, so later changes go through the same
        // add and remove rules at runtime.
        backgroundTypePref.setOnPreferenceChangeListener(new BackgroundTypeListener(seek));
        numberOfColorsPref.setOnPreferenceChangeListener(new NumOfColorsListener());
        gradientOrientationPref.setOnPreferenceChangeListener(new OrientationListener());
        pickPicture.setOnPreferenceClickListener(new PickPictureClickListener());
    }

    @Override
    protected void onDestroy() {
        // Removes pending PrefsLoader posts so the once-per-second loop stops with the activity.
        mHandler.removeCallbacks(mTicker);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
