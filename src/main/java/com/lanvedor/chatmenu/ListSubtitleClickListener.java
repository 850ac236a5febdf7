/*
 * Opens list info for the subtitle's contact when the header is tapped. It uses a shared-element
 * transition from the transition_start view, named by the transition_photo string.
 */
package com.lanvedor.chatmenu;

import android.app.Activity;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.lanvedor.R;
import com.lanvedor.ListChatInfo;

final class ListSubtitleClickListener
  implements View.OnClickListener
{
  private final ListSubtitle header;
  private final Activity activity;
  ListSubtitleClickListener(ListSubtitle header, Activity activity)
  {
    this.header = header;
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    Activity activity = this.activity;
    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, header.activity.findViewById(R.id.transition_start), header.localizer.getString(R.string.transition_photo));
    ListChatInfo.start(header.contact, activity, compat);
  }
}
