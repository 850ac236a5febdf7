/*
 * Frame layout that acts as a settings button: at construction it shows or hides itself according
 * to the "show_button_setting" preference (default true), and a click starts the BegalDevWall
 * activity, found by class name, in a new task.
 */
package indo.begaldev.whatsapp.wall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WAButton extends FrameLayout
{
	private boolean mView;
	
	public WAButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setOnClickListener(new SettingsOpenListener());
		setButton();
	}

    /**
     * Resolves a resource id by name and type in this app's package; it returns 0 when nothing
     * matches.
     */
    public int getID(String var, String res) {
 	    return getContext().getResources().getIdentifier(var, res, getContext().getPackageName());
    } 

	/**
	 * Read only at construction, so a changed preference shows up when the view is next created.
	 */
	private void setButton() 
	{
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		mView = mPrefs.getBoolean("show_button_setting", true);
		if (!mView) {
		// INVISIBLE hides the button but keeps its space in the layout.
		this.setVisibility(View.INVISIBLE);
		} else {
		this.setVisibility(View.VISIBLE);
        }
	}
	
	class SettingsOpenListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) 
		{
			Context context = getContext();

            Class<?> activityClass;
        	try { 
              // A missing class is rethrown as an unchecked error, so the click fails instead of
              // doing nothing.
              activityClass = Class.forName("indo.begaldev.whatsapp.wall.BegalDevWall");
             } catch (ClassNotFoundException e) { 
              String message = e.getMessage();
              throw new NoClassDefFoundError(message);
             } 

			Intent intent = new Intent(context, activityClass);
			// The view's context need not be an Activity, and the new-task flag lets startActivity
			// run from such a context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

}
