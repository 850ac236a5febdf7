/*
 * Static helpers shared by the mod screens: a home-screen menu entry that opens a dialog, turns
 * the typed number into a chat id and starts the conversation screen; resource ids looked up by
 * name at runtime; launcher icon switching; and a chunked file copy. init spreads one context into
 * the static fields of BegalSettings, BegalPrivacy and BegalDev, so it must run before code that
 * reads those fields. getResID and BegalDirectChats use Global.getContext instead and do not
 * depend on init.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvedor.Conversation;
import com.lanvedor.HomeActivity;
import com.lanvedor.core.AppContextHolder;

import indo.begaldev.whatsapp.application.Global;
import indo.begaldev.whatsapp.toolswa.utils.Tools;
import indo.begaldev.whatsapp.toolswa.value.Colors;
import indo.begaldev.whatsapp.toolswa.value.Themes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

public class BegalObject {
    static Context ctx;

    /**
     * Builds a conversation intent carrying the chat id under the "jid" extra, with a fixed set of
     * launch flags.
     */
    public static Intent BegalChats(Context begals, String paramKey) {
        return new Intent(begals, Conversation.class)
                .putExtra("jid", paramKey)
                .addFlags(335544320);
    }

    /**
     * Adds the entry in group 1 at order 0, with its id and title both resolved from the name
     * "begal_chat". BegalMenu matches clicks against the same lookup, so the name must stay
     * identical in both places.
     */
    public static MenuItem BegalDirectChat(Menu menu) {
        return menu.add(1, getResID("begal_chat", "id"), 0, getResID("begal_chat", "string"));
    }

    /**
     * Returns null if building the intent throws, and BegalMenu passes that result straight to
     * startActivity.
     */
    static Intent BegalDirectChats(String Nom) {
        try {
            return BegalChats(Global.getContext(), Nom);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ignores every item except the one added by BegalDirectChat; for that item it shows a
     * one-field dialog and opens the chat on the positive button.
     */
    public static void BegalMenu(final HomeActivity homeActivity, MenuItem menuItem) {
        if (menuItem.getItemId() == getResID("begal_chat", "id")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
            builder.setTitle("Begal Direct Chat");
            builder.setMessage("Masukan Nomor");
            final EditText input = new EditText(homeActivity);
            input.setHint("Ex:+62 xxx xxxx xxxx");
            builder.setView(input);
            builder.setPositiveButton("Isi Pesan!",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Trims the input, then strips all plus signs and spaces, e.g. "+62
                            // 812 3456" becomes "628123456" and the jid becomes "628123456@"
                            // followed by USER_SERVER. Dashes are kept.
                            String N = input.getText().toString().trim().replace("+", "").replace(" ", "");
                            String jid = N + "@" + com.lanvedor.jid.JidFactory.USER_SERVER;
                            // Any dash marks a group id, so "6281-1600000000" is sent to the group
                            // server instead.
                            if (N.contains("-")) {
                                jid = N + "@g.us";
                            }

                            homeActivity.startActivity(BegalDirectChats(jid));
                        }
                    });

            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    /**
     * sName is a string resource id, not text. Any exception is swallowed, so no toast appears
     * when the holder's context is unavailable.
     */
    public static void MakeText(int sName) {
        try {
            Toast.makeText(AppContextHolder.INSTANCE.context, sName, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {

        }
    }

    public static boolean bahasaIndo() {
        return Locale.getDefault().getLanguage().contains("en");
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1. FileOutputStream truncates an
     * existing destination. On any error the message is printed and the method returns, which can
     * leave a partly written destination.
     */
    public static void copyFile(String a_src, String a_dst) {
        try {
            File src = new File(a_src);
            File dst = new File(a_dst);
            try (FileInputStream in = new FileInputStream(src);
                 FileOutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, so every wrapper below
     * yields 0 for a missing name.
     */
    static int getResID(String name, String type) {
        return Global.getContext().getResources().getIdentifier(name, type, Global.getContext().getPackageName());
    }

    /**
     * Picks the white "more" icon when the primary theme colour counts as dark, and the dark icon
     * otherwise.
     */
    public static int iconMore() {
        if (Colors.isDarken(Themes.setWarnaPrimer())) {
            return Tools.intDrawable("ic_more_white");
        }
        return Tools.intDrawable("ic_more_dark");
    }

    /**
     * An Activity is replaced by its application context, so the static fields do not hold on to
     * the activity.
     */
    public static void init(Context context) {
        if ((context instanceof Activity)) {
            ctx = context.getApplicationContext();
            Context sharedContext = context.getApplicationContext();
            BegalSettings.sContext = sharedContext;
            BegalPrivacy.pctx = sharedContext;
            BegalDev.nctx = sharedContext;
        } else {
            ctx = context;
            BegalSettings.sContext = context;
            BegalPrivacy.pctx = context;
            BegalDev.nctx = context;
        }
        // Only logs; callers still get the null fields.
        if ((ctx == null) || (BegalSettings.sContext == null) || (BegalPrivacy.pctx == null) || (BegalDev.nctx == null)) {
            Log.d("BegalDevMod", "Context var initialized to NULL!!!");
        }
    }

    /** Shows the launcher icon picked under "begaldev_icons": "1" the alternative one, else the default. */
    public static void setIcon(Context context) {
        boolean alternative = context.getSharedPreferences("BEGALDEVELOPER", Context.MODE_PRIVATE).getString("begaldev_icons", "0").equals("1");
        PackageManager pm = context.getPackageManager();
        // The two components are always set to opposite states, so exactly one launcher entry
        // stays enabled. DONT_KILL_APP keeps the running process alive. An unset key reads "0",
        // which selects the default icon.
        pm.setComponentEnabledSetting(new ComponentName(context, "com.lanvedor.MainAlternativeIcon"),
                alternative ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, "com.lanvedor.MainDefaultIcon"),
                alternative ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Lookups for the seek-bar preference layout and its views, each resolved by name at call
     * time.
     */
    public static int seekBarPrefBarContainer() {
        return getResID("seekBarPrefBarContainer", "id");
    }

    public static int seekBarPrefUnitsLeft() {
        return getResID("seekBarPrefUnitsLeft", "id");
    }

    public static int seekBarPrefUnitsRight() {
        return getResID("seekBarPrefUnitsRight", "id");
    }

    public static int seekBarPrefValue() {
        return getResID("seekBarPrefValue", "id");
    }

    public static int seek_bar_preference() {
        return getResID("seek_bar_preference", "layout");
    }

}
