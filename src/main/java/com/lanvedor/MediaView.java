package com.lanvedor;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen media viewer: swipes through a chat's pictures, opened at the tapped one. A tap
 * shows or hides the controls; a picture whose file is missing shows a toast.
 */
public class MediaView extends MediaViewBase {
    static final String EXTRA_JID = "jid";
    static final String EXTRA_KEY_ID = "key_id";
    static final String EXTRA_FROM_ME = "from_me";

    final List<FMessageImage> messages = new ArrayList<>();
    public ProtocolMessage currentMessage;
    ViewPager pager;
    TextView positionView;

    public static Intent createIntent(Context context, ProtocolMessage message) {
        return new Intent(context, MediaView.class).putExtra(EXTRA_JID, message.key.remoteJid.rawString)
                .putExtra(EXTRA_KEY_ID, message.key.id).putExtra(EXTRA_FROM_ME, message.key.fromMe);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_view);
        Jid jid = JidFactory.getInstance().fromString(getIntent().getStringExtra(EXTRA_JID));
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(jid, getIntent().getBooleanExtra(EXTRA_FROM_ME, false), getIntent().getStringExtra(EXTRA_KEY_ID));
        int start = 0;
        for (ProtocolMessage message : MessageStore.getInstance().getMessages(jid)) {
            if (message instanceof FMessageImage) {
                if (message.key.equals(key)) {
                    start = messages.size();
                }
                messages.add((FMessageImage) message);
            }
        }
        positionView = (TextView) findViewById(R.id.media_view_position);
        pager = (ViewPager) findViewById(R.id.media_view_pager);
        pager.setAdapter(new MediaPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        pager.setCurrentItem(start, false);
        showPosition(start);
    }

    void showPosition(int position) {
        if (messages.isEmpty()) {
            return;
        }
        FMessageImage message = messages.get(position);
        currentMessage = message;
        positionView.setText(getString(R.string.media_view_position, position + 1, messages.size()));
        if (message.file == null || !message.file.exists()) {
            Toast.makeText(this, R.string.media_view_file_missing, Toast.LENGTH_SHORT).show();
        }
    }

    final class MediaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(MediaView.this);
            FMessageImage message = messages.get(position);
            if (message.file != null && message.file.exists()) {
                image.setImageBitmap(BitmapFactory.decodeFile(message.file.getPath()));
            }
            image.setOnClickListener(new ToggleControlsClickListener(MediaView.this));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
