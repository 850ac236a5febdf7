package com.lanvedor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvedor.contact.photos.ContactPhotoManager;

/**
 * The phone book's photo of a number (extra "number") on a black screen; the photo fades in and
 * the status bar darkens with it.
 */
public class ViewProfilePhoto extends DialogToastActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setBackgroundColor(Color.BLACK);
        Bitmap bitmap = ContactPhotoManager.readPhoto(getContentResolver(), getIntent().getStringExtra("number"));
        if (bitmap == null) {
            photo.setImageResource(R.drawable.avatar_contact);
        } else {
            photo.setImageBitmap(bitmap);
        }
        setContentView(photo);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(photo, View.ALPHA, 0f, 1f);
        fadeIn.addListener(new FadeInListener(this));
        fadeIn.start();
    }

    /** When the fade-in starts, the status bar goes from its colour to black with it. */
    static final class FadeInListener extends AnimatorListenerAdapter {
        final ViewProfilePhoto activity;

        FadeInListener(ViewProfilePhoto activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            ObjectAnimator animator = (ObjectAnimator) animation;
            animator.addUpdateListener(new StatusBarColorUpdater(this, activity.getWindow().getStatusBarColor(), Color.BLACK, animator));
        }
    }
}
