/*
 * Layout that opens the BegalAboutSocial screen when tapped. The constructor installs a listener
 * that resolves the activity class by name on each click and starts it in a new task.
 */
package indo.begaldev.whatsapp.ManualGuide.about;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BegalClickAbout extends LinearLayout {

    public BegalClickAbout(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        // The listener is attached at inflation, so any click on the layout or its children that
        // is not consumed opens the screen.
        this.setOnClickListener(new OpenSocialListener(this));
    }

    private class OpenSocialListener implements OnClickListener{

        private final BegalClickAbout outer;


        OpenSocialListener(BegalClickAbout outer){
            super();
            this.outer = outer;
        }

        @Override
        public void onClick(View view){
            Context c = outer.getContext();
            String s = "indo.begaldev.whatsapp.ManualGuide.about.BegalAboutSocial";
            Class p = null;
            // A missing class is rethrown as NoClassDefFoundError with the same message, which
            // crashes the click instead of silently ignoring it.
            try {
                p = Class.forName(s);
            } catch (ClassNotFoundException e) {
                s = e.getMessage();
                throw new NoClassDefFoundError(s);
            }
            Intent intent = new Intent(c,p);
            // The view's context may not be an Activity, so a new task is requested.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            outer.getContext().startActivity(intent);
        }


    }


}
