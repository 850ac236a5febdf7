package com.lanvedor.contact.photos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.lanvedor.R;
import com.lanvedor.data.Contact;
import com.lanvedor.util.BackgroundExecutor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contact photos: the phone book's photo of the contact's number, read off the main thread; until
 * it comes, or without one, the view shows the plain avatar.
 */
public final class ContactPhotoManager {
    private static volatile ContactPhotoManager instance;
    final BackgroundExecutor executor = BackgroundExecutor.getInstance();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ContactPhotoManager getInstance() {
        if (instance == null) {
            synchronized (ContactPhotoManager.class) {
                if (instance == null) {
                    instance = new ContactPhotoManager();
                }
            }
        }
        return instance;
    }

    public ContactPhotoLoader newLoader(Context context) {
        return new ContactPhotoLoader(this, context.getContentResolver());
    }

    /** The phone book's photo of a number ("+" and digits), or null when it has none. */
    public static Bitmap readPhoto(ContentResolver resolver, String number) {
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = resolver.query(lookup, new String[] {ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor == null) {
            return null;
        }
        long id;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            id = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id)));
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Told when a photo has been put into its view. */
    public interface PhotoCallback {
        void onPhotoLoaded(ImageView view, Bitmap photo);
    }

    /** Puts contacts' photos into image views; a view reused for another contact drops the old load. */
    public static final class ContactPhotoLoader {
        private final ContactPhotoManager manager;
        private final ContentResolver resolver;

        ContactPhotoLoader(ContactPhotoManager manager, ContentResolver resolver) {
            this.manager = manager;
            this.resolver = resolver;
        }

        volatile boolean cancelled;

        /** Drops the loads still under way; their photos are not put into the views. */
        public void cancel() {
            cancelled = true;
        }

        /** Its loads run on the manager's shared executor, so the loader itself holds nothing to free. */
        public void release() {
        }

        public void loadPhoto(Contact contact, ImageView view, boolean round, PhotoCallback callback) {
            cancelled = false;
            view.setImageResource(R.drawable.avatar_contact);
            view.setTag(R.id.photo_contact, contact.jid);
            manager.executor.execute(new LoadPhotoTask(manager, this, resolver, contact, view, callback));
        }
    }

    static final class LoadPhotoTask implements Runnable {
        private final ContactPhotoManager manager;
        private final ContentResolver resolver;
        final Contact contact;
        final ImageView view;
        final PhotoCallback callback;
        Bitmap photo;

        final ContactPhotoLoader loader;

        LoadPhotoTask(ContactPhotoManager manager, ContactPhotoLoader loader, ContentResolver resolver, Contact contact, ImageView view, PhotoCallback callback) {
            this.manager = manager;
            this.loader = loader;
            this.resolver = resolver;
            this.contact = contact;
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void run() {
            String raw = contact.jid.rawString;
            photo = readPhoto(resolver, "+" + raw.substring(0, raw.indexOf('@')));
            if (photo != null) {
                manager.mainHandler.post(new ShowPhotoRunnable(this));
            }
        }
    }

    static final class ShowPhotoRunnable implements Runnable {
        private final LoadPhotoTask task;

        ShowPhotoRunnable(LoadPhotoTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task.loader.cancelled || !task.contact.jid.equals(task.view.getTag(R.id.photo_contact))) {
                return;
            }
            task.view.setImageBitmap(task.photo);
            if (task.callback != null) {
                task.callback.onPhotoLoaded(task.view, task.photo);
            }
        }
    }

    /** The picture in the file, scaled to a size-wide square with corners of the radius; null when unreadable. */
    public static Bitmap getRoundRectBitmap(int size, float radius, java.io.File file) {
        Bitmap source = android.graphics.BitmapFactory.decodeFile(file.getPath());
        if (source == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(Bitmap.createScaledBitmap(source, size, size, true), android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new android.graphics.RectF(0, 0, size, size), radius, radius, paint);
        return result;
    }
}
