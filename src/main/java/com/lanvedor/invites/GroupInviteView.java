/*
 * Binds a group invite into an existing layout: group name, creator, description, photo,
 * participant count and a horizontal list of participants. The constructor looks up every view
 * once and attaches ParticipantsAdapter. bindInvite copies a GroupInviteInfo into the views and
 * gives the adapter the participant list and the total count. The adapter shows one row per listed
 * participant, finding a display name through several fallbacks. It adds a final row giving how
 * many participants the list leaves out.
 */
package com.lanvedor.invites;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.TextEmojiLabel;
import com.lanvedor.contact.ContactIdentity;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.Contact;

import java.util.List;

public final class GroupInviteView
{
  /**
   * Public so that GroupPhotoFadeListener can set and fade in the loaded bitmap.
   */
  public ImageView groupPhotoView;
  /**
   * Loads both the group photo and each participant's avatar.
   */
  ContactPhotoManager.ContactPhotoLoader photoLoader;
  LayoutInflater inflater;
  Context context;
  private final ContactIdentity contactIdentity;
  private ViewGroup noContactsContainer;
  private ParticipantsAdapter participantsAdapter;
  private TextEmojiLabel groupDescriptionView;
  private TextEmojiLabel groupNameView;
  private TextView groupCreatorView;
  private TextView participantsHeader;
  private TextView participantCountView;
  /**
   * Finds the creator and group contacts by jid in bindInvite.
   */
  private final BusinessProfileStore contactStore;
  private final ContactManager contactNames;
  /**
   * Gives a cached name for participants who have neither a contact name nor a business name.
   */
  final ChatInfoCache contactTitles;
  final AccountInfo localizer;

  public GroupInviteView(Context paramContext, ChatInfoCache paramChatInfoCache, BusinessProfileStore paramBusinessProfileStore, ContactManager paramContactManager, AccountInfo paramAccountInfo, ContactIdentity paramContactIdentity, ContactPhotoManager.ContactPhotoLoader paramContactPhotoLoader, ViewGroup paramViewGroup)
  {
    context = paramContext;
    contactTitles = paramChatInfoCache;
    inflater = LayoutInflater.from(paramContext);
    contactStore = paramBusinessProfileStore;
    contactNames = paramContactManager;
    localizer = paramAccountInfo;
    contactIdentity = paramContactIdentity;
    photoLoader = paramContactPhotoLoader;
    // The layout may lack group_creator, so bindInvite null-checks this view before use.
    groupCreatorView = ((TextView)paramViewGroup.findViewById(R.id.group_creator));
    groupNameView = ((TextEmojiLabel)paramViewGroup.findViewById(R.id.group_name));
    groupDescriptionView = ((TextEmojiLabel)paramViewGroup.findViewById(R.id.group_description_preview));
    noContactsContainer = ((ViewGroup)paramViewGroup.findViewById(R.id.participants_no_known_contacts));
    participantsHeader = ((TextView)paramViewGroup.findViewById(R.id.participants_header));
    participantCountView = ((TextView)paramViewGroup.findViewById(R.id.participant_count));
    groupPhotoView = ((ImageView)paramViewGroup.findViewById(R.id.group_photo));
    RecyclerView localRecyclerView = (RecyclerView)paramViewGroup.findViewById(R.id.group_participants);
    LinearLayoutManager localLinearLayoutManager = new LinearLayoutManager(paramContext);
    // 0 is LinearLayoutManager.HORIZONTAL, so participants scroll sideways.
    localLinearLayoutManager.setOrientation(0);
    localRecyclerView.setLayoutManager(localLinearLayoutManager);
    participantsAdapter = new ParticipantsAdapter();
    localRecyclerView.setAdapter(participantsAdapter);
  }

  public final void bindInvite(GroupInviteInfo paramGroupInviteInfo)
  {
    Contact localContact1 = contactStore.getContact(paramGroupInviteInfo.creatorJid);
    // A creator who is not among the user's contacts is shown by number.
    if (localContact1 == null)
      localContact1 = new Contact(paramGroupInviteInfo.creatorJid);
    // The group contact may be missing. Then no photo is loaded and groupPhotoView keeps its
    // current image.
    Contact localContact2 = contactStore.getContact(paramGroupInviteInfo.groupJid);
    groupNameView.setEmojiText(paramGroupInviteInfo.subject, null);
    if (groupCreatorView != null)
    {
      groupCreatorView.setText(localizer.getString(R.string.join_group_creator_message, new Object[] { contactNames.getDisplayName(localContact1) }));
    }
    // description is dereferenced without a check. Null or empty text hides the description view.
    String str = paramGroupInviteInfo.description.text;
    if (!TextUtils.isEmpty(str))
    {
      groupDescriptionView.setEmojiText(str, null);
      groupDescriptionView.setVisibility(View.VISIBLE);
    }
    else
    {
      groupDescriptionView.setVisibility(View.GONE);
    }
    // The header shows when the invite lists any participants. An empty list shows the
    // no-known-contacts container instead.
    boolean bool = !paramGroupInviteInfo.participants.isEmpty();
    participantsHeader.setVisibility(bool ? View.VISIBLE : View.GONE);
    noContactsContainer.setVisibility(!bool ? View.VISIBLE : View.GONE);
    // The header and the count view get the same pluralised text, based on participantCount, which
    // is the full group size and not the number listed.
    participantsHeader.setText(localizer.getQuantityString(R.plurals.participants_title, paramGroupInviteInfo.participantCount, new Object[] { Integer.valueOf(paramGroupInviteInfo.participantCount) }));
    participantCountView.setText(localizer.getQuantityString(R.plurals.participants_title, paramGroupInviteInfo.participantCount, new Object[] { Integer.valueOf(paramGroupInviteInfo.participantCount) }));
    participantsAdapter.contacts = paramGroupInviteInfo.participants;
    participantsAdapter.creator = localContact1;
    participantsAdapter.notifyDataSetChanged();
    // getItemCount needs totalCount to decide on the overflow row, and the second notify redraws
    // once totalCount is set.
    participantsAdapter.totalCount = paramGroupInviteInfo.participantCount;
    participantsAdapter.notifyDataSetChanged();
    if (localContact2 != null)
    {
      photoLoader.loadPhoto(localContact2, groupPhotoView, true, null);
    }
  }

  static final class ParticipantCountHolder extends RecyclerView.ViewHolder
  {
    public final TextView countView;

    private ParticipantCountHolder(View paramView)
    {
      super(paramView);
      countView = ((TextView)paramView.findViewById(R.id.participant_count));
    }
  }

  static final class ParticipantHolder extends RecyclerView.ViewHolder
  {
    public final ImageView avatarView;
    public final TextView nameView;

    private ParticipantHolder(View paramView)
    {
      super(paramView);
      avatarView = ((ImageView)paramView.findViewById(R.id.participant_avatar));
      nameView = ((TextView)paramView.findViewById(R.id.participant_name));
    }
  }

  /**
   * Shows the listed participants, then one count row when totalCount exceeds the number listed.
   * Example: 10 members with 3 listed gives 4 rows, and the last row shows 7.
   */
  final class ParticipantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  {
    Contact creator;
    List<Contact> contacts;
    /**
     * Full participant count from the invite; it can be larger than contacts.size().
     */
    int totalCount;

    // Number of participants that are not among the listed contacts
    private int getOverflowSize()
    {
      // With no list, every participant counts as overflow.
      if (contacts == null)
        return totalCount;
      return totalCount - contacts.size();
    }

    private boolean hasMore()
    {
      // A negative overflow, where more are listed than counted, counts as none.
      return getOverflowSize() > 0;
    }

    // One extra row at the end shows how many participants are not listed
    @Override
    public final int getItemCount()
    {
      int i;
      if (contacts == null)
        i = 0;
      else
        i = contacts.size();
      // No count row is added when no participants are listed, so an empty list gives zero rows
      // even when totalCount is positive.
      if ((hasMore()) && (i > 0))
        i++;
      return i;
    }

    @Override
    public final int getItemViewType(int paramInt)
    {
      // The position equal to contacts.size() is the slot after the last participant, where the
      // count row goes.
      if ((hasMore()) && (paramInt == contacts.size()))
        return 1;
      return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
      switch (getItemViewType(paramInt))
      {
      case 0:
        ParticipantHolder localHolder = (ParticipantHolder)paramViewHolder;
        Contact localContact = contacts.get(paramInt);
        GroupInviteView localView = GroupInviteView.this;
        TextView localTextView = localHolder.nameView;
        // Name order: contact name, then business name, then the cached name from contactTitles,
        // then a tilde plus push name, then the formatted phone number.
        if (!TextUtils.isEmpty(localContact.name))
        {
          localTextView.setText(localContact.name);
          localTextView.setSingleLine(false);
          localTextView.setTextColor(ContextCompat.getColor(localView.context, R.color.body_gray));
        }
        else if (localContact.isBusinessAccount())
        {
          localTextView.setText(ContactManager.getBusinessName(localContact));
          localTextView.setSingleLine(false);
          localTextView.setTextColor(ContextCompat.getColor(localView.context, R.color.body_gray));
        }
        else
        {
          String str = localView.contactTitles.getName(localContact.jid);
          if (!TextUtils.isEmpty(str))
          {
            localTextView.setSingleLine(false);
            localTextView.setTextColor(ContextCompat.getColor(localView.context, R.color.body_gray));
          }
          else if (!TextUtils.isEmpty(localContact.pushName))
          {
            // The tilde prefix and light gray set a push name apart from the other name sources.
            str = "~" + localContact.pushName;
            localTextView.setSingleLine(false);
            localTextView.setTextColor(ContextCompat.getColor(localView.context, R.color.body_light_gray));
          }
          else
          {
            str = localView.localizer.formatNumber(ContactIdentity.getPhoneNumber(localContact));
            // Only the phone-number fallback is limited to one line.
            localTextView.setSingleLine(true);
            localTextView.setTextColor(ContextCompat.getColor(localView.context, R.color.body_gray));
          }
          localTextView.setText(str);
        }
        // Every participant name is cut with an ellipsis at the end when it does not fit.
        localHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
        photoLoader.loadPhoto(localContact, localHolder.avatarView, true, null);
        return;
      // The count row shows getOverflowSize, for example 7 when 10 members have 3 listed.
      case 1:
        ((ParticipantCountHolder)paramViewHolder).countView.setText(localizer.getString(R.string.additional_participant_count, new Object[] { Integer.valueOf(getOverflowSize()) }));
        break;
      default:
        break;
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
      // Any non-zero type gets the count layout, and type 0 gets the participant layout.
      if (paramInt != 0)
        return new ParticipantCountHolder(inflater.inflate(R.layout.accept_invite_participant_count, paramViewGroup, false));
      return new ParticipantHolder(inflater.inflate(R.layout.accept_invite_participant, paramViewGroup, false));
    }
  }
}
