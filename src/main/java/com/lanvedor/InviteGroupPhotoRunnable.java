/*
 * Runnable that shows a group invite's profile photo from raw bytes. It logs the byte count,
 * decodes the bytes into a bitmap and fades the current photo view out over 100 ms. The
 * GroupPhotoFadeListener receives the invite view and the new bitmap for the rest of the swap.
 */
package com.lanvedor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lanvedor.invites.GroupInviteView;
import com.lanvedor.invites.GroupPhotoFadeListener;
import com.lanvedor.util.Log;

public final class InviteGroupPhotoRunnable implements Runnable {
   private final AcceptInvitePhotoHandler acceptLinkActivity;
   private final byte[] photoBytes;

   public InviteGroupPhotoRunnable(AcceptInvitePhotoHandler acceptLinkActivity, byte[] photoBytes) {
      this.acceptLinkActivity = acceptLinkActivity;
      this.photoBytes = photoBytes;
   }

   @Override
   public final void run() {
      AcceptInvitePhotoHandler callback = this.acceptLinkActivity;
      byte[] bytes = this.photoBytes;
      // Nothing runs, not even the log line, once the activity is finishing or destroyed.
      if(!callback.activity.isFinishingOrDestroyed()) {
         GroupInviteView inviteView = callback.activity.groupInviteView;
         StringBuilder message = (new StringBuilder()).append("GroupInviteInfoViewController/setGroupProfilePhoto: ");
         String length;
         // Logs "null" instead of a length when no bytes were given; for example, 2048 bytes log
         // as 2048.
         if(bytes == null) {
            length = "null";
         } else {
            length = Integer.valueOf(bytes.length).toString();
         }

         message = message.append(length);
         Log.i(message.toString());
         if(bytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray returns null for data it cannot decode; that case is only logged,
            // and no animation starts.
            if(bitmap == null) {
               Log.e("GroupInviteInfoViewController/decode-photo-bytes-returns-null");
            } else {
               // Alpha goes from 1 to 0, so the old photo fades fully out before the listener
               // acts.
               Animation animation = new AlphaAnimation(1.0F, 0.0F);
               animation.setDuration(100L);
               animation.setAnimationListener(new GroupPhotoFadeListener(inviteView, bitmap));
               inviteView.groupPhotoView.startAnimation(animation);
            }
         }
      }

   }
}
