/*
 * Callers build the launch intent with createIntent, passing the chip's left, top and width in
 * pixels. onCreate reads those extras back and lays a single text chip over an empty frame. The
 * chip's text comes from the location manager's last known fix.
 */
package com.lanvedor.biz.search.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvedor.ChatBaseActivity;
import com.lanvedor.R;
import com.lanvedor.WaLocationManager;

/**
 * Where the business search looks: opened from the location chip at the chip's place and width,
 * it shows the current location the search uses.
 */
public class LocationPickerActivity extends ChatBaseActivity {
    public static Intent createIntent(Context context, int left, int top, int width) {
        return new Intent(context, LocationPickerActivity.class).putExtra("left", left).putExtra("top", top).putExtra("width", width);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView chip = new TextView(this);
        // This can be null when no fix is known; the chip then shows the no-location string
        // instead of coordinates.
        Location location = WaLocationManager.getInstance().getLastLocation();
        chip.setText(location == null ? getString(R.string.no_location_selected)
                : getString(R.string.current_location) + " " + location.getLatitude() + ", " + location.getLongitude());
        chip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location, 0, 0, 0);
        // A missing extra falls back to 0, so a launch built without createIntent puts the chip at
        // the frame's top-left corner.
        chip.setX(getIntent().getIntExtra("left", 0));
        chip.setY(getIntent().getIntExtra("top", 0));
        chip.setWidth(getIntent().getIntExtra("width", 0));
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        root.addView(chip);
        setContentView(root);
    }
}
