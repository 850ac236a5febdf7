package com.lanvedor.doodle.shapes;

/**
 * A pick from the shape picker that the screen hosting the doodle handles itself instead of
 * drawing it on the doodle.
 */
public abstract class ExternalShape extends Shape {
}
