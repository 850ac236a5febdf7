package com.lanvedor.data;

/**
 * The payload of a system message that tells of a profile photo change.
 */
public final class ProfilePhotoChange {
}
