/*
 * Settings screen with click actions for its entries (update check, report mail, links, share,
 * parallax screen) and a static update task that outlives activity recreation. While the screen is
 * resumed, each changed list or two-state value is copied into the "BEGALDEVELOPER" file through
 * editor. A change to "begaldev_icons" then calls BegalObject.setIcon, which reads that same file.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.util.Log;
import android.widget.Toast;

import com.lanvedor.PreferenceBaseActivity;

import indo.begaldev.whatsapp.toolswa.value.Themes;

public class BegalSettings extends PreferenceBaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Joined with dots into the report mail subject, e.g. "2.16.259".
     */
    public static int buildNo1 = 2;
    public static int buildNo2 = 16;
    public static int buildNo3 = 259;
    /**
     * Kept static so a running check survives the activity: onCreate reattaches it and onDestroy
     * detaches it.
     */
    public static checkForUpdateTask sCheckForUpdateTask = null;
    /**
     * Also set by BegalObject.init and initContextVar; onCreate falls back to the base context
     * when it is still null.
     */
    public static Context sContext = null;
    public static String url = null;
    public SharedPreferences.Editor editor = null;

    /**
     * Requires sContext to be set before the call.
     */
    static boolean getPrivacyB(String key) {
        return sContext.getSharedPreferences("BegalDevPrivacy", 0).getBoolean(key, false);
    }

    public static int getResID(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static void initContextVar(Context context) {
        if ((context instanceof Activity)) {
            sContext = context.getApplicationContext();
        } else {
            sContext = context;
        }
        if (sContext == null) {
            Log.d("BegalDevMod", "Context var initialized to NULL!!!");
        }
    }

    public static void startActivity(Activity activity, Class c) {
        try {
            Intent activityIntent = new Intent(activity, c);
            activity.startActivity(activityIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives null when the changed key has no preference on this screen. Text entries only
     * refresh their summary and are not copied.
     */
    private void updatePrefSummary(Preference p) {
        if (p == null) {
            return;
        }

        String key = p.getKey();

        if ((p instanceof ListPreference)) {
            ListPreference listPreference = (ListPreference) p;
            editor.putString(key, listPreference.getValue());
            // commit writes synchronously, so setIcon below reads the new value.
            editor.commit();
            if (key != null && key.equals("begaldev_icons")) {
                BegalObject.setIcon(sContext);
            }
        } else if ((p instanceof EditTextPreference)) {
            EditTextPreference editTextPreference = (EditTextPreference) p;
            p.setSummary(editTextPreference.getText());
        } else if ((p instanceof TwoStatePreference)) {
            TwoStatePreference twoStatePref = (TwoStatePreference) p;
            editor.putBoolean(key, twoStatePref.isChecked());
            editor.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onCreate(Bundle bundle) {
        Themes.setHomeBegal(this);
        super.onCreate(bundle);
        if (sContext == null) {
            sContext = getBaseContext();
        }
        addPreferencesFromResource(getResID("BegalDev_Preference", "xml"));
        // Every key listed here must exist in the inflated XML, otherwise findPreference returns
        // null and this line throws.
        for (String key : new String[]{"cforu", "report", "about", "donate", "share", "parallaxispref"}) {
            findPreference(key).setOnPreferenceClickListener(this);
        }
        // Created in onCreate, before onResume registers the listener that uses it.
        editor = sContext.getSharedPreferences("BEGALDEVELOPER", Context.MODE_PRIVATE).edit();
        if (sCheckForUpdateTask != null) {
            // Lets an update check started before recreation report to this new activity.
            sCheckForUpdateTask.attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (sCheckForUpdateTask != null) {
            sCheckForUpdateTask.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so changes are only handled while the screen is
        // in front.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        boolean handled = true;
        if (p.getKey().equals("cforu")) {
            sCheckForUpdateTask = new checkForUpdateTask(this);
            sCheckForUpdateTask.execute(new Void[0]);
        } else if (p.getKey().equals("report")) {
            Intent i = new Intent("android.intent.action.SEND");
            i.setType("message/rfc822");
            i.putExtra("android.intent.extra.EMAIL", new String[]{"reports@mail.example"});
            i.putExtra("android.intent.extra.SUBJECT", "WhatsApp v " + buildNo1 + "." + buildNo2 + "." + buildNo3);
            i.putExtra("android.intent.extra.TEXT", "");
            try {
                startActivity(Intent.createChooser(i, "Laporkan..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Can't find email client.", Toast.LENGTH_SHORT).show();
            }
        } else if (p.getKey().equals("about")) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://community.example/group")));
        } else if (p.getKey().equals("donate")) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("about:blank")));
        } else {
            // "share" and "parallaxispref" are checked independently inside the final branch.
            if (p.getKey().equals("share")) {

                // The share text and chooser title come from string resources resolved by name
                // through sContext.
                String shareText = sContext.getString(BegalSettings.getResID("begalshare", "string"));

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, sContext.getString(BegalSettings.getResID("begalshared", "string")));
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(intent, sContext.getString(BegalSettings.getResID("begalshared", "string"))));
            }
            if (p.getKey().equals("parallaxispref")) {
                Intent intentPrefBeans =
                        new Intent(getBaseContext(), indo.begaldev.whatsapp.ManualGuide.mod.parallaxispref.class);
                Context context = getBaseContext();
                // Needed because the activity is started from the base context rather than from
                // the activity itself.
                intentPrefBeans.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentPrefBeans);
            }
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Looks up the preference for whichever key changed and hands it to updatePrefSummary,
        // which ignores keys not on this screen.
        updatePrefSummary(findPreference(key));
    }
}
