package com.lanvedor;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.lanvedor.jid.JidFactory;

/**
 * The notification settings of the chat in extra "jid": the one kept per chat is the mute. A
 * change is set as the result, for the screen that started it to show.
 */
public class SettingsJidNotificationActivity extends DialogToastActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_jid_notification);
        setupActionBar();
        final String jid = getIntent().getStringExtra("jid");
        CompoundButton muteSwitch = findViewById(R.id.mute_switch);
        muteSwitch.setChecked(ChatSettingsStore.getInstance().isMuted(JidFactory.getInstance().fromString(jid)));
        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    ChatSettingsStore.getInstance().mute(jid);
                } else {
                    ChatSettingsStore.getInstance().unmute(jid);
                }
                setResult(RESULT_OK);
            }
        });
    }
}
