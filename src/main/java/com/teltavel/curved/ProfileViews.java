/*
 * ThumbnailButton that passes itself to ProfileUtils.setProfileImage on construction and becomes
 * its own click listener. Every constructor funnels into init, which turns any failure into a
 * short "Error" toast. A click opens the activity named com.lanvedor.ProfileInfoActivity, but only
 * when the clicked view's resource entry name is profile_picture.
 */
package com.teltavel.curved;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.lanvedor.ThumbnailButton;

public class ProfileViews extends ThumbnailButton implements View.OnClickListener {

    public ProfileViews(Context context) {
        super(context);
        init(context);
    }

    public ProfileViews(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ProfileViews(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
    }

    public void init(Context context) {
        try {
            ProfileUtils.setProfileImage(context,this);
            setOnClickListener(this);
        } catch(Exception e) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            String str = "com.lanvedor.ProfileInfoActivity";
            // getResourceEntryName throws Resources.NotFoundException for a view without a
            // resource id. The outer catch logs it, and the click does nothing.
            if (getContext().getResources().getResourceEntryName(view.getId()).equals("profile_picture")) {
                Class<?> activityClass;
                try {
                    // The activity class is resolved by name on every click. A missing class
                    // becomes NoClassDefFoundError, which is an Error rather than an Exception, so
                    // the outer catch does not stop it.
                    activityClass = Class.forName(str);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                getContext().startActivity(new Intent(getContext(), activityClass));
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
