/*
 * Callback contract for handling a URI within a given context.
 */
package com.lanvedor;

import android.content.Context;
import android.net.Uri;

public interface ConversationUriHandler {
    void handleUri(Context context, Uri uri);
}
