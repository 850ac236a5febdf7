/*
 * Screen that shows the user's own name and status. On create it inflates the profile_info layout
 * and fills its two text views from setNamaStatus.
 */
package com.lanvedor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.teltavel.bomfab.utils.setNamaStatus;

/**
 * The user's own profile: name and status.
 */
public class ProfileInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.profile_info);
        ((TextView) findViewById(R.id.profile_name)).setText(setNamaStatus.MaMy_Name2());
        ((TextView) findViewById(R.id.profile_status)).setText(setNamaStatus.MaMy_status());
    }
}
