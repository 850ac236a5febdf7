/*
 * A Runnable that slides the chat header's subtitle toward the start edge over 800 ms, then sets
 * its final text and marks the owner as animated. When the owner shows a verified name, the title
 * view is fixed to the width of the name block, slid away and then hidden. The subtitle slides the
 * same distance. The short subtitle is kept only where the full one is longer than it; otherwise
 * the full one is used.
 */
package com.lanvedor.chatmenu;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.ChatPresenceHelper;
import com.lanvedor.ContactNameLayout;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.Contact;

public final class SubtitleAnimator
  implements Runnable
{
  private final ChatPresenceHelper contactNames;
  public final BaseSubtitle owner;
  private final ContactManager contactDisplay;
  private final AccountInfo settings;
  SubtitleAnimator(BaseSubtitle animator, ChatPresenceHelper presenceStr, ContactManager contactStr, AccountInfo getNameViewText)
  {
    owner = animator;
    contactNames = presenceStr;
    contactDisplay = contactStr;
    settings = getNameViewText;
  }
  
  @Override
  public final void run()
  {
    Contact material = owner.contact;
    View view = owner.titleView;
    TextView text = owner.bulletView;
    ContactNameLayout nameLayout = owner.titleView;
    TextView subtitleText = owner.subtitleView;
    View subtitleView = owner.subtitleContainer;
    String statePref = contactNames.getShortSubtitle(material);
    String contactText = contactNames.getSubtitle(material);
    boolean hideName = owner.showsVerifiedName();
    float f1 = 0.0F;
    int i = 0;
    // Verified-name branch: both the name block and the subtitle move.
    if (hideName)
    {
      // Width of the name, verified indicator and separator that slide out of view
      int separatorWidth = (int)Math.ceil(text.getPaint().measureText("•")) + text.getPaddingLeft() + text.getPaddingRight();
      int i1 = (int)Math.ceil(nameLayout.textView.getPaint().measureText(contactDisplay.getDisplayName(material)));
      int verifiedIndicatorWidth = owner.activity.getResources().getDrawable(R.drawable.ic_verified).getIntrinsicWidth();
      int fr_padding = owner.activity.getResources().getDimensionPixelSize(R.dimen.verified_indicator_padding);
      // Example: name 120 px, icon 24, padding 6, bullet 10 gives 160 px for the sliding name
      // block.
      i = i1 + verifiedIndicatorWidth + fr_padding + separatorWidth;
      float f2 = i;
      f1 = 0.0F + f2;
      if (statePref != null)
      {
        float measureText = subtitleText.getPaint().measureText(contactText);
        // Example: full text 300, short 200, container 250. The full text does not fit, so the
        // offset becomes 160 + 100 = 260 and the short text is kept. With a 320 px container the
        // full text is used and the offset stays 160.
        if (subtitleView.getWidth() < measureText) {
          f1 += measureText - subtitleText.getPaint().measureText(statePref);
        } else {
          statePref = contactText;
        }
      }
      else
      {
        statePref = contactText;
      }
      // Type 0 is Animation.ABSOLUTE. Left-to-right slides by -f1; otherwise it slides by f2, the
      // name block width only.
      Animation animation = new TranslateAnimation(0, 0.0F, 0, settings.isLeftToRight() ? -f1 : f2, 0, 0.0F, 0, 0.0F);
      animation.setDuration(800L);
      animation.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public final void onAnimationEnd(Animation animation)
        {
          ViewGroup.LayoutParams params = view.getLayoutParams();
          // -2 is WRAP_CONTENT. The width is restored before the title is hidden.
          params.width = -2;
          view.setLayoutParams(params);
          view.setVisibility(View.GONE);
        }
        
        @Override
        public final void onAnimationRepeat(Animation animation) {}
        
        @Override
        public final void onAnimationStart(Animation animation) {}
      });
      // Fixes the title width while it slides, so its text does not reflow during the animation.
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      layoutParams.width = i;
      view.setLayoutParams(layoutParams);
      view.startAnimation(animation);
    }
    else if (statePref == null)
    {
      statePref = contactText;
    }
    else
    {
      // Without a verified name there is no fit check. Example: full 300, short 200 slides the
      // subtitle left by 100 so the short text ends where the full text began.
      f1 = subtitleText.getPaint().measureText(contactText) - subtitleText.getPaint().measureText(statePref);
    }
    // For the non-left-to-right case the offset is i, which stays 0 outside the verified branch,
    // so the subtitle then does not move.
    Animation animation1 = new TranslateAnimation(0, 0.0F, 0, settings.isLeftToRight() ? -f1 : i, 0, 0.0F, 0, 0.0F);
    // Fill-after holds the final offset until onAnimationEnd clears the animation.
    animation1.setFillAfter(true);
    animation1.setDuration(800L);
    final String subtitle = statePref;
    animation1.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public final void onAnimationEnd(Animation animation)
      {
        ViewGroup.LayoutParams params = subtitleText.getLayoutParams();
        params.width = -2;
        subtitleText.setLayoutParams(params);
        // Swaps in the chosen text at wrap width, then clears the animation so the view returns to
        // its laid-out position.
        subtitleText.setText(subtitle);
        subtitleText.clearAnimation();
        SubtitleAnimator.this.owner.subtitleAnimated = true;
      }
      
      @Override
      public final void onAnimationRepeat(Animation animation) {}
      
      @Override
      public final void onAnimationStart(Animation animation) {}
    });
    // In RTL the final text is set before the slide instead of only at its end.
    if (settings.isRtl()) {
      subtitleText.setText(subtitle);
    }
    ViewGroup.LayoutParams layoutParams = subtitleText.getLayoutParams();
    // The width is pinned to the full text during the slide so the longer text is not clipped
    // while it moves.
    layoutParams.width = ((int) Math.ceil(subtitleText.getPaint().measureText(contactText)));
    subtitleText.setLayoutParams(layoutParams);
    subtitleText.startAnimation(animation1);
  }
}
