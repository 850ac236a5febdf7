package com.lanvedor.gallerypicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;

/** Hosts the preview of a picture picked in a chat, where the user can doodle on it; send hands the picture back to the chat. */
public class MediaPreviewActivity extends DialogToastActivity {

    public static Intent createIntent(Context context, Uri uri, String jid) {
        return new Intent(context, MediaPreviewActivity.class).setData(uri).putExtra("jid", jid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.media_preview_container, MediaPreviewFragment.newInstance(getIntent().getData())).commitNow();
        }
        findViewById(R.id.media_preview_send).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
                finish();
            }
        });
    }
}
