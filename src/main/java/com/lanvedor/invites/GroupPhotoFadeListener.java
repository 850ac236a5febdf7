/*
 * Listens to an animation on the group photo. When it ends, the listener puts the loaded bitmap
 * into the view and fades it in over 100 ms, so the new photo appears only after the earlier
 * animation finishes.
 */
package com.lanvedor.invites;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class GroupPhotoFadeListener
        implements Animation.AnimationListener
{
  final GroupInviteView inviteView;
  final Bitmap bitmap;

  public GroupPhotoFadeListener(GroupInviteView paramGroupInviteView, Bitmap paramBitmap)
  {
    inviteView = paramGroupInviteView;
    bitmap = paramBitmap;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    // The bitmap is set only at the end, so the old image stays in place for the whole first
    // animation.
    inviteView.groupPhotoView.setImageBitmap(bitmap);
    // Fades from fully transparent to fully opaque.
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    localAlphaAnimation.setDuration(100L);
    inviteView.groupPhotoView.startAnimation(localAlphaAnimation);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
