/*
 * Runs a permission request as its own activity. onCreate finishes at once with RESULT_OK when
 * nothing is missing; otherwise it shows the reason text and asks the system.
 * onRequestPermissionsResult then finishes with RESULT_OK, or swaps in the denial text and waits
 * for a tap.
 */
package com.lanvedor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Asks the user for runtime permissions: shows why (the extras drawable_id and message_id), asks,
 * and returns RESULT_OK when they are granted; when denied it shows perm_denial_message_id and
 * returns RESULT_CANCELED.
 */
public class RequestPermissionActivity extends Activity {
    private TextView messageView;

    /**
     * Returns false at the first permission not granted; an empty array yields true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for write access to the storage, saying why (requestId) and, if it is denied, what that means (deniedId). */
    public static void requestStoragePermission(Activity activity, int requestId, int deniedId) {
        // Started with startActivity, so the caller gets no result code; no drawable_id is passed,
        // so the message shows with no icon.
        activity.startActivity(new android.content.Intent(activity, RequestPermissionActivity.class)
                .putExtra("permissions", new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("message_id", requestId).putExtra("perm_denial_message_id", deniedId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        // A missing permissions extra is treated the same as all being granted.
        if (permissions == null || hasPermissions(this, permissions)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        messageView = new TextView(this);
        messageView.setText(getIntent().getIntExtra("message_id", 0));
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, getIntent().getIntExtra("drawable_id", 0), 0, 0);
        setContentView(messageView);
        // Request code 0; onRequestPermissionsResult does not check it.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // A single denial is enough: the activity stays open on the denial text and
                // finishes only when the user taps it.
                messageView.setText(getIntent().getIntExtra("perm_denial_message_id", 0));
                setResult(RESULT_CANCELED);
                messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return;
            }
        }
        // An empty grantResults array ends with RESULT_CANCELED rather than RESULT_OK.
        setResult(grantResults.length > 0 ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
