package android.support.design.widget;

/**
 * Stands in for an obfuscated class of an outside protobuf-lite runtime that a decompiler placed
 * in the design library's package (the real design library 28.0.0 has no such class). Its nested
 * c is the marker that generated messages, builders and enum value maps implement; it has no
 * methods.
 */
public final class e {
    private e() {
    }

    public interface c<T> {
    }
}
