/*
 * Checks the title bar of the chat screen for a contact, a verified business, an unknown number, a
 * group, an announcement-only group and a broadcast list. Each test opens a Conversation through
 * open, which keeps its controller so the teardown can destroy it. It then feeds presence or store
 * changes and reads the name and subtitle back from the action bar's custom view. Taps on the
 * title are checked through the next activity that the application started.
 */
package com.lanvedor.chatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.ContactInfo;
import com.lanvedor.ContactPickerTest;
import com.lanvedor.Conversation;
import com.lanvedor.GroupChatInfo;
import com.lanvedor.GroupManager;
import com.lanvedor.ListChatInfo;
import com.lanvedor.R;
import com.lanvedor.RecvMessageListener;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConversationTitleTest extends AppTestBase {
    /**
     * Every screen that open builds is kept here, so the teardown can pause, stop and destroy it.
     */
    private final List<ActivityController<Conversation>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<Conversation> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private static Jid jid(String raw) {
        return JidFactory.getInstance().fromString(raw);
    }

    @Before
    public void phoneBook() throws Exception {
        ContactPickerTest.syncPhoneBook(new String[] {"Ella", "+1 555 0104"}, new String[] {"Ann", "+1 555 0105"},
                new String[] {"Bob", "+1 555 0106"}, new String[] {"Bakery", "+1 555 0107"});
    }

    /**
     * The screen is made visible and the main looper is drained, so title updates posted while the
     * screen is created have already run.
     */
    private Conversation open(Jid jid) {
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().visible();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static String text(Conversation conversation, int id) {
        // Reads the view from the action bar's custom view, where the title is shown.
        return ((TextView) conversation.conversationTitle.activity.getSupportActionBar().getCustomView().findViewById(id)).getText().toString();
    }

    /** Lets the title's background load finish and its result reach the main thread. */
    private static void awaitSubtitle(Conversation conversation, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(text(conversation, R.id.conversation_contact_status)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aContactChatShowsItsNameAndLastSeenAndATapOpensContactInfo() {
        Jid ella = JidFactory.getInstance().fromWaId("15550104");
        Conversation conversation = open(ella);
        assertEquals("Ella", text(conversation, R.id.conversation_contact_name));

        RecvMessageListener presence = MessageTransport.getInstance().recvMessageListener;
        // The last-seen time is passed in seconds, the clock's milliseconds divided by 1000, so it
        // falls on today.
        presence.onLastSeen(ella, null, com.lanvedor.core.Clock.getInstance().currentTimeMillis() / 1000L);
        ShadowLooper.idleMainLooper();
        assertTrue(text(conversation, R.id.conversation_contact_status), text(conversation, R.id.conversation_contact_status).startsWith("last seen today at "));

        // typing replaces the last-seen line while it lasts
        presence.onStatusMedia(ella, null, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("typing…", text(conversation, R.id.conversation_contact_status));

        conversation.findViewById(R.id.conversation_contact).performClick();
        // The start is read from the application, not from the screen, because the title starts
        // the activity through the application.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactInfo.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aVerifiedBusinessShowsItsVerifiedNameAndLabelThenTheLastSeenAfterABullet() {
        Jid bakery = JidFactory.getInstance().fromWaId("15550107");
        // Business fields are set directly on the stored contact before the screen opens, so the
        // title reads them on creation.
        Contact business = BusinessProfileStore.getInstance().getContact(bakery);
        business.businessInfo = "Bread";
        business.verifiedName = "Corner Bakery";
        business.verifiedLevel = 3;
        Conversation conversation = open(bakery);
        assertEquals("Corner Bakery", text(conversation, R.id.conversation_contact_name));
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.conversation_contact_verified).getVisibility());
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.conversation_contact_verified_label).getVisibility());
        // The bullet separates the label from a status, so it stays hidden until a last-seen time
        // arrives.
        assertEquals(View.GONE, conversation.findViewById(R.id.conversation_contact_status_bullet).getVisibility());

        MessageTransport.getInstance().recvMessageListener.onLastSeen(bakery, null, com.lanvedor.core.Clock.getInstance().currentTimeMillis() / 1000L);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.conversation_contact_status_bullet).getVisibility());
        assertTrue(text(conversation, R.id.conversation_contact_status).startsWith("last seen today at "));
    }

    @Test
    public void aContactWithNothingKnownHidesTheSubtitle() {
        // A number with no contact, business data or presence leaves the whole subtitle holder
        // hidden.
        Conversation conversation = open(jid("15550005555@s.lanvedor.net"));
        assertEquals(View.GONE, conversation.findViewById(R.id.conversation_contact_status_holder).getVisibility());
    }

    @Test
    public void aGroupShowsItsMembersThenWhoIsTypingAndATapOpensGroupInfo() throws Exception {
        Jid group = jid("15550001111-1700000100@g.us");
        Jid ann = JidFactory.getInstance().fromWaId("15550105");
        Jid bob = JidFactory.getInstance().fromWaId("15550106");
        Conversation conversation = open(group);
        // Until its members are known, the group shows the tap hint.
        assertEquals(conversation.getString(R.string.tap_for_group_info), text(conversation, R.id.conversation_contact_status));

        // The member names are loaded in the background, hence the wait for the joined "Ann, Bob".
        GroupManager.getInstance().setParticipants(group, Arrays.asList(ann, bob));
        awaitSubtitle(conversation, "Ann, Bob");
        assertEquals("Ann, Bob", text(conversation, R.id.conversation_contact_status));

        // The second argument names the member who is acting, and the subtitle names that member.
        MessageTransport.getInstance().recvMessageListener.onStatusMedia(group, bob, 1);
        awaitSubtitle(conversation, "Bob is recording audio…");
        assertEquals("Bob is recording audio…", text(conversation, R.id.conversation_contact_status));

        // The whole custom view takes the tap, and it opens group info with the group's raw jid.
        conversation.getSupportActionBar().getCustomView().performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupChatInfo.class.getName(), next.getComponent().getClassName());
        assertEquals(group.rawString, next.getStringExtra("jid"));
    }

    @Test
    public void anAnnouncementOnlyGroupTellsAMemberWhoIsNoAdminThatOnlyAdminsCanSend() {
        // the group was made by another number, so this account is not its admin
        Contact group = new Contact(jid("15550009999-1700000300@g.us"));
        group.announcementOnly = true;
        // The group reaches the screen through the store's sync, with its announcement-only flag
        // set.
        BusinessProfileStore.getInstance().applySync(Collections.singletonList(group), false);
        Conversation conversation = open(group.jid);
        assertEquals(conversation.getString(R.string.only_admins_can_message_lowercase), text(conversation, R.id.conversation_contact_status));
    }

    @Test
    public void aListShowsTheTapHintAndATapOpensListInfo() {
        // A broadcast jid shows the list hint, and a tap opens list info.
        Conversation conversation = open(jid("1700000200@broadcast"));
        assertEquals(conversation.getString(R.string.tap_for_list_info), text(conversation, R.id.conversation_contact_status));

        conversation.getSupportActionBar().getCustomView().performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListChatInfo.class.getName(), next.getComponent().getClassName());
    }
}
