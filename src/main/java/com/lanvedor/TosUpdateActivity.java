package com.lanvedor;

import android.os.Bundle;
import android.view.View;

/**
 * Shows the updated terms of service; agreeing accepts them and closes the screen.
 */
public class TosUpdateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tos_update);
        findViewById(R.id.tos_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TosManager.getInstance().accept();
                finish();
            }
        });
    }
}
