package com.lanvedor;

/**
 * How a styled text (a text status) is drawn: background and text colours (ARGB), the font, and
 * the link preview's thumbnail.
 */
public final class TextData {
    public int backgroundColor;
    public int textColor;
    /** An E2E.ExtendedTextMessage.FontType value. */
    public int fontStyle;
    public byte[] thumbnail;
}
