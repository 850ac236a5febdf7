/*
 * Fills the toolbar title of a one-to-one chat: the avatar type, a verified business name and a
 * subtitle line. updateTitle measures whether the subtitle fits beside the verified name. When it
 * does not, it schedules a SubtitleAnimator after a delay, and on later calls it may switch to a
 * shorter subtitle. onCreate makes the title tappable so it opens the contact info screen. The
 * views, subtitleAnimator and subtitleAnimated come from BaseSubtitle.
 */
package com.lanvedor.chatmenu;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.R;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatPresenceHelper;
import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.ConversationPresenter;
import com.lanvedor.bot.BotHelper;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.ContactSearchHelper;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.ChatPreferences;
import com.lanvedor.data.Contact;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.BackgroundExecutor;

public final class ContactConversationTitle extends BaseSubtitle
{
  public ContactConversationTitle(android.support.v7.app.AppCompatActivity paramActivity, ChatCallbacks paramChatCallbacks, ConversationPresenter paramConversationPresenter, BackgroundExecutor paramBackgroundExecutor, EmojiHelper paramEmojiManager, ContactPhotoManager paramContactPhotoManager, ContactSearchHelper paramContactSearchHelper, ChatPresenceHelper paramChatPresenceHelper, ContactManager paramContactManager, AccountInfo paramAccountInfo, BotHelper paramBotHelper, ContactChangeNotifier paramContactChangeNotifier, ChatPreferences paramChatPreferences, Jid paramJid, Contact paramContact)
  {
    super(paramActivity, paramChatCallbacks, paramConversationPresenter, paramBackgroundExecutor, paramEmojiManager, paramContactPhotoManager, paramContactSearchHelper, paramChatPresenceHelper, paramContactManager, paramAccountInfo, paramBotHelper, paramContactChangeNotifier, paramChatPreferences, paramJid, paramContact);
  }

  @Override
  protected final void updateTitle()
  {
    // The avatar type is set only for verified contacts or contacts without an address-book entry:
    // 1 for business accounts, 0 for others.
    if ((ContactManager.isVerified(contact)) || (contact.addressBookEntry == null))
    {
      avatarView.setAvatarType(contact.isBusinessAccount() ? 1 : 0);
    }
    boolean verifiedName = showsVerifiedName();
    if (verifiedName)
    {
      // The title becomes the business name with emoji rendered at emojiSize, and the verified
      // badge state is set to 1.
      titleView.setTitle(StorageFormatter.emojify(ContactManager.getBusinessName(contact), activity.getApplicationContext(), titleView.textView.getPaint(), emojiSize));
      titleView.setVerifiedState(1);
    }
    // An empty subtitle skips to the final branch, which hides the subtitle and the bullet.
    String subtitle = subtitleProvider.getSubtitle(contact);
    if (!subtitle.isEmpty())
    {
      subtitleContainer.setVisibility(View.VISIBLE);
      subtitleView.setVisibility(View.VISIBLE);
      // The bullet and the verified label appear only as separators next to a verified name.
      bulletView.setVisibility(verifiedName ? View.VISIBLE : View.GONE);
      verifiedLabel.setVisibility(verifiedName ? View.VISIBLE : View.GONE);
      // Width is 0 before layout. In that case the fit check below is skipped and the full
      // subtitle is set.
      int containerWidth = subtitleContainer.getWidth();
      int subtitleSpace;
      if ((verifiedName) && (containerWidth != 0))
      {
        // Space left for the subtitle next to the verified name, badge and bullet
        int bulletWidth = (int)Math.ceil(bulletView.getPaint().measureText("\u2022")) + bulletView.getPaddingLeft() + bulletView.getPaddingRight();
        // Example: a 300px container with a 120px name, 24px badge, 8px padding and 10px bullet
        // leaves 300 - 162 = 138px for the subtitle.
        subtitleSpace = containerWidth - ((int)Math.ceil(titleView.textView.getPaint().measureText(ContactManager.getBusinessName(contact)))
                + activity.getResources().getDrawable(R.drawable.ic_verified).getIntrinsicWidth()
                + activity.getResources().getDimensionPixelSize(R.dimen.verified_indicator_padding) + bulletWidth);
      }
      else
      {
        subtitleSpace = containerWidth;
      }
      float subtitleWidth = subtitleView.getPaint().measureText(subtitle);
      // On overflow, the first pass sets the full text and schedules the animator 1.5 s later.
      // Later passes choose a branch by whether the animation has already run.
      if ((subtitleSpace != 0) && (subtitleWidth > subtitleSpace))
      {
        if (subtitleAnimator == null)
        {
          subtitleView.setText(subtitle);
          subtitleAnimator = new SubtitleAnimator(this, subtitleProvider, contactManager, localizer);
          uiHandler.postDelayed(subtitleAnimator, 1500L);
          // Later calls find the animator already set and take the branches below.
          return;
        }
        if (subtitleAnimated)
        {
          // The short form is used only when the text exceeds the whole container, not just the
          // space left after the name. A null short form keeps the full text.
          if (subtitleWidth > containerWidth)
          {
            String shortSubtitle = subtitleProvider.getShortSubtitle(contact);
            if (shortSubtitle != null)
              subtitle = shortSubtitle;
          }
          subtitleView.setText(subtitle);
          // After the animation, the verified label is hidden and the subtitle has the row to
          // itself.
          verifiedLabel.setVisibility(View.GONE);
          return;
        }
        subtitleView.setText(subtitle);
        return;
      }
      // When the text fits, any pending animator run is removed so it cannot change the fitted
      // text afterwards.
      if (subtitleAnimator != null)
        uiHandler.removeCallbacks(subtitleAnimator);
      subtitleView.setText(subtitle);
      return;
    }
    // With no subtitle, the container stays visible only to hold the verified label.
    subtitleView.setVisibility(View.GONE);
    bulletView.setVisibility(View.GONE);
    if (verifiedName)
    {
      subtitleContainer.setVisibility(View.VISIBLE);
      verifiedLabel.setVisibility(View.VISIBLE);
    }
    else
    {
      subtitleContainer.setVisibility(View.GONE);
    }
    if (subtitleAnimator != null)
      uiHandler.removeCallbacks(subtitleAnimator);
  }

  @Override
  public final void onCreate(Activity paramActivity, Bundle paramBundle)
  {
    super.onCreate(paramActivity, paramBundle);
    // A tap on the title opens the contact info screen through ContactTitleClickListener.
    titleContainer.setOnClickListener(new ContactTitleClickListener(this, paramActivity));
  }
}
