/*
 * Handles a tap on a one-to-one chat title by opening the contact info screen. It uses a
 * shared-element transition from the transition_start view, the same launch the menu's
 * view-contact item performs.
 */
package com.lanvedor.chatmenu;

import android.app.Activity;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.lanvedor.R;
import com.lanvedor.ContactInfo;

final class ContactTitleClickListener
        implements View.OnClickListener
{
  private final Activity activity;
  /**
   * Supplies the contact and the localizer, and its activity provides the transition_start view
   * that the animation starts from.
   */
  private final ContactConversationTitle title;

  ContactTitleClickListener(ContactConversationTitle paramContactConversationTitle, Activity paramActivity)
  {
    title = paramContactConversationTitle;
    activity = paramActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    ContactConversationTitle localContactConversationTitle = title;
    Activity localActivity = activity;
    // The origin view is looked up in the title's activity, while the launch uses the activity
    // given to the constructor. ContactConversationTitle passes the activity it receives in
    // onCreate.
    ActivityOptionsCompat localOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(localActivity, localContactConversationTitle.activity.findViewById(R.id.transition_start), localContactConversationTitle.localizer.getString(R.string.transition_photo));
    ContactInfo.launch(localContactConversationTitle.contact, localActivity, localOptions);
  }
}
