package com.lanvedor;

import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanvedor.core.AppConfig;

/**
 * A link in a message's text: drawn in the row's link colour, and a tap hands its url to the
 * chat's uri handler.
 */
public class ClickableLinkSpan extends ClickableSpan {
    protected final RowExecutor rowExecutor;
    protected final AppConfig appConfig;
    protected final ConversationUriHandler uriHandler;
    protected final String url;
    protected final int textColor;
    protected final int warningColor;
    protected final int pressedBackgroundColor;

    public ClickableLinkSpan(RowExecutor rowExecutor, AppConfig appConfig, ConversationUriHandler uriHandler, String url, int textColor, int warningColor, int pressedBackgroundColor) {
        this.rowExecutor = rowExecutor;
        this.appConfig = appConfig;
        this.uriHandler = uriHandler;
        this.url = url;
        this.textColor = textColor;
        this.warningColor = warningColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    @Override
    public final void onClick(View widget) {
        handleClick(widget);
    }

    /** Opens the link through the uri handler. */
    public void handleClick(View v) {
        uriHandler.handleUri(v.getContext(), Uri.parse(url));
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(textColor);
        paint.setUnderlineText(true);
    }
}
