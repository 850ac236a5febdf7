package com.lanvedor.voipcalling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvedor.R;

import java.util.ArrayList;

/**
 * Stands in for the VoIP group-call participant picker, which is not available here: it only says
 * so and returns no selection.
 */
public class GroupCallParticipantPicker extends Activity {
    public static Intent createIntent(Context context, ArrayList<String> preselected, String groupJid, int origin, Integer limit) {
        Intent intent = new Intent(context, GroupCallParticipantPicker.class);
        intent.putStringArrayListExtra("jids", preselected);
        intent.putExtra("gid", groupJid);
        intent.putExtra("origin", origin);
        intent.putExtra("limit", limit);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.voip_not_available);
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
