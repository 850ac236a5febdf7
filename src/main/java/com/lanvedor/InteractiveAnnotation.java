package com.lanvedor;

/**
 * A tappable area drawn over a status photo or video.
 */
public final class InteractiveAnnotation {
}
