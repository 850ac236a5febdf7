package com.google.c;

/**
 * Stands in for the obfuscated extension registry of an outside protobuf-lite runtime. The
 * messages that use it declare no extensions, so it is passed along empty.
 */
public final class i {
}
