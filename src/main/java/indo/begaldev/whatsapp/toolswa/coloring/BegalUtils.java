/*
 * Applies user-chosen theme colors, text sizes, gradients and visibility switches to views,
 * toolbars, menu items and system bars, reading settings through HomeColoring and writing them to
 * the "HomeColoring" shared preferences. Most view helpers first pick a preference key by the
 * "file_type" setting: type 1 and type 2 each have their own key family, and other values mostly
 * fall to a third family. The color is then looked up with a built-in or ColorStore fallback.
 * Toolbar gradients go from getGD through setGD, which picks one of three readers by the same
 * setting and returns an orientation and two colors in an Object array. A home background picture
 * is decoded once from homeBK_path and cached in a static field, and every view that gets it
 * shares that one drawable.
 */
package indo.begaldev.whatsapp.toolswa.coloring;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.contact.ContactManager;
import com.lanvedor.data.Contact;
import com.lanvedor.architjn.store.ColorStore;
import com.lanvedor.protocol.ProtocolMessage;

import indo.begaldev.whatsapp.application.Global;
import indo.begaldev.whatsapp.toolswa.utils.HomeColoring;

public class BegalUtils {
    /**
     * Cached home background, built on first use by getHomeBackground and then handed to every
     * view MainBKC styles; it stays null until a path is set and a decode has run.
     */
    private static Drawable homeBkDrawable;
    /**
     * File path of the home background picture; getHomeBackground reads it only while nothing is
     * cached, so a change after the first decode is not picked up.
     */
    public static String homeBK_path;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    public BegalUtils() {

    }

    /**
     * Archv_chats, Audio_ears and Audio_sensor each just report the stored switch of the same
     * name.
     */
    public static boolean Archv_chats() {
        return HomeColoring.getBoolean("Archv_chats");
    }

    public static boolean Audio_ears() {
        return HomeColoring.getBoolean("Audio_ears");
    }

    public static boolean Audio_sensor() {
        return HomeColoring.getBoolean("Audio_sensor");
    }

    /**
     * With "call_btn" on, SHOW_AS_ACTION_NEVER moves the item into the overflow menu.
     */
    public static void CallBHide(MenuItem item) {
        if (HomeColoring.getBoolean("call_btn"))
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        Drawable icon = item.getIcon();
        if (icon != null) {
            // mutate gives this icon its own drawable state, so the color filter does not spread
            // to other drawables loaded from the same resource.
            icon.mutate();
            icon.setColorFilter(HomeColoring.getColor("color_icon_menu", -1), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Same overflow move as CallBHide, without tinting the icon.
     */
    public static void CallBHide2(MenuItem item) {
        if (HomeColoring.getBoolean("call_btn"))
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    /**
     * Types 1 and any unlisted value share "callbtncolor", type 2 uses its own picker key, and the
     * action bar color is the fallback.
     */
    public static void CallButton(ImageView view) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "callbtncolor";
                break;

            case 2:
                key = "color_icon_call_picker";
                break;

            default:
                key = "callbtncolor";
                break;
        }
        view.setColorFilter(HomeColoring.getColor(key, ColorStore.getActionBarColor()), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Unlike most helpers here, this one forces Typeface.DEFAULT and leaves the text size alone;
     * the view must contain id, or the cast result is null and throws.
     */
    public static void CallCount(View view, int id) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModConTextColor";
                break;

            case 2:
                key = "chats_unread_msg_text_color_picker";
                break;

            default:
                key = "Callscrcount";
                break;
        }
        ((TextView) view.findViewById(id)).setTextColor(HomeColoring.getColor(key, HomeColoring.mainTextColor()));
        ((TextView) view.findViewById(id)).setTypeface(Typeface.DEFAULT);
    }

    /**
     * Picks the key by file_type (1, 2, or anything else including 3) and hands it to
     * textcolorwsize, which also resizes the text.
     */
    public static void CallDate(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModConTextColor";
                break;

            case 2:
                key = "chats_date_color_picker";
                break;
            default:
            case 3:
                key = "Callscrdate";
                break;
        }
        textcolorwsize(id, key, view, sizeOffset);
    }

    public static void CallName(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModContactNameColor";
                break;

            case 2:
                key = "chats_contacts_names_color_picker";
                break;

            default:
            case 3:
                key = "Callcontname";
                break;
        }
        textcolorwsize(id, key, view, sizeOffset);
    }

    /**
     * Colors and sizes the chat-list contact name, then hides it when the "hidename" switch is on;
     * both steps dereference the view, so id must exist in the row.
     */
    public static void ChatContactName(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModContactNameColor";
                break;

            case 2:
                key = "chats_contacts_names_color_picker";
                break;

            default:
            case 3:
                key = "Chatcontname";
                break;
        }
        textcolorwsize(id, key, view, sizeOffset);
        hidename((TextView) view.findViewById(id));
    }

    /**
     * Unread-count text falls back to white instead of the main text color.
     */
    public static void ChatCountMessage(View view, int id) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "HomeCounterText";
                break;

            case 2:
                key = "chats_unread_msg_text_color_picker";
                break;

            default:
            case 3:
                key = "Chatmsgcount";
                break;
        }
        ((TextView) view.findViewById(id)).setTextColor(HomeColoring.getColor(key, Color.parseColor("#ffffff")));
    }

    /**
     * Returns the unread badge background for the active key family, falling back to
     * ColorStore.unread().
     */
    public static int ChatCounter() {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "HomeCounterBK";
                break;

            case 2:
                key = "chats_unread_msg_bg_color_picker";
                break;

            default:
            case 3:
                key = "counterbg";
                break;
        }
        return HomeColoring.getColor(key, ColorStore.unread());
    }

    public static void ChatFrom(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModConTextColor";
                break;

            case 2:
                key = "chats_from_color_picker";
                break;

            default:
            case 3:
                key = "Chatfrom";
                break;
        }
        textcolorwsize(id, key, view, sizeOffset);
    }

    /**
     * Mention-name color comes from the fixed "ChatSubtittle" key whatever file_type is.
     */
    public static int ChatMentionNames() {
        return HomeColoring.getColor("ChatSubtittle", -1979711488);
    }

    public static void ChatMess(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModContactNameColor";
                break;

            case 2:
                key = "chats_mess_color_picker";
                break;

            default:
            case 3:
                key = "chatmess";
                break;
        }
        textcolorwsize(id, key, view, sizeOffset);
    }

    /**
     * Colors and sizes the message preview; with "hidemsg" on it also hides the row's FrameLayout
     * whose id is resolved by the name "msgid".
     */
    public static void ChatMessage(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModConTextColor";
                break;

            case 2:
                key = "chats_msg_color_picker";
                break;
            default:
            case 3:
                key = "Chatmsg";
                break;

        }
        textcolorwsize(id, key, view, sizeOffset);
        if (HomeColoring.getBoolean("hidemsg")) {
            FrameLayout messageLayout = (FrameLayout) view.findViewById(zhidemsg());
            // A row without that frame gets null from findViewById and is left alone.
            if (messageLayout != null)
                messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * ChatNames and ChatNamesStatus read fixed keys with the same fallback and ignore file_type.
     */
    public static int ChatNames() {
        return HomeColoring.getColor("Chatcontname", -570425344);
    }

    public static int ChatNamesStatus() {
        return HomeColoring.getColor("StatsNameStatuses", -570425344);
    }

    public static void ChatsDate(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModConTextColor";
                break;

            case 2:
                key = "chats_date_color_picker";
                break;

            default:
            case 3:
                key = "Chatsdate";
                break;

        }
        textcolorwsize(id, key, view, sizeOffset);
    }

    /**
     * Recolors the divider with PorterDuff SRC, which replaces its pixels with the stored color,
     * and only when the one-argument getColor result differs from -16777216.
     */
    public static void ColordividerChats(Context context, Drawable drawable) {
        if (HomeColoring.getColor("dividercolor") != -16777216) {
            drawable.setColorFilter(HomeColoring.getColor("dividercolor"), PorterDuff.Mode.SRC);
        }
    }

    /**
     * This overload only returns the "ContactPicker" color; the three-argument form below styles a
     * picker row.
     */
    public static int ContactPickerName() {
        return HomeColoring.getColor("ContactPicker", -570425344);
    }

    /**
     * Type 2 uses the shared chats name key; every other value, including 1, uses "conname".
     */
    public static void ContactPickerName(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 2:
                key = "chats_contacts_names_color_picker";
                break;

            default:
            case 3:
            case 1:
                key = "conname";
                break;

        }
        textcolorwsize(id, key, view, sizeOffset);
    }

    public static void ContactPickerStatus(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 2:
                key = "chats_msg_color_picker";
                break;

            default:
            case 3:
            case 1:
                key = "constatus";
                break;

        }
        textcolorwsize(id, key, view, sizeOffset);
    }

    /**
     * Goes through textcolorwosize, so the size is left unchanged and the fallback color is -1.
     */
    public static void ContactPickerType(View view, int id) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 2:
                key = "chats_contacts_names_color_picker";
                break;

            default:
            case 3:
            case 1:
                key = "contype";
                break;

        }
        textcolorwosize(id, key, view);
    }

    /**
     * A screen without the photo frame yields null and is skipped.
     */
    public static void HidePicBar(Activity activity) {
        if (HomeColoring.getBoolean("hide_pict")) {
            FrameLayout photoFrame = (FrameLayout) activity.findViewById(zconversation_contact_photo_frame());
            if (photoFrame != null)
                photoFrame.setVisibility(View.GONE);
        }
    }

    public static void MainBKC(View view) {
        // The tag marks views whose home background has already been applied.
        if (HomeColoring.getBoolean("home_imgBK") && view.getTag() == null) {
            // Every marked view receives the same cached Drawable instance, not a copy.
            view.setBackgroundDrawable(getHomeBackground());
            view.setTag("sbk");
        }
    }

    /**
     * Unlike the chat helpers, type 3 has no case of its own here and takes the default
     * "Statdate".
     */
    public static void StatusHomeDate(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModConTextColor";
                break;

            case 2:
                key = "chats_date_color_picker";
                break;

            default:
                key = "Statdate";
                break;
        }
        textcolorwsize(id, key, view, sizeOffset);
    }

    public static void StatusHomeName(View view, int id, int sizeOffset) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                key = "ModContactNameColor";
                break;

            case 2:
                key = "chats_contacts_names_color_picker";
                break;

            default:
                key = "Statcontname";
                break;
        }
        textcolorwsize(id, key, view, sizeOffset);
    }

    /**
     * -11 is passed as the fallback and treated as nothing stored: a stored value such as 123
     * replaces color, while a -11 result returns the caller's color unchanged.
     */
    public static int getHyperlinksColor(int color) {
        int storedColor = HomeColoring.getColor("ModChatBubbleHyperlinks", -11);
        if (storedColor != -11)
            color = storedColor;
        return color;
    }

    /**
     * Resolves a resource id by name and type in the app's own package; Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    public static int getResID(String name, String type) {

        return Global.getContext().getResources().getIdentifier(name, type, Global.getContext().getPackageName());
    }

    /**
     * Only a caller value of -1 is replaced, by "tabadgeBKColor" with mainpagercolor() as
     * fallback; any other value passes through.
     */
    public static int getTabBageBKColor(int color) {
        if (color == -1)
            color = HomeColoring.getColor("tabadgeBKColor", mainpagercolor());
        return color;
    }

    /**
     * Null views are ignored, and the name is recolored only when something other than the -11
     * fallback comes back.
     */
    public static void grparticpantName(TextView view) {
        if (view == null)

            return;
        int color = HomeColoring.getColor("participant_name_color_picker", -11);
        if (color != -11)
            view.setTextColor(color);
    }

    /**
     * Recolors the row's contact name view, found through chatNameColor(); rows without that view
     * are left as they are.
     */
    public static void hContactName(View view) {
        int color = -11;
        TextView nameView = (TextView) view.findViewById(chatNameColor());
        if (nameView != null) {
            color = HomeColoring.getColor("Chatcontname", -570425344);
            if (color != -11)
                nameView.setTextColor(color);
        }

    }

    /**
     * Sets the background only while "Hide_div" is off; with it on, the view keeps whatever
     * background it had.
     */
    public static void hideDiv(View view, Drawable drawable) {
        if (!HomeColoring.getBoolean("Hide_div")) {
            view.setBackground(drawable);
        }
    }

    /**
     * This overload hides list dividers by setting their height to zero when "Hide_div" is on;
     * otherwise the height is untouched.
     */
    public static void hideDiv(ListView listView) {
        if (HomeColoring.getBoolean("Hide_div"))
            listView.setDividerHeight(0);
    }

    public static void hidename(TextView view) {
        if (HomeColoring.getBoolean("hidename"))
            view.setVisibility(View.GONE);
    }

    /**
     * Reports the message key's fromMe flag.
     */
    static boolean isMessageFlagSet(ProtocolMessage message) {
        return message.key.fromMe;
    }

    /**
     * True only when an active network exists and reports itself connected; any exception on the
     * way yields false.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isConnected())) {
                return true;
            }
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * Same pattern as ColordividerChats, keyed on "ToolbarbgColor".
     */
    public static void ToolBarNaviCon(Context context, Drawable drawable) {
        if (HomeColoring.getColor("ToolbarbgColor") != -16777216) {
            drawable.setColorFilter(HomeColoring.getColor("ToolbarbgColor"), PorterDuff.Mode.SRC);
        }
    }

    /**
     * A gradient is used when the screen flag, the "<key>_Gactive" flag or a nonzero gradient mode
     * is set; the mode is read from the type-2 key whatever file_type is. gradientKey and modeKey
     * are null outside type 2, and setGD only reads them for type 2.
     */
    public static void ToolbarConvo(Toolbar toolbar) {
        String colorKey;
        String gradientKey;
        String modeKey;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                colorKey = "ModConPickColor";
                gradientKey = null;
                modeKey = null;
                break;

            case 2:
                colorKey = "chats_header_background_picker";
                gradientKey = "chats_header_background_gd_bg_color_picker";
                modeKey = "chats_header_background_gd_bg_mode";
                break;

            default:
            case 3:
                colorKey = "ToolBarConvo";
                gradientKey = null;
                modeKey = null;
                break;
        }

        if ((HomeColoring.getBoolean("ToolBarConversation")) || (HomeColoring.getBoolean(colorKey + "_Gactive")) || (HomeColoring.getPrefString1("chats_header_background_gd_bg_mode") != 0))
            toolbar.setBackgroundDrawable(getGD(colorKey, gradientKey, modeKey));
        else
            toolbar.setBackgroundColor(HomeColoring.getColor(colorKey, ColorStore.getActionBarColor()));
        toolbar.setTitleTextColor(mainpagercolorToolbar());
        toolbar.setSubtitleTextColor(mainpagercolorToolbar());
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.setColorFilter(mainpagercolorToolbarImage(), PorterDuff.Mode.SRC_IN);
            toolbar.setOverflowIcon(overflowIcon);
        }
    }

    /**
     * Home toolbar variant of ToolbarConvo: the gradient switch is "ActionbarColorgrc" and the
     * third family's key is "ActionbarColor"; the type-2 gradient mode is still checked whatever
     * file_type is.
     */
    public static void Toolbarcolor(Toolbar toolbar) {
        String colorKey;
        String gradientKey;
        String modeKey;
        switch (HomeColoring.getPrefString("file_type")) {

            case 1:
                colorKey = "ModConPickColor";
                gradientKey = null;
                modeKey = null;
                break;

            case 2:
                colorKey = "chats_header_background_picker";
                gradientKey = "chats_header_background_gd_bg_color_picker";
                modeKey = "chats_header_background_gd_bg_mode";
                break;

            default:
            case 3:
                colorKey = "ActionbarColor";
                gradientKey = null;
                modeKey = null;
                break;
        }

        // Any of the three switches makes getGD build a two-color gradient; otherwise a flat color
        // with the action bar color as fallback.
        if ((HomeColoring.getBoolean("ActionbarColorgrc")) || (HomeColoring.getBoolean(colorKey + "_Gactive")) || (HomeColoring.getPrefString1("chats_header_background_gd_bg_mode") != 0))
            toolbar.setBackgroundDrawable(getGD(colorKey, gradientKey, modeKey));
        else
            toolbar.setBackgroundColor(HomeColoring.getColor(colorKey, ColorStore.getActionBarColor()));
        // Title and subtitle take "ToolbartextColor"; the overflow icon is tinted with
        // "ToolbarbgColor" using SRC_IN, which keeps the icon's shape and swaps its colors.
        toolbar.setTitleTextColor(mainpagercolorToolbar());
        toolbar.setSubtitleTextColor(mainpagercolorToolbar());
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.setColorFilter(mainpagercolorToolbarImage(), PorterDuff.Mode.SRC_IN);
            toolbar.setOverflowIcon(overflowIcon);
        }
    }

    /**
     * The toolbar must already have a navigation icon, since getNavigationIcon returns null
     * otherwise and setColorFilter would throw.
     */
    public static void Toolbarnavicon(Toolbar toolbar) {
        Drawable navigationIcon = toolbar.getNavigationIcon();
        navigationIcon.setColorFilter(HomeColoring.getColor("ToolbarbgColor", -1), PorterDuff.Mode.MULTIPLY);
        toolbar.setNavigationIcon(navigationIcon);
    }

    /**
     * Picks a power-of-two decode factor that keeps both decoded sides at least as large as
     * requested. Example: 4320 wide by 7680 high against a 1080 by 1920 request gives halves 2160
     * and 3840; the loop doubles 1 to 2 and to 4, then 3840/4=960 falls below 1920, so 4 is
     * returned and the decode is 1080 by 1920.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;


        // An image that does not exceed the request on either side keeps factor 1.
        if ((height > reqHeight) || (width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize >= reqHeight) && (halfWidth / inSampleSize >= reqWidth))
                inSampleSize *= 2;
        }
        return inSampleSize;

    }

    public static int chatNameColor() {
        return HomeColoring.getResID("conversations_row_contact_name", "id");
    }

    /**
     * "ModConColor" over the action bar color; setTabBadge uses it as the badge text fallback.
     */
    public static int circleColor() {
        return HomeColoring.getColor("ModConColor", ColorStore.getActionBarColor());
    }

    public static int contactOfflineString() {
        return HomeColoring.getResID("offline_str", "string");

    }

    public static int contactOnlineString() {
        return HomeColoring.getResID("conversation_contact_online", "string");

    }

    public static int contactStatusString() {

        return HomeColoring.getResID("contact_status", "string");

    }

    public static boolean contact_online_toast() {
        return HomeColoring.getBoolean("contact_online_toast");
    }

    /**
     * The display name comes from the ContactManager singleton.
     */
    public static String contactstringsfinder(Contact contact) {
        return ContactManager.getInstance().getDisplayName(contact);
    }

    /**
     * Stores the part before "@" under "jid" in the "HomeColoring" preferences, e.g. "123@host"
     * becomes "123". Null is ignored; a value without "@" makes indexOf return -1, and substring
     * then throws.
     */
    public static void conversationputjid(String fullJid) {
        if (fullJid != null) {
            String strippedJid = fullJid.substring(0, fullJid.indexOf("@"));
            putString("jid", strippedJid);
        }
    }

    /**
     * Type 1 and unlisted values take default, which falls through to case 3; case 2 is last, so
     * leaving out its break still ends the switch.
     */
    public static void convscrlastseen(View view, int id) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            default:

            case 3:
                key = "Convcontls";
                break;

            case 2:
                key = "contact_status_color_picker";

        }

        ((TextView) view.findViewById(id)).setTextColor(HomeColoring.getColor(key, -1));
    }

    /**
     * Same key choice as convscrlastseen, but the color is read from BubbleStyle.getColor instead
     * of HomeColoring.
     */
    public static void convscrname(View view, int id) {
        String key;
        switch (HomeColoring.getPrefString("file_type")) {

            default:

            case 3:
                key = "Convcontname";
                break;

            case 2:
                key = "contact_name_color_picker";
        }
        ((TextView) view.findViewById(id)).setTextColor(BubbleStyle.getColor(key, -1));

    }

    public static int getContactStatusStr() {
        return HomeColoring.getResID("conversations_contact_status1", "id");
    }

    /**
     * Unpacks setGD's array: index 0 is the orientation, 1 and 2 are the start and end colors of a
     * two-stop gradient.
     */
    public static GradientDrawable getGD(String colorKey, String gradientKey, String modeKey) {
        Object[] values = setGD(colorKey, gradientKey, modeKey);
        return new GradientDrawable((GradientDrawable.Orientation) values[0], new int[]{((Integer) values[1]).intValue(), ((Integer) values[2]).intValue()});
    }

    /**
     * Computes 1 minus the weighted luminance (0.299 R, 0.587 G, 0.114 B, over 255) and calls the
     * color dark when that exceeds threshold. With 0.5, black gives 1.0 and is dark, while gray
     * 128,128,128 gives about 0.498 and is not.
     */
    public static boolean isColorDark(int color, double threshold) {
        return !(1.0D - (0.299D * Color.red(color) + 0.587D * Color.green(color) + 0.114D * Color.blue(color)) / 255.0D <= threshold);
    }

    /**
     * Returns the id stored by conversationputjid, or an empty string when none was stored.
     */
    public static String jid() {
        return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getString("jid", "");
    }

    /**
     * listMessage and listName both use uniText, the "Chatcontname" color.
     */
    public static void listMessage(TextView view) {
        view.setTextColor(uniText());

    }

    public static void listName(TextView view) {
        view.setTextColor(uniText());

    }

    /**
     * mainpagercolor and its two toolbar siblings read ints straight from the "HomeColoring"
     * preferences, with ColorStore.getConsBackColor as fallback, rather than going through
     * HomeColoring.getColor.
     */
    public static int mainpagercolor() {
        return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt("ActionbartextColor", ColorStore.getConsBackColor());
    }

    public static int mainpagercolorToolbar() {
        return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt("ToolbartextColor", ColorStore.getConsBackColor());
    }

    public static int mainpagercolorToolbarImage() {
        return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt("ToolbarbgColor", ColorStore.getConsBackColor());
    }

    /**
     * Keeps the caller's color unless the one-argument lookup differs from -16777216.
     */
    public static int mentionColor(Context context, int color) {
        if (HomeColoring.getColor("mention_color_chat_picker") != -16777216) {
            color = HomeColoring.getColor("mention_color_chat_picker");
        }
        return color;
    }

    public static int menuColor() {
        return HomeColoring.getColor("color_icon_menu", mainpagercolor());

    }

    /**
     * The item must have an icon; mutate lets the multiply tint change this item's drawable
     * without touching other users of the same resource.
     */
    public static void menuic(MenuItem item) {
        Drawable icon = item.getIcon().mutate();
        icon.setColorFilter(HomeColoring.getColor("ToolbarbgColor", -1), PorterDuff.Mode.MULTIPLY);
        item.setIcon(icon);
    }

    /**
     * Unlike menuic, a missing icon is skipped, and the tint uses SRC_ATOP with "color_icon_menu".
     */
    public static void menuicConv(MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon.mutate();

            icon.setColorFilter(HomeColoring.getColor("color_icon_menu", -1), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static boolean onlinechat() {
        return HomeColoring.getBoolean("onlinechat");
    }

    public static int pagerIndicator() {
        return HomeColoring.getColor("tabindicator", mainpagercolor());

    }

    /**
     * State -1 marks the selected tab and gets "pagetitle_sel_picker"; any other state gets
     * "pagetitle_picker". Exceptions are printed, not thrown.
     */
    public static void pagerTitles(TextView view, int state) {
        try {
            if (state == -1) {
                view.setTextColor(HomeColoring.getColor("pagetitle_sel_picker", mainpagercolor()));
                return;
            }

            view.setTextColor(HomeColoring.getColor("pagetitle_picker", mainpagercolor()));
            return;

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Sets the icon, then multiplies in "ToolbarbgColor" only when HomeColoring.getBool reports
     * that key for this activity; a null item is returned as it came.
     */
    public static MenuItem paintDrawableMenu(Activity activity, MenuItem item, int iconRes) {
        if (item != null) {
            item.setIcon(iconRes);
            if (HomeColoring.getBool(activity, "ToolbarbgColor")) {
                item.getIcon().mutate();
                item.getIcon().setColorFilter(HomeColoring.getIntfromKey(activity, "ToolbarbgColor"), PorterDuff.Mode.MULTIPLY);
            }
        }
        return item;
    }

    /**
     * Loads the drawable and multiplies in "ActionbartextColor", with -1 as fallback, before
     * returning it.
     */
    public static Drawable paintHomeDrawables(int drawableRes) {
        Resources resources = Global.getContext().getResources();
        Drawable drawable = resources.getDrawable(drawableRes);

        drawable.setColorFilter(HomeColoring.getColor("ActionbartextColor", -1), PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    /**
     * Tints only when the lookup returns something other than the -11 fallback and the view is not
     * null.
     */
    public static void playBtnVNColor(ImageView view) {
        int color = HomeColoring.getColor("btn_voice_color_chat_picker", -11);
        if (color != -11) {
            if (view != null)
                view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * Each put writes one key to the "HomeColoring" preferences and calls commit, which writes
     * synchronously, so the value is stored by the time the call returns.
     */
    public static void putBoolean(String key, Boolean value) {
        Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).edit().putBoolean(key, value.booleanValue()).commit();
    }

    public static void putColor(String key, int color) {
        Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).edit().putInt(key, color).commit();
    }

    public static void putString(String key, String value) {
        Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * The alarm must be set before System.exit ends the process. It fires 100 ms later as RTC (no
     * wakeup). FLAG_CANCEL_CURRENT replaces a pending restart with the same request code.
     */
    public static void rebootApp(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAt = 100L + System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 123456, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC, triggerAt, pendingIntent);
        System.exit(0);

    }

    /**
     * Returns the stored seek bar color, or the caller's color when the -11 fallback comes back.
     */
    public static int seekBarVNColor(int color) {
        int storedColor = HomeColoring.getColor("seekbar_color_chat_picker", -11);
        if (storedColor == -11)
            storedColor = color;
        return storedColor;
    }

    public static void setHomeIc(ImageView view) {
        view.setColorFilter(mainpagercolor(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The compose item is added only while "hide_fab" is off. It is shown as
     * SHOW_AS_ACTION_ALWAYS and tinted like the other toolbar icons.
     */
    public static void setMenuNC(Menu menu) {
        if (!HomeColoring.getBoolean("hide_fab")) {
            // Adds the item in group 1 at order 0; its id, title and icon are resolved by name in
            // the app package.
            MenuItem item = menu.add(1, getResID("menuitem_new_conversation", "id"), 0, getResID("menuitem_new", "string"));
            item.setIcon(getResID("ic_action_compose", "drawable"));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuic(item);
        }
    }

    /**
     * Dispatches by file_type: 1 goes to setGDyo, 2 to setGDgb, anything else to setGDB58; only
     * setGDgb reads gradientKey and modeKey.
     */
    public static Object[] setGD(String colorKey, String gradientKey, String modeKey) {
        Object[] values;
        switch (HomeColoring.getPrefString("file_type")) {
            default:
                values = setGDB58(colorKey);

                break;

            case 2:
                values = setGDgb(colorKey, gradientKey, modeKey);
                break;

            case 1:
                values = setGDyo(colorKey);

                break;

        }
        return values;
    }

    /**
     * Start color comes from colorKey, end from colorKey+"gr" and direction from colorKey+"or";
     * for "ActionbarColor" these are "ActionbarColorgr" and "ActionbarColoror". Directions 0 to 4
     * give top-bottom, left-right, top-right to bottom-left, bottom-top and right-left; any other
     * value keeps top-bottom.
     */
    public static Object[] setGDB58(String colorKey) {
        Object orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int startColor = HomeColoring.getColor(colorKey);
        int endColor = HomeColoring.getColor(colorKey + "gr");
        int direction = HomeColoring.getPrefString(colorKey + "or");
        switch (direction) {
            case 3:
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 4:
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 1:
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case 0:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 2:
                orientation = GradientDrawable.Orientation.TR_BL;
        }
        return new Object[]{orientation, new Integer(startColor), new Integer(endColor)};

    }

    /**
     * End color comes from gradientKey and orientation from modeKey: mode 2 gives left-right, and
     * every other mode top-bottom.
     */
    public static Object[] setGDgb(String colorKey, String gradientKey, String modeKey) {
        Object orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int startColor = HomeColoring.getColor(colorKey);
        int endColor = HomeColoring.getColor(gradientKey);
        switch (HomeColoring.getPrefString(modeKey)) {
            case 1:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 2:
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        }
        return new Object[]{orientation, new Integer(startColor), new Integer(endColor)};
    }

    /**
     * Uses colorKey+"_GC" for the end color and colorKey+"_GCDir" for the direction, with the same
     * 0 to 4 mapping as setGDB58 and top-bottom for any other value.
     */
    public static Object[] setGDyo(String colorKey) {
        Object orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int startColor = HomeColoring.getColor(colorKey);
        int endColor = HomeColoring.getColor(colorKey + "_GC");

        int direction = HomeColoring.getPrefString(colorKey + "_GCDir");
        switch (direction) {
            case 1:
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;

            case 2:
                orientation = GradientDrawable.Orientation.TR_BL;
                break;

            case 0:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;

            case 3:
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;

            case 4:
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;

        }
        return new Object[]{orientation, new Integer(startColor), new Integer(endColor)};
    }

    public static int setStatBarPrimary() {
        return HomeColoring.getColor("StatusbarColor", -16757440);
    }

    /**
     * Types 2 and 1 use their own status and navigation keys, every other value "StatusbarColor"
     * and "NavbarColor". Before Lollipop nothing changes, and any exception is printed.
     */
    public static void setStatusNavBar(Activity activity) {
        try {
            String statusBarKey;
            String navBarKey;
            switch (HomeColoring.getPrefString("file_type")) {
                default:
                    statusBarKey = "StatusbarColor";
                    navBarKey = "NavbarColor";
                    break;
                case 2:
                    statusBarKey = "chats_transparent_mode_sb_color_picker";
                    navBarKey = "chats_transparent_mode_nav_color_picker";
                    break;
                case 1:
                    statusBarKey = "ModDarkConPickColor";
                    navBarKey = "ModDarkConPickColorNav";
                    break;


            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusBarColor = HomeColoring.getColor(statusBarKey, ColorStore.getStatusBarColor());
                // The navigation bar falls back to the status bar color just chosen.
                int navBarColor = HomeColoring.getColor(navBarKey, statusBarColor);
                Window window = activity.getWindow();
                // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor has no effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor);
                // FLAG_TRANSLUCENT_NAVIGATION is cleared so the navigation color is drawn.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setNavigationBarColor(navBarColor);
                // Light status bars get dark system icons.
                if ((!isColorDark(statusBarColor, 0.5D)) && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    // setSystemUiVisibility replaces all earlier UI flags with only this one.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void setTabBadge(TextView view) {
        view.setTextColor(HomeColoring.getColor("tabadgeTextColor", circleColor()));
    }

    /**
     * Tints the given drawable with the tab title color and returns that same object.
     */
    public static Drawable statuscamera(Drawable drawable) {
        drawable.setColorFilter(HomeColoring.getColor("pagetitle_picker", mainpagercolor()), PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    /**
     * Sets color only, with -1 as fallback; the view must contain id, or the cast result is null
     * and throws.
     */
    private static void textcolorwosize(int id, String key, View view) {
        ((TextView) view.findViewById(id)).setTextColor(HomeColoring.getColor(key, -1));
    }

    /**
     * Sets color and size. The size is the "main_text" int from a separate preferences file (15
     * when absent) minus sizeOffset, e.g. an offset of 2 gives 13 scaled pixels.
     */
    private static void textcolorwsize(int id, String key, View view, int sizeOffset) {
        ((TextView) view.findViewById(id)).setTextColor(HomeColoring.getColor(key, HomeColoring.mainTextColor()));
        ((TextView) view.findViewById(id)).setTextSize(Global.getContext().getSharedPreferences("com.begalwhatsapp_preferences", Context.MODE_PRIVATE).getInt("main_text", 15) - sizeOffset);
    }

    /**
     * The home action bar colors and their split variants each read one key with a fixed fallback.
     */
    public static int toolbg() {
        return HomeColoring.getColor("ActionbarColor", -16359850);
    }

    public static int toolbgsplit() {
        return HomeColoring.getColor("ActionbarColorsplit", -16359850);
    }

    public static int tooltext() {
        return HomeColoring.getColor("ActionbartextColor", -1);
    }

    public static int tooltextsplit() {
        return HomeColoring.getColor("ActionbartextColorsplit", -1);
    }

    public static int uniText() {
        return HomeColoring.getColor("Chatcontname", -16777216);
    }

    /**
     * Reports whether the contact is a group.
     */
    public static boolean wacontactfinder(Contact contact) {
        return contact.isGroup();
    }

    /**
     * These helpers resolve ids and layouts by name through HomeColoring.getResID.
     */
    public static int zaction_mode_bar() {
        return HomeColoring.getResID("action_mode_bar", "id");
    }

    public static int zconversation_actionbar() {
        return HomeColoring.getResID("conversation_actionbar", "layout");
    }

    public static int zconversation_contact_photo_frame() {
        return HomeColoring.getResID("conversation_contact_photo_frame", "id");
    }

    public static int zhidemsg() {
        return HomeColoring.getResID("msgid", "id");
    }

    public static int zwamod_style_stockcentered_conversation_actionbar() {

        return HomeColoring.getResID("wamod_style_stockcentered_conversation_actionbar", "layout");
    }


    /** The pager tab strip takes the home toolbar's colour, or its gradient when one is on. */
    public static void pagerTabBk(View view) {
        // The gradient goes through getGD with "ActionbarColor" and no type-2 keys.
        if (HomeColoring.getBoolean("ActionbarColorgrc"))
            view.setBackgroundDrawable(getGD("ActionbarColor", null, null));
        else
            view.setBackgroundColor(toolbg());
    }

    /** The home background picture at homeBK_path, decoded once at about the screen's size. */
    private static Drawable getHomeBackground() {
        // Decodes only while nothing is cached and a path is set; otherwise it returns the cache,
        // which is null when no path was ever set.
        if (homeBkDrawable == null && homeBK_path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight, so a factor can be chosen against
            // the screen size without loading pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(homeBK_path, options);
            Resources resources = Global.getContext().getResources();
            options.inSampleSize = calculateInSampleSize(options, resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels);
            // The second pass decodes the pixels at the reduced size.
            options.inJustDecodeBounds = false;
            homeBkDrawable = new BitmapDrawable(resources, BitmapFactory.decodeFile(homeBK_path, options));
        }
        return homeBkDrawable;
    }
}
