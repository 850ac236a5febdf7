/*
 * Static helpers that theme a chat screen from stored preferences: most read color ints from the
 * "HomeColoring" preferences file and apply them to drawables, text views and menu icons through
 * PorterDuff color filters. Many painters first read the integer "file_type" setting from
 * "com.begalwhatsapp_preferences" and use it to pick which preference key holds the color: 1 and 2
 * each name their own key set, and any other value, including the unset default 0, falls back to a
 * third set. Resource IDs are resolved by name at runtime through getResID, so a missing drawable,
 * view or string gives ID 0 instead of failing at build time. BubbleStyle maps a stored style
 * number to one of twenty families of four bubble drawables, and callers ask for one drawable by
 * mode. The status-line methods also record an "is_group_chat" flag in the default preferences
 * each time they run, and privacy values live in a separate "BegalDevPrivacy" file with their own
 * getters and setters.
 */
package indo.begaldev.whatsapp.toolswa.coloring;

import app.text.emoji.util.EmojiTextFormatter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavel.bomfab.utils.setNamaStatus;
import com.lanvedor.Conversation;
import com.lanvedor.MentionableEntry;
import com.lanvedor.architjn.store.ColorStore;
import com.lanvedor.data.Contact;
import com.lanvedor.protocol.ProtocolMessage;

import indo.begaldev.whatsapp.application.Global;
import indo.begaldev.whatsapp.toolswa.utils.HomeColoring;

public class BubbleStyle  {

    public static String pname;
    private static Context ctx;
    public static Activity convoL;
    private static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    private static SharedPreferences.Editor editor;
    public static String style_str;

    //Bubble Style
    public static int BubbleStyle(int mod) {
        // The style number is stored as a string and parsed on each call; an absent key reads as
        // "0", and a non-numeric value throws NumberFormatException. The four IDs start as the
        // stock drawables so that a number outside 0 to 19 falls through the default branch and
        // still yields the stock set.
        int bubble_style = getPrefString1("bubble_style");
        int left_bl = getResID("balloon_incoming_normal", "drawable");
        int right_bl = getResID("balloon_incoming_normal_ext", "drawable");
        int left_gr = getResID("balloon_outgoing_normal", "drawable");
        int right_gr = getResID("balloon_outgoing_normal_ext", "drawable");

        // Each case swaps in the same four names under a family prefix; for example style 1 with
        // mode 2 resolves "rounded_balloon_outgoing_normal_ext". A name with no matching drawable
        // gives ID 0, not an exception.
        switch (bubble_style) {
            default:
                break;
            case 0: // Default
                left_bl = getResID("balloon_incoming_normal", "drawable");
                right_bl = getResID("balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("balloon_outgoing_normal", "drawable");
                right_gr = getResID("balloon_outgoing_normal_ext", "drawable");
                break;
            case 1: // Rounded Style
                left_bl = getResID("rounded_balloon_incoming_normal", "drawable");
                right_bl = getResID("rounded_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("rounded_balloon_outgoing_normal", "drawable");
                right_gr = getResID("rounded_balloon_outgoing_normal_ext", "drawable");
                break;
            case 2: // Material Style
                left_bl = getResID("materialized_balloon_incoming_normal", "drawable");
                right_bl = getResID("materialized_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("materialized_balloon_outgoing_normal", "drawable");
                right_gr = getResID("materialized_balloon_outgoing_normal_ext", "drawable");
                break;
            case 3: // Hangouts Style
                left_bl = getResID("hangouts_balloon_incoming_normal", "drawable");
                right_bl = getResID("hangouts_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("hangouts_balloon_outgoing_normal", "drawable");
                right_gr = getResID("hangouts_balloon_outgoing_normal_ext", "drawable");
                break;
            case 4: // Wapaper Style
                left_bl = getResID("wapaper_balloon_incoming_normal", "drawable");
                right_bl = getResID("wapaper_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("wapaper_balloon_outgoing_normal", "drawable");
                right_gr = getResID("wapaper_balloon_outgoing_normal_ext", "drawable");
                break;
            case 5: // Walb Style
                left_bl = getResID("walb_balloon_incoming_normal", "drawable");
                right_bl = getResID("walb_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("walb_balloon_outgoing_normal", "drawable");
                right_gr = getResID("walb_balloon_outgoing_normal_ext", "drawable");
                break;
            case 6: // GoSms Style
                left_bl = getResID("gosms_balloon_incoming_normal", "drawable");
                right_bl = getResID("gosms_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("gosms_balloon_outgoing_normal", "drawable");
                right_gr = getResID("gosms_balloon_outgoing_normal_ext", "drawable");
                break;
            case 7: // Bubble drop Style
                left_bl = getResID("bdrop_balloon_incoming_normal", "drawable");
                right_bl = getResID("bdrop_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("bdrop_balloon_outgoing_normal", "drawable");
                right_gr = getResID("bdrop_balloon_outgoing_normal_ext", "drawable");
                break;
            case 8: // AltCr Style
                left_bl = getResID("altcr_balloon_incoming_normal", "drawable");
                right_bl = getResID("altcr_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("altcr_balloon_outgoing_normal", "drawable");
                right_gr = getResID("altcr_balloon_outgoing_normal_ext", "drawable");
                break;
            case 9: // Transparent Style
                left_bl = getResID("trans_balloon_incoming_normal", "drawable");
                right_bl = getResID("trans_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("trans_balloon_outgoing_normal", "drawable");
                right_gr = getResID("trans_balloon_outgoing_normal_ext", "drawable");
                break;
            case 10: // Apple Style
                left_bl = getResID("apple_balloon_incoming_normal", "drawable");
                right_bl = getResID("apple_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("apple_balloon_outgoing_normal", "drawable");
                right_gr = getResID("apple_balloon_outgoing_normal_ext", "drawable");
                break;
            case 11: // Textra Style
                left_bl = getResID("textra_balloon_incoming_normal", "drawable");
                right_bl = getResID("textra_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("textra_balloon_outgoing_normal", "drawable");
                right_gr = getResID("textra_balloon_outgoing_normal_ext", "drawable");
                break;
            case 12: // Hike Style
                left_bl = getResID("hike_balloon_incoming_normal", "drawable");
                right_bl = getResID("hike_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("hike_balloon_outgoing_normal", "drawable");
                right_gr = getResID("hike_balloon_outgoing_normal_ext", "drawable");
                break;
            case 13: // Dual Style
                left_bl = getResID("dual_balloon_incoming_normal", "drawable");
                right_bl = getResID("dual_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("dual_balloon_outgoing_normal", "drawable");
                right_gr = getResID("dual_balloon_outgoing_normal_ext", "drawable");
                break;
            case 14: // In Style
                left_bl = getResID("in_balloon_incoming_normal", "drawable");
                right_bl = getResID("in_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("in_balloon_outgoing_normal", "drawable");
                right_gr = getResID("in_balloon_outgoing_normal_ext", "drawable");
                break;
            case 15: // Bryed Style
                left_bl = getResID("bryed_balloon_incoming_normal", "drawable");
                right_bl = getResID("bryed_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("bryed_balloon_outgoing_normal", "drawable");
                right_gr = getResID("bryed_balloon_outgoing_normal_ext", "drawable");
                break;
            case 16: // Fold Style
                left_bl = getResID("fold_balloon_incoming_normal", "drawable");
                right_bl = getResID("fold_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("fold_balloon_outgoing_normal", "drawable");
                right_gr = getResID("fold_balloon_outgoing_normal_ext", "drawable");
                break;
            case 17: // Fold v2 Style
                left_bl = getResID("foldv2_balloon_incoming_normal", "drawable");
                right_bl = getResID("foldv2_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("foldv2_balloon_outgoing_normal", "drawable");
                right_gr = getResID("foldv2_balloon_outgoing_normal_ext", "drawable");
                break;
            case 18: // Material Style
                left_bl = getResID("md_balloon_incoming_normal", "drawable");
                right_bl = getResID("md_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("md_balloon_outgoing_normal", "drawable");
                right_gr = getResID("md_balloon_outgoing_normal_ext", "drawable");
                break;
            case 19: // Round Style
                left_bl = getResID("round_balloon_incoming_normal", "drawable");
                right_bl = getResID("round_balloon_incoming_normal_ext", "drawable");
                left_gr = getResID("round_balloon_outgoing_normal", "drawable");
                right_gr = getResID("round_balloon_outgoing_normal_ext", "drawable");
                break;
        }

        // 0: incoming, 1: outgoing, 2: outgoing ext, 3: incoming ext; other values are returned as they are
        switch (mod) {
            default:
                return mod;
            case 0:
                return left_bl;
            case 1:
                return left_gr;
            case 2:
                return right_gr;
            case 3:
                return right_bl;
        }
    }

    /**
     * Uses apply(), so the new value is visible in memory at once and is written to disk in the
     * background; it goes to the default preferences file, not to HomeColoring.
     */
    private static void SetPrefBool(boolean stat) {
        SharedPreferences prefs1 =  PreferenceManager.getDefaultSharedPreferences(Global.getContext());
        SharedPreferences.Editor editor = prefs1.edit();
        editor.putBoolean("is_group_chat", stat);
        editor.apply();
    }

    public static void SetGroupChat(boolean stat) {
        SetPrefBool(stat);
    }

    //Contact
    public static boolean wacontactfinder(Contact paramContact1) {
        // A null contact throws NullPointerException here; SetStatusChat and SetStatusChat1 call
        // this before any other use of the contact.
        return paramContact1.isGroup();
    }

    private static int getDateColor(ProtocolMessage msg)
    {
        // A set flag picks the "rightdate" key, otherwise "leftdate"; an unset key falls back to
        // black at alpha 0x66, about 40 percent opacity.
        return HomeColoring.getColor(BegalUtils.isMessageFlagSet(msg) ? "rightdate" : "leftdate", Color.parseColor("#66000000"));
    }

    public static void tvBalloons(TextView paramTextView) {
        if (paramTextView != null){
            // The divider text color is always applied; only the background tint below is
            // conditional.
            int getDividerColor = HomeColoring.getColor("date_divider_color_picker", -12303292);
            paramTextView.setTextColor(getDividerColor);
            Drawable Background = paramTextView.getBackground();
            int getBubbleColor = HomeColoring.getColor("date_bubble_color_picker", -11);
            // -11 serves as the "not chosen" default, so the background keeps its stock look
            // unless a color was stored; a stored value of exactly -11 is also treated as unset.
            // SRC_IN keeps the drawable's alpha shape and fills it with the flat color.
            if (getBubbleColor != -11 && Background != null) {
                Background.setColorFilter(getBubbleColor, PorterDuff.Mode.SRC_IN);
                paramTextView.setBackground(Background);
            }
        }
    }

    public static void paintForwarded(TextView forward, ProtocolMessage msg)
    {
        int getColor = getDateColor(msg);
        // The check skips painting only when -11 itself is stored under the chosen key.
        if (getColor != -11)
        {
            forward.setTextColor(getColor);
            Drawable[] getCompound = forward.getCompoundDrawables();
            // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left
            // drawable; it may be null when the view has none.
            Drawable mDraw = getCompound[0];
            if (mDraw != null)
                mDraw.setColorFilter(getColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void PaintBubbleLeft(Drawable paramDrawable) {
        String color;
        // file_type 1 and 2 name their own keys; anything else, including the unset 0, uses
        // "leftfill". When the chosen key is unset the color comes from ColorStore.
        switch (getPrefString("file_type")) {
            case 1:
                color = "ModChatLeftBubble";
                break;
            case 2:
                color = "grey_bubble_color_picker";
                break;
            default:
                color = "leftfill";
                break;
        }
        int DefColor =  getColor(color, ColorStore.getChatBubbleLeftColor());
        paramDrawable.setColorFilter(DefColor, PorterDuff.Mode.SRC_IN);
    }

    public static void CallBHide2(MenuItem M) {
        // Only acts when the flag is true; a false flag leaves whatever show-as-action the item
        // already had.
        if (HomeColoring.getBoolean("call_btn")) M.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    public static int getPrefString1(String paramString) {
        // Values are stored as strings and parsed on every call; an absent key yields 0, and
        // non-numeric text throws NumberFormatException.
        return Integer.parseInt(Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getString(paramString, "0"));
    }

    public static int getPrefString(String paramString) {
        // Same parsing as getPrefString1 but on the app's main preferences file, which is where
        // "file_type" is read from.
        return Integer.parseInt(Global.getContext().getSharedPreferences("com.begalwhatsapp_preferences", Context.MODE_PRIVATE).getString(paramString, "0"));
    }

    public static void chat_icon_forward(ImageView forward)
    {
        int getColor = HomeColoring.getColor("chat_icon_forward_picker");
        // -16777216 equals Color.BLACK, so a stored or default black leaves the icon untouched.
        if (getColor != -16777216)forward.setColorFilter(getColor);
    }

    public static void chat_bg_forward(ImageView Background, int paramId)
    {
        // The drawable is tinted with the stored background color unless it is Color.BLACK, then
        // set as the view background.
        Drawable mDraw = Global.getContext().getResources().getDrawable(paramId);
        int getColor = HomeColoring.getColor("chat_icon_bg_forward_picker");
        // SRC_ATOP draws the color only where the drawable is opaque, keeping its shape.
        if (getColor != -16777216) mDraw.setColorFilter(getColor, PorterDuff.Mode.SRC_ATOP);
        Background.setBackgroundDrawable(mDraw);
    }

    public static void PaintBubbleRight(Drawable paramDrawable) {
        String color;
        // Mirror of PaintBubbleLeft for the right side: "rightfill" for other file_type values and
        // ColorStore's right color as fallback.
        switch (getPrefString("file_type")) {
            case 1:
                color = "ModChatRightBubble";
                break;
            case 2:
                color = "green_bubble_color_picker";
                break;
            default:
                color = "rightfill";
                break;
        }
        int DefColor =  getColor(color, ColorStore.getChatBubbleRightColor());
        paramDrawable.setColorFilter(DefColor, PorterDuff.Mode.SRC_IN);
    }

    public static void PaintBubbleCenter(Drawable paramDrawable) {
        String color;
        // Uses the right bubble's keys for file_type 1 and 2 and its fallback color; only other
        // file_type values read a separate "centerfill" key.
        switch (getPrefString("file_type")) {
            case 1:
                color = "ModChatRightBubble";
                break;
            case 2:
                color = "green_bubble_color_picker";
                break;
            default:
                color = "centerfill";
                break;
        }
        int DefColor =  getColor(color, ColorStore.getChatBubbleRightColor());
        paramDrawable.setColorFilter(DefColor, PorterDuff.Mode.SRC_IN);
    }

    public static void ChatMsgColor(TextView textView, ProtocolMessage message) {
        String left = "leftmsg";
        String Right = "rightmsg";
        String l_text =  "left_msg";
        String r_text =  "right_msg";
        // The key defaults above are used unless file_type is 1 or 2.
        switch (getPrefString("file_type")) {
            case 1:
                Right = "ModChatBubbleText";
                left = "ModChatBubbleTextLeft";
                break;
            case 2:
                Right = "right_message_text_color_picker";
                left = "left_message_text_color_picker";
                break;
            default:
                break;
        }

        try {
            // fromMe picks the "right_msg" tag, whose "right" substring then selects the outgoing
            // key; for example with file_type 2 an outgoing message reads
            // "right_message_text_color_picker" and falls back to ColorStore's text color. Any
            // exception, such as a null message or key, is swallowed and the view keeps its
            // previous color and size.
            String string = (message.key.fromMe == true)? r_text:l_text;
            if (string.contains("right")){
                textView.setTextColor(getColor(Right, ColorStore.getChatBubbleTextColor()));
            } else {
                textView.setTextColor(getColor(left, ColorStore.getChatBubbleTextColorL()));
            }
            // setTextSize(float) takes scaled pixels, so every painted message is set to 16sp.
            textView.setTextSize(16);
        } catch (Exception e) {
        }
    }

    public static boolean getBoolean(String paramString) {
        return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getBoolean(paramString, false);
    }

    public static void menuicConv(MenuItem mC)
    {
        int withItem = -1;
        Drawable mDraw = mC.getIcon();
        if (mDraw != null)
        {
            // mutate() gives this icon its own drawable state, so the filter does not spread to
            // other uses of the same resource; the fallback -1 is opaque white.
            mDraw.mutate();
            mDraw.setColorFilter(HomeColoring.getColor("ToolbarConvoBgColor", withItem),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * For a non-group contact it records is_group_chat as false, colors the line, and shows it
     * only if the "statuschat" switch is on, making it tap-to-copy; for a group it records true
     * and hides the line. file_type 1 and the default share the same keys, so only 2 reads
     * different ones.
     */
    public static void SetStatusChat(Conversation convo, Contact paramContact1) {
        String text_color;
        String bg_color;
        String Priv_text_text_color = "ModChatGStatusT";
        String Priv_text_bg_color = "ModChatGStatusB";
        switch (HomeColoring.getPrefString("file_type")) {
            case 1:
                text_color = Priv_text_text_color;
                bg_color = Priv_text_bg_color;
                break;
            case 2:
                text_color = "contact_global_status_mod_picker";
                bg_color = "contact_global_bg_status_mod_picker";
                break;
            default:
                text_color = Priv_text_text_color;
                bg_color = Priv_text_bg_color;
                break;
        }
        // The view is found by name; if the current layout has none, findViewById returns null and
        // the setters below throw.
        TextView textContactStatus = (TextView) convo.findViewById(HomeColoring.getResID("conversation_contact_global_status", "id"));
        if (!wacontactfinder(paramContact1)){
            SetGroupChat(false);
            textContactStatus.setTextColor(HomeColoring.getColor(text_color, Color.WHITE));
            // Selecting the view is what lets a marquee-ellipsized TextView scroll its text.
            textContactStatus.setSelected(true);
            textContactStatus.setBackgroundColor(HomeColoring.getColor(bg_color, Color.parseColor("#44000000")));
            if (statuschat()){
                textContactStatus.setVisibility(View.VISIBLE);
                clickcopytext(textContactStatus);
            } else {
                textContactStatus.setVisibility(View.GONE);
            }
        } else {
            SetGroupChat(true);
            textContactStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as SetStatusChat, but also fills the line with the contact's status text,
     * formatted by EmojiTextFormatter using the conversation, the view's paint and the
     * conversation's emojiHelper.
     */
    public static void SetStatusChat1(Conversation convo, Contact paramContact) {
        String text_color;
        String bg_color;
        String Priv_text_text_color = "ModChatGStatusT";
        String Priv_text_bg_color = "ModChatGStatusB";
        switch (HomeColoring.getPrefString("file_type")) {
            case 1:
                text_color = Priv_text_text_color;
                bg_color = Priv_text_bg_color;
                break;
            case 2:
                text_color = "contact_global_status_mod_picker";
                bg_color = "contact_global_bg_status_mod_picker";
                break;
            default:
                text_color = Priv_text_text_color;
                bg_color = Priv_text_bg_color;
                break;
        }

        TextView ContactStatus = (TextView) convo.findViewById(HomeColoring.getResID("conversation_contact_global_status", "id"));
        if (!wacontactfinder(paramContact)){
            SetGroupChat(false);
            String status = paramContact.status;
            ContactStatus.setText(EmojiTextFormatter.format(status, convo, ContactStatus.getPaint(), convo.emojiHelper));
            ContactStatus.setTextColor(HomeColoring.getColor(text_color, Color.WHITE));
            ContactStatus.setSelected(true);
            ContactStatus.setBackgroundColor(HomeColoring.getColor(bg_color, Color.parseColor("#44000000")));
            if (statuschat()){
                ContactStatus.setVisibility(View.VISIBLE);
                clickcopytext(ContactStatus);
            } else {
                ContactStatus.setVisibility(View.GONE);
            }
        } else {
            SetGroupChat(true);
            ContactStatus.setVisibility(View.GONE);
        }
    }

    // Chat Date Tinting
    public static void setChatDateColor(TextView message1, ProtocolMessage message2) {
        String color1 = "rightdate";
        String color2 = "leftdate";
        String dr_color = "date_right_color";
        String dl_color = "date_left_color";
        // Unlike getDateColor, the side here comes from key.fromMe and the fallback is
        // Color.DKGRAY; for example file_type 1 and an incoming message read "date_left_color".
        switch (getPrefString("file_type")) {
            case 1:
                color1 = dr_color;
                color2 = dl_color;
                break;
            case 2:
                color1 = "date_right_color_picker";
                color2 = "date_color_picker";
                break;
            default:
                color1 = "rightdate";
                color2 = "leftdate";
                break;
        }
        int DultCol = Color.DKGRAY;
        message1.setTextColor(getColor((message2.key.fromMe) ? color1:color2, DultCol));
    }

    public static boolean getBooleanPriv(String paramString, boolean paramBoolean) {
        // Reads the separate BegalDevPrivacy file with a caller-supplied default.
        return Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE).getBoolean(paramString, paramBoolean);
    }

    public static void setEntryMod(MentionableEntry txtEM) {
        String color = "textinentry";
        switch (getPrefString("file_type")) {
            case 1:
                color = "ModChatTextColor";
                break;
            case 2:
                color = "text_entry_color_picker";
                break;
            default:
                break;
        }
        // The text color follows file_type, but the hint color below always reads the single
        // "hintinentry" key.
        txtEM.setTextColor(getColor(color, Color.parseColor("#303031")));
        txtEM.setHintTextColor(getColor("hintinentry", Color.parseColor("#505051")));
    }

    public static void ColorBtnInput(Context ctx, View btnm) {
        String color = "sendbg";
        switch (getPrefString("file_type")) {
            case 1:
                color = "ModChaSendBKColor";
                break;
            case 2:
                color = "mic_circle_mod_picker";
                break;
            default:
                break;
        }
        Resources res = ctx.getResources();
        // Uses the passed context's resources, while the ID itself is resolved against the global
        // context's package; SRC_ATOP below keeps the circle's shape and colors only its opaque
        // area.
        Drawable img = res.getDrawable(getResID("input_circle", "drawable"));
        int DefColor =  getColor(color, ColorStore.sbg());
        img.setColorFilter(DefColor, PorterDuff.Mode.SRC_ATOP);
        btnm.setBackgroundDrawable(img);
    }

    /**
     * Writes to HomeColoring, the same file getBoolean reads; a null Boolean throws on unboxing.
     */
    public static void putBoolean(String paramString, Boolean paramBoolean) {
        // commit() writes synchronously.
        Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).edit().putBoolean(paramString, paramBoolean).commit();
    }

    public static String getStringpref(String paramString) {
        // Returns the raw string with "" as default; unlike getPrefString it does no parsing.
        return Global.getContext().getSharedPreferences("com.begalwhatsapp_preferences", Context.MODE_PRIVATE).getString(paramString, "");
    }

    public static String getStringPriv(String p1, String p2) {
        return Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE).getString(p1, p2);
    }

    public static int getResID(String resName, String resType) {
        // getIdentifier searches this app's own package by name and type and returns 0 when
        // nothing matches, so callers receive 0 rather than an exception.
        return Global.getContext().getResources().getIdentifier(resName, resType, Global.getContext().getPackageName());
    }

    public static String stripJID(String paramString) {
        try {
            if (paramString.contains("@g.us") ||
                    paramString.contains("@s.whatsapp.net") ||
                    paramString.contains("@broadcast")) {
                paramString = paramString.substring(0, paramString.indexOf("@"));
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return paramString;
    }

    public static int getColor(String paramString) {
        // Unset keys read as Color.BLACK; a key stored with a non-int type throws
        // ClassCastException.
        return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt(paramString, -16777216);
    }

    public static Context getCtx() {
        return ctx;
    }

    public static String getString(String paramString) {
        // A name with no matching string resource resolves to ID 0, and getString then throws
        // Resources.NotFoundException.
        return Global.getContext().getString(getResID(paramString, "string"));
    }

    public static int actionbar() {
        // Chooses between two BegalUtils values by the "actionbar" switch in HomeColoring.
        if (HomeColoring.getBoolean("actionbar"))
            return BegalUtils.zwamod_style_stockcentered_conversation_actionbar();
        else
            return BegalUtils.zconversation_actionbar();
    }

    public static int getColor(String paramString, int paramInt) {
        // The two-argument form lets each caller set its own fallback; the file_type-based
        // painters in this class all go through it.
        return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt(paramString, paramInt);
    }

    public static boolean statuschat() {
        // Gates whether SetStatusChat and SetStatusChat1 show the status line and make it
        // copyable.
        return HomeColoring.getBoolean("statuschat");
    }

    public static void clickcopytext(TextView textView)
    {
        // Replaces any click listener the view already had.
        textView.setOnClickListener(new ClickCopyListener(textView));
    }

    /**
     * Holds the view rather than its text, so a tap copies whatever the view shows at that moment,
     * such as a status set later by SetStatusChat1.
     */
    static class ClickCopyListener implements View.OnClickListener
    {

        private final TextView textView;
        ClickCopyListener(TextView paramTextView)
        {
            this.textView = paramTextView;
        }

        @Override
        public void onClick(View paramView) {
            // toString() drops spans, so emoji formatting is flattened to plain text before
            // copying.
            String text = textView.getText().toString();
            ClipboardManager clipboard = (ClipboardManager) Global.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            // The toast text is looked up by resource name on each tap, so it throws if
            // "begal_status" is missing.
            Toast.makeText(Global.getContext(), getString("begal_status"), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean getBooleanPriv(String paramString) {
        return Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE).getBoolean(paramString, false);
    }

    public static String getStringPriv(String paramString) {
        return Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE).getString(paramString, "");
    }

    public static void iconBackColor(ViewGroup paramViewGroup)
    {
        try
        {
            // Tints the back arrow found inside the given view group; the color comes from
            // setNamaStatus.getColor with -1, opaque white, as fallback. Any exception, including
            // a missing view, is swallowed and the icon is left as it was.
            ImageView back = (ImageView)paramViewGroup.findViewById(HomeColoring.getResID("back", "id"));
            if (back != null) {
                Drawable drawable = back.getDrawable();
                if (drawable != null)
                    drawable.setColorFilter(setNamaStatus.getColor("ToolbarConvoBgColor", -1), PorterDuff.Mode.SRC_IN);
                back.setImageDrawable(drawable);
            }
            return;
        }
        catch (Exception localException)
        {
        }
    }

    public static ImageView send_icon(ImageView send_icon) {
        String color = "sendcolor";
        // ColorStore.send() is the fallback when the chosen key is unset.
        int DefColor = ColorStore.send();
        switch (getPrefString("file_type")) {
            case 1:
                color = "ModChaSendColor";
                break;
            case 2:
                color = "send_icon_color_picker";
                break;
            default:
                break;
        }
        // MULTIPLY multiplies each channel of the icon by the color, so white pixels take the
        // color exactly and darker pixels stay darker. The HomeColoring file is read directly
        // here, with the same result as getColor(color, DefColor); the same view is returned for
        // chaining.
        send_icon.setColorFilter(new PorterDuffColorFilter(Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt(color, DefColor), PorterDuff.Mode.MULTIPLY));
        return send_icon;
    }

    public static int mainTextColor() {
        String color = "ModConTextColor";
        // A single key regardless of file_type; the fallback is black at alpha 0xDE, about 87
        // percent opacity.
        int DultCol = Color.parseColor("#de000000");
        return getColor(color, DultCol);
    }

    public static void setBooleanPriv(String paramString, boolean paramBoolean) {

        // commit() blocks until written.
        Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE).edit().putBoolean(paramString, paramBoolean).commit();
    }

    public static int zinput_circle() {
        // Looks up "input_circle" as a view ID, while ColorBtnInput looks up the same name as a
        // drawable; the two are separate resources.
        return getResID("input_circle", "id");
    }

    public static void setStringPriv(String paramString1, String paramString2) {
        // Synchronous commit like setBooleanPriv; pairs with getStringPriv.
        Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE).edit().putString(paramString1, paramString2).commit();
    }

    public static void text_entry_bgChat(Drawable color1) {
        String color = "entrybg";
        // ColorStore.getConsBackColor() is the fallback, and the parameter is the drawable being
        // tinted; MULTIPLY darkens it by the chosen color rather than replacing it.
        int DefColor = ColorStore.getConsBackColor();
        switch (getPrefString("file_type")) {
            case 1:
                color = "ModChatEntry";
                break;
            case 2:
                color = "text_entry_bg_color_picker";
                break;
            default:
                color = "entrybg";
                break;
        }
        color1.setColorFilter(getColor(color, DefColor), PorterDuff.Mode.MULTIPLY);
    }
}
