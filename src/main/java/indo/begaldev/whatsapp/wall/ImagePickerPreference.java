/*
 * Preference that shows a picture in its widget slot and stores where that picture lives as a
 * string value. setBg writes a bitmap to dial.png in the app cache, builds a file URI from its
 * path and hands it to setValue, which persists it when the preference is persistent, keeps it in
 * imageUri and notifies the change listener. onBindView draws the preview from the in-memory
 * bitmap first, then from the stored URI, then from a default drawable.
 */
package indo.begaldev.whatsapp.wall;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePickerPreference extends Preference{
    protected String imageUri;
    protected ImageView imagePreview;
    protected Bitmap bmp;

    public ImagePickerPreference(Context context) {
        super(context);
    }

    public ImagePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWith(context, attrs);
    }

    public ImagePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initWith(context, attrs);
    }

    /**
     * Only the two- and three-argument constructors set the widget layout, so the one-argument
     * constructor gives no preview slot.
     */
    private void initWith(Context context, AttributeSet attrs) {
        setWidgetLayoutResource(getID("color_widget", "layout"));
    }                   

    public int getID(String name, String type) 
    {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // setPreview draws into this view, so the preference must have been bound before setBg or
        // setPreview is called.
        imagePreview = (ImageView) view.findViewById(getID("color_indicator", "id"));
                
        if (bmp == null)
        {
        	if (imageUri == null)
            {
            	imagePreview.setImageResource(getID("default_wallpaper", "drawable"));	
            }
        	else
        	{
                Uri bg = Uri.parse(imageUri);
                imagePreview.setImageURI(bg);
        	}
        }
        else
        {
        	imagePreview.setImageBitmap(bmp);	
        }  
       
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the persisted string is read with the current imageUri as fallback;
        // otherwise the XML default is cast to String.
        setValue( restoreValue ? getPersistedString( imageUri ) : (String) defaultValue);
    }

	public void setBg(Bitmap bmp) {
        setPreview(bmp);
        File f = new File(this.getContext().getApplicationContext().getCacheDir(), "dial.png");
		// The stream is closed by try-with-resources; if compress reports failure or writing
		// throws, the method returns before imageUri changes, so only the preview shows the new
		// picture.
		try (FileOutputStream fOut = new FileOutputStream(f)) {
			boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	        fOut.flush();
	        if (!written) {
	        	return;
	        }
		} catch (IOException e) {
			return;
		}
        String filePath = f.toString();
        imageUri = Uri.parse(new StringBuffer().append("file://").append(filePath).toString()).toString();
        setValue(imageUri);
    }
    
    public void setPreview(Bitmap bmp) {
        this.bmp = bmp;
        imagePreview.setImageBitmap(bmp);
    }
    
    public void setValue(String imageUri) {
        if (isPersistent()) {
            persistString( imageUri );
        }

        this.imageUri = imageUri;

        try {
            // The listener receives the URI string; when no listener is set, the call throws and
            // the exception is swallowed, so the value is still stored.
            getOnPreferenceChangeListener().onPreferenceChange(this, imageUri);
        } catch (NullPointerException e) {
            // no change listener set
        }
    }
}
