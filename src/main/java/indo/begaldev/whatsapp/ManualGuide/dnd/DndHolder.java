/*
 * Tappable row that toggles the "dnd_mode" flag in Prefs and then restarts the app so the new mode
 * takes effect. init reads the flag once. The first global layout looks up the title and icon
 * children by resource name and draws the current state. onClick depends on that lookup having
 * happened, because before it mIcon and mTitle are null. Note that the enabled state shows the
 * "ic_dnd_off" drawable and the disabled state shows "ic_dnd_on".
 */
package indo.begaldev.whatsapp.ManualGuide.dnd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvedor.Main;

import indo.begaldev.whatsapp.toolswa.utils.Prefs;

public class DndHolder extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener,View.OnClickListener
{

	Context mContext;
	
	TextView mTitle;
	
	ImageView mIcon;

    public static String dndKey = "dnd_mode";

	/**
	 * Cached copy of the preference, flipped locally on each click so the UI updates without
	 * re-reading Prefs.
	 */
	boolean isDndMode;
	
	public static String dnd = "Do Not Disturb";

    public DndHolder(Context context) {
        super(context);
        init(context);
    }

    public DndHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DndHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public static boolean dndMode(){
        return Prefs.getBoolean(dndKey,false);
    }

    public static int getResource(Context context,String resName,String resType){
        return context.getResources().getIdentifier(resName,resType,context.getPackageName());
    }

    /**
     * Schedules Main to launch 1000 ms after now through AlarmManager, then kills the current
     * process. With RTC, the alarm does not fire while the device is asleep until it wakes.
     */
    public static void restartApp(Context context){
        Intent mIntent = new Intent(context, Main.class);
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mIntent, 0);

        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC,System.currentTimeMillis() + 1000, mPendingIntent);

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }



    void init(Context paramContext){
        mContext = paramContext;
        // Child views are not available yet during construction, so their lookup is deferred to
        // the first layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setOnClickListener(this);
        isDndMode = Prefs.getBoolean(dndKey,false);
    }

    @Override
    public void onClick(View v) {
        if(isDndMode){
            isDndMode = false;
            mIcon.setImageResource(getResource(mContext,"ic_dnd_on","drawable"));
            Prefs.putBoolean(dndKey,false);
            mTitle.setText(dnd+" Disabled");
            // The 200 ms delay lets the new icon and title be drawn before the process is killed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restartApp(mContext);
                }
            },200);
        } else {
            isDndMode = true;
            mIcon.setImageResource(getResource(mContext,"ic_dnd_off","drawable"));
            Prefs.putBoolean(dndKey,true);
            mTitle.setText(dnd+" Enabled");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restartApp(mContext);
                }
            },200);
        }

    }

    @Override
    public void onGlobalLayout() {
        mTitle = (TextView) findViewById(getResource(mContext,"mDndTitle","id"));
        mIcon = (ImageView) findViewById(getResource(mContext,"mDndIcon","id"));
        // Icon and text are set the same way as in onClick, so the first draw matches the stored
        // state.
        if(isDndMode){
            mIcon.setImageResource(getResource(mContext,"ic_dnd_off","drawable"));
            mTitle.setText(dnd+" Enabled");
        } else {
            mTitle.setText(dnd+" Disabled");
            mIcon.setImageResource(getResource(mContext,"ic_dnd_on","drawable"));
        }
        // removeOnGlobalLayoutListener exists only from API 16. On older devices the listener
        // stays registered, and the lookups and setters run again on every layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
