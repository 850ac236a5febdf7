/*
 * Thumbnail button that loads the user's profile image when constructed and opens the profile info
 * screen when tapped. The tap only acts if the view's resource entry name is "profile_picture".
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.lanvedor.ProfileInfoActivity;
import com.lanvedor.ThumbnailButton;

import indo.begaldev.whatsapp.toolswa.utils.Tools;

public class HomeProfile extends ThumbnailButton implements View.OnClickListener {
    public HomeProfile(Context context) {
        super(context);
        init(context);
    }

    public HomeProfile(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public HomeProfile(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Called by every constructor. If loading the image or attaching the listener fails, it shows
     * an "Error" toast and prints the trace.
     */
    public void init(Context context) {
        try {
            Tools.setProfileImage(context, this);
            setOnClickListener(this);
        } catch (Exception ex) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        try {
            // getResourceEntryName throws for a view without a resource id; the catch below
            // absorbs that and nothing opens.
            if (getContext().getResources().getResourceEntryName(view.getId()).equals("profile_picture")) {
                getContext().startActivity(new Intent(getContext(), ProfileInfoActivity.class));


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
