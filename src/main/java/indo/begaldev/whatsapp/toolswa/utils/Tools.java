/*
 * Looks up drawables by name and sets the user's own photo on a thumbnail button, falling back to
 * the default avatar resource. Resource lookups go through the app's package, so they resolve only
 * resources that the app itself ships.
 */
package indo.begaldev.whatsapp.toolswa.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lanvedor.ThumbnailButton;

import indo.begaldev.whatsapp.application.Global;

import java.io.File;

public class Tools {
    public static int intDrawable(String name) {
        // getIdentifier answers 0 for a name that matches no drawable.
        return Global.getContext().getResources().getIdentifier(name, "drawable", Global.getContext().getPackageName());
    }

    /** Shows the user's own photo, files/me.jpg, or the default avatar while there is none. */
    public static void setProfileImage(Context context, ThumbnailButton button) {
        // The photo is read from the app's internal files directory under a fixed name.
        File photo = new File(context.getFilesDir(), "me.jpg");
        if (photo.exists()) {
            // The file is decoded at full size on the calling thread.
            button.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
        } else {
            // The default avatar is found by name in the caller's package.
            button.setImageResource(context.getResources().getIdentifier("avatar_contact", "drawable", context.getPackageName()));
        }
    }
}
