package com.lanvedor;

import android.text.method.LinkMovementMethod;

/** Moves through and opens the links of a text label (TextEmojiLabel.setLinkHandler). */
public class LinkHandler extends LinkMovementMethod {
}
