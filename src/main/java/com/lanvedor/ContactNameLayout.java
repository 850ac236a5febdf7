package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A chat's name in its title bar, followed by the verified mark when the name is a verified
 * business name.
 */
public class ContactNameLayout extends LinearLayout {
    public TextView textView;
    public ImageView verifiedView;

    public ContactNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.conversation_contact_name);
        verifiedView = (ImageView) findViewById(R.id.conversation_contact_verified);
    }

    public void setTitle(CharSequence title) {
        textView.setText(title);
    }

    /** 1 shows the verified mark, 0 hides it. */
    public void setVerifiedState(int state) {
        verifiedView.setVisibility(state == 1 ? VISIBLE : GONE);
    }
}
