/*
 * Defines a connection telemetry record and its nested records for app, version, device, device
 * capabilities and network details. Each record can read itself from a tag stream, write itself
 * field by field, report its encoded size and be built through a builder. Every record keeps an
 * int bitmask of which optional fields were set, and the writer, the size method and the merge
 * step all consult it, so a scalar or nested field whose bit is clear is neither written nor
 * counted. Parsing runs inside the dispatch method a(int, Object, Object): it loops over tags,
 * stores each recognised value and sets its bit, passes numbers that no enum accepts to super.a
 * with the field number, and hands any other tag to a(tag, input). Nested records are read through
 * getters that return the type's shared DEFAULT_INSTANCE in place of null, and builders call b()
 * before each change, then write straight into the instance cast from a.
 */
package com.lanvedor.telemetry;

import java.io.IOException;

/**
 * Top-level record: holds its own scalars, two repeated int lists (states and codes) and three
 * nested records, and routes creation, merging, parsing and parser lookup through the overridden
 * a(int, Object, Object). Enum-typed fields are stored as raw ints; the parser stores a number
 * only after the matching forNumber accepts it, and setNetworkType copies the enum's own value.
 */
public final class ConnectionEvent extends com.google.c.k<ConnectionEvent, ConnectionEvent.ConnectionEventBuilder> implements android.support.design.widget.e.c {
    /**
     * Built at most once, on the first request that reaches case 8 of the dispatch switch;
     * volatile so the unlocked first check in that case sees a reference that the locked branch
     * finished assigning.
     */
    private static volatile com.google.c.b_2 PARSER;
    /**
     * Turns a stored Integer into a ConnectionState and never yields null: a number that forNumber
     * rejects falls back to NONE. For example 0 gives NONE through forNumber and 7 gives NONE
     * through the fallback. The cast to Integer throws ClassCastException for any other boxed
     * type.
     */
    private static final com.google.c.m.c.a_2<Integer, ConnectionState> stateConverter = new com.google.c.m.c.a_2() {
        @Override
        public final Object a(Object number) {
            ConnectionState state = ConnectionState.forNumber(((Integer) number).intValue());
            return state == null ? ConnectionState.NONE : state;
        }
    };
    /**
     * Shared empty instance, created before the static block below runs d() on it. Getters return
     * it in place of a null nested field of this type, the builder starts from it, and the
     * dispatch method returns it from cases 2 and 7 and after a parse.
     */
    public static final ConnectionEvent DEFAULT_INSTANCE = new ConnectionEvent();
    /**
     * Presence bits, one per optional field: 1 timestamp, 2 flag, 4 appInfo, 8 deviceInfo, 16
     * name, 32 durationMs, 64 retry, 128 extension, 256 networkType, 512 reconnectCause, 1024
     * networkInfo, 2048 count. The bit order does not follow field numbers: extension holds bit
     * 128 yet is field 30 and is written last. The lists states and codes have no bit.
     */
    public int bitField0;
    /**
     * Field 1, read from tag 8; only meaningful while bit 1 is set, because the writer and size
     * method skip it otherwise.
     */
    public long timestamp;
    public boolean flag;
    /**
     * Field 5; stays null until parsed or set, so readers go through getAppInfo, which substitutes
     * AppInfo.DEFAULT_INSTANCE.
     */
    public AppInfo appInfo;
    public DeviceInfo deviceInfo;
    /**
     * Field 9, read from tag 77; the size method adds a constant for it, so its size contribution
     * never depends on the value held.
     */
    public int durationMs;
    public boolean retry;
    /**
     * Field 30 with bit 128; the parser stores only 0, 1 or 2, the numbers ExtensionType accepts.
     */
    private int extension;
    /**
     * Field 12 with bit 256; the parser stores only numbers NetworkType accepts, which are 0, 1
     * and 100 to 112.
     */
    private int networkType;
    /**
     * Field 13 with bit 512; the parser stores only 0 to 5, the range ReconnectCause accepts.
     */
    private int reconnectCause;
    /**
     * Field 15 with bit 1024; null until a tag 122 record arrives, and read through
     * getNetworkInfo.
     */
    private NetworkInfo networkInfo;
    /**
     * Field 16 with bit 2048, read from tag 128 with no range check.
     */
    private int count;
    /**
     * Repeated field 4 with no presence bit: the writer emits every element and the size method
     * counts every element. The parser appends only values ConnectionState accepts, which is only
     * 0.
     */
    private com.google.c.m.b_2 states = com.google.c.l.b;
    /**
     * Field 7 with bit 16; starts empty so an unset name is never null, and setName refuses null.
     */
    private String name = "";
    /**
     * Repeated field 14 with no presence bit; unlike states, parsed values are appended without
     * any enum check.
     */
    private com.google.c.m.b_2 codes = com.google.c.l.b;

    static {
        // Runs d() on the shared default once, during class initialisation, after the field
        // initialisers above have built it.
        DEFAULT_INSTANCE.d();
    }

    /**
     * Private, so new instances come only from case 1 of the dispatch switch or from the static
     * DEFAULT_INSTANCE.
     */
    private ConnectionEvent() {
    }

    /**
     * Each has* helper tests one bit of bitField0; a set bit means a setter or the parser assigned
     * the value, even if it equals the default. For example setTimestamp(0) sets bit 1, so a
     * timestamp of 0 is still written.
     */
    private boolean hasTimestamp() {
        return (this.bitField0 & 1) == 1;
    }

    private boolean hasFlag() {
        return (this.bitField0 & 2) == 2;
    }

    private boolean hasName() {
        return (this.bitField0 & 16) == 16;
    }

    private boolean hasDurationMs() {
        return (this.bitField0 & 32) == 32;
    }

    private boolean hasRetry() {
        return (this.bitField0 & 64) == 64;
    }

    private boolean hasExtension() {
        return (this.bitField0 & 128) == 128;
    }

    private boolean hasNetworkType() {
        return (this.bitField0 & 256) == 256;
    }

    private boolean hasReconnectCause() {
        return (this.bitField0 & 512) == 512;
    }

    /**
     * Private getter that never returns null, used by the writer and size method only after bit
     * 1024 confirms presence; a null field yields NetworkInfo.DEFAULT_INSTANCE.
     */
    private NetworkInfo getNetworkInfo() {
        return this.networkInfo == null ? NetworkInfo.DEFAULT_INSTANCE : this.networkInfo;
    }

    private boolean hasCount() {
        return (this.bitField0 & 2048) == 2048;
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        // Locals for the parse branch: done stops the read loop, tag is the tag just read, value
        // holds a number awaiting its enum check, and oldLimit keeps what input.b returned so it
        // can be written back to input.j after a run.
        boolean done = false;
        int tag;
        int value;
        int oldLimit;
        switch (n.a[method - 1]) {
            case 1:
                return new ConnectionEvent();
            case 2:
                return DEFAULT_INSTANCE;
            case 3:
                // Calls b() on both lists and nothing else; the scalar fields and nested records
                // are left as they are.
                this.states.b();
                this.codes.b();
                return null;
            case 4:
                // The byte argument only selects the package-visible constructor, which delegates
                // to the private one seeded from DEFAULT_INSTANCE.
                return new ConnectionEventBuilder((byte) 0);
            case 5:
                // Merge: each scalar goes to visitor.a with its own presence bit and the other
                // record's, and each list or nested record goes as a pair without bits; whatever
                // the visitor returns replaces the field.
                com.google.c.k.i visitor = (com.google.c.k.i) arg0;
                ConnectionEvent other = (ConnectionEvent) arg1;
                this.timestamp = visitor.a(hasTimestamp(), this.timestamp, other.hasTimestamp(), other.timestamp);
                this.flag = visitor.a(hasFlag(), this.flag, other.hasFlag(), other.flag);
                this.states = visitor.a(this.states, other.states);
                this.appInfo = visitor.a(this.appInfo, other.appInfo);
                this.deviceInfo = visitor.a(this.deviceInfo, other.deviceInfo);
                this.name = visitor.a(hasName(), this.name, other.hasName(), other.name);
                this.durationMs = visitor.a(hasDurationMs(), this.durationMs, other.hasDurationMs(), other.durationMs);
                this.retry = visitor.a(hasRetry(), this.retry, other.hasRetry(), other.retry);
                this.extension = visitor.a(hasExtension(), this.extension, other.hasExtension(), other.extension);
                this.networkType = visitor.a(hasNetworkType(), this.networkType, other.hasNetworkType(), other.networkType);
                this.reconnectCause = visitor.a(hasReconnectCause(), this.reconnectCause, other.hasReconnectCause(), other.reconnectCause);
                this.codes = visitor.a(this.codes, other.codes);
                this.networkInfo = visitor.a(this.networkInfo, other.networkInfo);
                this.count = visitor.a(hasCount(), this.count, other.hasCount(), other.count);
                // Only for the visitor com.google.c.k.g.a are the other record's bits OR-ed in, so
                // after that merge a field counts as present if either side had it; with any other
                // visitor bitField0 stays as it was.
                if (visitor == com.google.c.k.g.a) {
                    this.bitField0 |= other.bitField0;
                }
                return this;
            case 6:
                // Parse: reads tags until tag 0 or until a(tag, input) returns false, filling this
                // instance in place. Each recognised case ends with continue to go straight to the
                // next tag; only a break out of the switch reaches the statement that sets done.
                com.google.c.f input = (com.google.c.f) arg0;
                com.google.c.i extensionRegistry = (com.google.c.i) arg1;
                while (!done) {
                    try {
                        tag = input.a();
                        switch (tag) {
                            case 0:
                                break;
                            // Tags pair with the field numbers the writer uses: tag 8 feeds
                            // timestamp, written as field 1, tag 24 feeds flag, written as field
                            // 3, and so on at eight times the field number, plus 2 on the run,
                            // string and nested-record tags and 5 on durationMs's tag 77.
                            case 8:
                                this.bitField0 |= 1;
                                this.timestamp = input.f();
                                continue;
                            case 24:
                                this.bitField0 |= 2;
                                this.flag = input.b();
                                continue;
                            case 32:
                                // Single-value form of states: if states.a() is false the list is
                                // first replaced with com.google.c.k.a(states), then the value is
                                // appended only when ConnectionState accepts it. Example: value 0
                                // is appended; value 3 goes to super.a(4, 3) and the list is
                                // unchanged.
                                if (!this.states.a()) {
                                    this.states = com.google.c.k.a(this.states);
                                }
                                value = input.e();
                                if (ConnectionState.forNumber(value) == null) {
                                    super.a(4, value);
                                    continue;
                                }
                                this.states.c(value);
                                continue;
                            case 34:
                                if (!this.states.a()) {
                                    this.states = com.google.c.k.a(this.states);
                                }
                                // Run form of states under tag 34: a length is read and passed to
                                // input.b, whose result is kept in oldLimit; values are then read
                                // while input.i() stays above zero, each filtered like the
                                // single-value form. The list is replaced before the run even when
                                // the run turns out empty.
                                oldLimit = input.b(input.e());
                                while (input.i() > 0) {
                                    value = input.e();
                                    if (ConnectionState.forNumber(value) == null) {
                                        super.a(4, value);
                                    } else {
                                        this.states.c(value);
                                    }
                                }
                                // Writes oldLimit back to input.j and then calls
                                // com.google.c.f.k(input), in that order, before the next tag is
                                // read.
                                input.j = oldLimit;
                                com.google.c.f.k(input);
                                continue;
                            case 42:
                                // Nested appInfo under tag 42: if bit 4 is already set, the
                                // existing record's f() is kept as a builder, the new record is
                                // read with extensionRegistry, then passed to that builder's a_6,
                                // and the builder's c() result replaces appInfo. On a first
                                // occurrence the new record is used alone, and bit 4 is set only
                                // after the read returns.
                                AppInfo.AppInfoBuilder appInfoBuilder = (this.bitField0 & 4) == 4 ? (AppInfo.AppInfoBuilder) this.appInfo.f() : null;
                                this.appInfo = (AppInfo) input.a(AppInfo.DEFAULT_INSTANCE.c(), extensionRegistry);
                                if (appInfoBuilder != null) {
                                    appInfoBuilder.a_6(this.appInfo);
                                    this.appInfo = (AppInfo) appInfoBuilder.c();
                                }
                                this.bitField0 |= 4;
                                continue;
                            case 50:
                                // Same pattern for deviceInfo under tag 50, keyed on bit 8.
                                DeviceInfo.DeviceInfoBuilder deviceInfoBuilder = (this.bitField0 & 8) == 8 ? (DeviceInfo.DeviceInfoBuilder) this.deviceInfo.f() : null;
                                this.deviceInfo = (DeviceInfo) input.a(DeviceInfo.DEFAULT_INSTANCE.c(), extensionRegistry);
                                if (deviceInfoBuilder != null) {
                                    deviceInfoBuilder.a_6(this.deviceInfo);
                                    this.deviceInfo = (DeviceInfo) deviceInfoBuilder.c();
                                }
                                this.bitField0 |= 8;
                                continue;
                            case 58:
                                // The text is stored as read, with no check on length or content;
                                // a later tag 58 overwrites it.
                                String text = input.c();
                                this.bitField0 |= 16;
                                this.name = text;
                                continue;
                            case 77:
                                this.bitField0 |= 32;
                                // durationMs is read with input.g(), a different reader from the
                                // input.e() used for count, the lists and the enum numbers.
                                this.durationMs = input.g();
                                continue;
                            case 80:
                                this.bitField0 |= 64;
                                this.retry = input.b();
                                continue;
                            case 96:
                                value = input.e();
                                // Enum fields take one path: a number NetworkType rejects goes to
                                // super.a with field number 12 and neither the field nor bit 256
                                // changes. Example: 111 is stored with bit 256 set; 50 goes to
                                // super.a(12, 50).
                                if (NetworkType.forNumber(value) == null) {
                                    super.a(12, value);
                                    continue;
                                }
                                this.bitField0 |= 256;
                                this.networkType = value;
                                continue;
                            case 104:
                                value = input.e();
                                // reconnectCause keeps 0 to 5 with bit 512; 6 and above, or a
                                // negative, go to super.a(13, value).
                                if (ReconnectCause.forNumber(value) == null) {
                                    super.a(13, value);
                                    continue;
                                }
                                this.bitField0 |= 512;
                                this.reconnectCause = value;
                                continue;
                            case 112:
                                // Single-value form of codes under tag 112: any number is
                                // appended, after the same replacement of the list when codes.a()
                                // is false.
                                if (!this.codes.a()) {
                                    this.codes = com.google.c.k.a(this.codes);
                                }
                                this.codes.c(input.e());
                                continue;
                            case 114:
                                // Run form of codes under tag 114: unlike the states run, the list
                                // is replaced only when codes.a() is false and input.i() is above
                                // zero, so an empty run leaves the list untouched.
                                oldLimit = input.b(input.e());
                                if (!(this.codes.a() || input.i() <= 0)) {
                                    this.codes = com.google.c.k.a(this.codes);
                                }
                                while (input.i() > 0) {
                                    this.codes.c(input.e());
                                }
                                // Same write-back of oldLimit to input.j and call to
                                // com.google.c.f.k as in the states run.
                                input.j = oldLimit;
                                com.google.c.f.k(input);
                                continue;
                            case 122:
                                // networkInfo under tag 122 follows the appInfo pattern, keyed on
                                // bit 1024.
                                NetworkInfo.NetworkInfoBuilder networkInfoBuilder = (this.bitField0 & 1024) == 1024 ? (NetworkInfo.NetworkInfoBuilder) this.networkInfo.f() : null;
                                this.networkInfo = (NetworkInfo) input.a(NetworkInfo.DEFAULT_INSTANCE.c(), extensionRegistry);
                                if (networkInfoBuilder != null) {
                                    networkInfoBuilder.a_6(this.networkInfo);
                                    this.networkInfo = (NetworkInfo) networkInfoBuilder.c();
                                }
                                this.bitField0 |= 1024;
                                continue;
                            case 128:
                                this.bitField0 |= 2048;
                                this.count = input.e();
                                continue;
                            case 240:
                                value = input.e();
                                // extension arrives under tag 240 though it holds bit 128; a
                                // number ExtensionType rejects, such as 3, goes to super.a(30, 3).
                                if (ExtensionType.forNumber(value) == null) {
                                    super.a(30, value);
                                    continue;
                                }
                                this.bitField0 |= 128;
                                this.extension = value;
                                continue;
                            default:
                                // Any other tag is offered to a(tag, input): true means it was
                                // consumed and reading goes on, false breaks out of the switch and
                                // ends the loop.
                                if (!a(tag, input)) {
                                    break;
                                }
                                continue;
                        }
                        // Reached only by a break from the switch, that is tag 0 or an unknown tag
                        // that a(tag, input) refused.
                        done = true;
                    } catch (com.google.c.n e) {
                        e.unfinishedMessage = this;
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        com.google.c.n exception = new com.google.c.n(e.getMessage());
                        exception.unfinishedMessage = this;
                        throw new RuntimeException(exception);
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                // After a finished parse this case falls to the final return of DEFAULT_INSTANCE,
                // not this; the parsed values live in the instance the method was called on.
                break;
            case 7:
                // Case 7 does nothing and also returns DEFAULT_INSTANCE.
                break;
            case 8:
                // Double-checked creation of PARSER: the unlocked check skips locking once it
                // exists, and the second check under the class lock stops two threads from each
                // creating one.
                if (PARSER == null) {
                    synchronized (ConnectionEvent.class) {
                        if (PARSER == null) {
                            PARSER = new com.google.c.k.b_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public final void a(com.google.c.g output) throws com.google.c.g.b_2, com.google.c.n {
        int index = 0;
        if ((this.bitField0 & 1) == 1) {
            output.a(1, this.timestamp);
        }
        if ((this.bitField0 & 2) == 2) {
            output.a(3, this.flag);
        }
        for (int stateIndex = 0; stateIndex < this.states.size(); stateIndex++) {
            output.b(4, this.states.b(stateIndex));
        }
        if ((this.bitField0 & 4) == 4) {
            // Written through getAppInfo, which returns AppInfo.DEFAULT_INSTANCE if the field is
            // null.
            output.a(5, getAppInfo());
        }
        if ((this.bitField0 & 8) == 8) {
            output.a(6, getDeviceInfo());
        }
        if ((this.bitField0 & 16) == 16) {
            output.a(7, this.name);
        }
        if ((this.bitField0 & 32) == 32) {
            // durationMs uses output.d, unlike the other int fields written with output.b or
            // output.c.
            output.d(9, this.durationMs);
        }
        if ((this.bitField0 & 64) == 64) {
            output.a(10, this.retry);
        }
        if ((this.bitField0 & 256) == 256) {
            output.b(12, this.networkType);
        }
        if ((this.bitField0 & 512) == 512) {
            output.b(13, this.reconnectCause);
        }
        while (index < this.codes.size()) {
            output.b(14, this.codes.b(index));
            index++;
        }
        if ((this.bitField0 & 1024) == 1024) {
            output.a(15, getNetworkInfo());
        }
        if ((this.bitField0 & 2048) == 2048) {
            output.c(16, this.count);
        }
        // extension is written after count because 30 is the largest field number, even though its
        // bit 128 sits between retry and networkType.
        if ((this.bitField0 & 128) == 128) {
            output.b(30, this.extension);
        }
        // Unknown fields are written after all known ones.
        this.unknownFields.a(output);
    }

    @Override
    public final int i() {
        int memoized = this.b;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if ((this.bitField0 & 1) == 1) {
            size = 0 + com.google.c.g.d(1, this.timestamp);
        }
        if ((this.bitField0 & 2) == 2) {
            // flag's term depends only on its field number, so true and false give the same size;
            // retry works the same way.
            size += com.google.c.g.f(3);
        }
        int statesSize = 0;
        for (int index = 0; index < this.states.size(); index++) {
            statesSize += com.google.c.g.h(this.states.b(index));
        }
        // Adds states.size() on top of the per-value g.h terms, one per element to match the
        // writer's one write per element. Example: states [0, 0] adds g.h(0) twice plus 2.
        size = size + statesSize + this.states.size();
        if ((this.bitField0 & 4) == 4) {
            size += com.google.c.g.b(5, getAppInfo());
        }
        if ((this.bitField0 & 8) == 8) {
            size += com.google.c.g.b(6, getDeviceInfo());
        }
        if ((this.bitField0 & 16) == 16) {
            size += com.google.c.g.b(7, this.name);
        }
        if ((this.bitField0 & 32) == 32) {
            // durationMs adds g.g(9) plus a constant 4, so 0 and 1000000 count the same.
            size += com.google.c.g.g(9) + 4;
        }
        if ((this.bitField0 & 64) == 64) {
            size += com.google.c.g.f(10);
        }
        if ((this.bitField0 & 256) == 256) {
            size += com.google.c.g.g(12, this.networkType);
        }
        if ((this.bitField0 & 512) == 512) {
            size += com.google.c.g.g(13, this.reconnectCause);
        }
        int codesSize = 0;
        for (int index = 0; index < this.codes.size(); index++) {
            codesSize += com.google.c.g.h(this.codes.b(index));
        }
        // codes use the same per-element sum plus one per element as states.
        size = (size + codesSize) + this.codes.size();
        if ((this.bitField0 & 1024) == 1024) {
            size += com.google.c.g.b(15, getNetworkInfo());
        }
        if ((this.bitField0 & 2048) == 2048) {
            size += com.google.c.g.f(16, this.count);
        }
        if ((this.bitField0 & 128) == 128) {
            size += com.google.c.g.g(30, this.extension);
        }
        // Unknown fields are added last, then the total is stored in b so the next call returns it
        // directly.
        size += this.unknownFields.d();
        this.b = size;
        return size;
    }

    /**
     * Getter that never returns null: DeviceInfo.DEFAULT_INSTANCE stands in while deviceInfo is
     * null; the writer, size method and builder getter all read through it.
     */
    public final DeviceInfo getDeviceInfo() {
        return this.deviceInfo == null ? DeviceInfo.DEFAULT_INSTANCE : this.deviceInfo;
    }

    /**
     * Returns AppInfo.DEFAULT_INSTANCE while appInfo is null, so callers can read nested fields
     * without a null check.
     */
    public final AppInfo getAppInfo() {
        return this.appInfo == null ? AppInfo.DEFAULT_INSTANCE : this.appInfo;
    }

    /**
     * Nested record with two optional fields, source (field 15, bit 1) and verified (field 16, bit
     * 2), using the same dispatch, write and size scheme as the enclosing record. Its field
     * numbers start at 15 rather than 1, so its tags are 120 and 128.
     */
    public static final class NetworkInfo extends com.google.c.k<NetworkInfo, NetworkInfo.NetworkInfoBuilder> implements android.support.design.widget.e.c {
        private static volatile com.google.c.b_2 PARSER;
        public static final NetworkInfo DEFAULT_INSTANCE = new NetworkInfo();
        private int bitField0;
        /**
         * Holds only a number NetworkSource accepts, 0 to 4, when set by the parser.
         */
        private int source;
        private boolean verified;

        /**
         * Names for the numbers kept in NetworkInfo.source; forNumber maps 0 to 4 and returns null
         * for anything else.
         */
        public enum NetworkSource implements com.google.c.m.a_2 {
            SYSTEM(0),
            GOOGLE(1),
            HARDCODED(2),
            OVERRIDE(3),
            FALLBACK(4);

            private static final android.support.design.widget.e.c<NetworkSource> internalValueMap = new android.support.design.widget.e.c<NetworkSource>() {
            };
            /**
             * Number stored in NetworkInfo.source for this constant.
             */
            final int value;

            private NetworkSource(int value) {
                this.value = value;
            }

            /**
             * Example: 2 gives HARDCODED; 5 or -1 gives null, which the parser treats as
             * unrecognised.
             */
            public static NetworkSource forNumber(int number) {
                switch (number) {
                    case 0:
                        return SYSTEM;
                    case 1:
                        return GOOGLE;
                    case 2:
                        return HARDCODED;
                    case 3:
                        return OVERRIDE;
                    case 4:
                        return FALLBACK;
                    default:
                        return null;
                }
            }
        }

        static {
            // Runs d() once on this type's shared default during class initialisation.
            DEFAULT_INSTANCE.d();
        }

        private NetworkInfo() {
        }

        private boolean hasSource() {
            return (this.bitField0 & 1) == 1;
        }

        private boolean hasVerified() {
            return (this.bitField0 & 2) == 2;
        }

        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            int tag;
            switch (n.a[method - 1]) {
                case 1:
                    return new NetworkInfo();
                case 2:
                    return DEFAULT_INSTANCE;
                case 3:
                    return null;
                case 4:
                    return new NetworkInfoBuilder((byte) 0);
                case 5:
                    com.google.c.k.i visitor = (com.google.c.k.i) arg0;
                    NetworkInfo other = (NetworkInfo) arg1;
                    // Each field goes to the visitor with both presence bits; bits are OR-ed in
                    // only for the visitor com.google.c.k.g.a.
                    this.source = visitor.a(hasSource(), this.source, other.hasSource(), other.source);
                    this.verified = visitor.a(hasVerified(), this.verified, other.hasVerified(), other.verified);
                    if (visitor == com.google.c.k.g.a) {
                        this.bitField0 |= other.bitField0;
                    }
                    return this;
                case 6:
                    com.google.c.f input = (com.google.c.f) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            // An if chain stands in for the switch: tag 0 ends the loop, tags 120
                            // and 128 fill source and verified, and any other tag goes to a(tag,
                            // input), whose false result also ends the loop.
                            tag = input.a();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 120) {
                                int value = input.e();
                                // A number outside 0 to 4 goes to super.a(15, value) and leaves
                                // source and bit 1 untouched. Example: 7 is passed on; 3 is stored
                                // with bit 1.
                                if (NetworkSource.forNumber(value) == null) {
                                    super.a(15, value);
                                } else {
                                    this.bitField0 |= 1;
                                    this.source = value;
                                }
                            } else if (tag == 128) {
                                this.bitField0 |= 2;
                                this.verified = input.b();
                            } else if (!a(tag, input)) {
                                done = true;
                            }
                        } catch (com.google.c.n e) {
                            e.unfinishedMessage = this;
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            com.google.c.n exception = new com.google.c.n(e.getMessage());
                            exception.unfinishedMessage = this;
                            throw new RuntimeException(exception);
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    // Returns DEFAULT_INSTANCE after parsing, as in the enclosing record.
                    break;
                case 7:
                    break;
                case 8:
                    if (PARSER == null) {
                        synchronized (NetworkInfo.class) {
                            if (PARSER == null) {
                                PARSER = new com.google.c.k.b_2<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        @Override
        public final void a(com.google.c.g output) throws com.google.c.g.b_2, com.google.c.n {
            if ((this.bitField0 & 1) == 1) {
                output.b(15, this.source);
            }
            if ((this.bitField0 & 2) == 2) {
                output.a(16, this.verified);
            }
            this.unknownFields.a(output);
        }

        @Override
        public final int i() {
            // Cached in b with -1 as not computed; verified's term depends only on its field
            // number, not on true or false.
            int memoized = this.b;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if ((this.bitField0 & 1) == 1) {
                size = com.google.c.g.g(15, this.source) + 0;
            }
            if ((this.bitField0 & 2) == 2) {
                size += com.google.c.g.f(16);
            }
            size += this.unknownFields.d();
            this.b = size;
            return size;
        }

        /**
         * Builder with no setters of its own here; it starts from NetworkInfo.DEFAULT_INSTANCE
         * through the private constructor, and the byte constructor called from case 4 delegates
         * to it.
         */
        public static final class NetworkInfoBuilder extends com.google.c.k.a_2<NetworkInfo, NetworkInfoBuilder> implements android.support.design.widget.e.c {
            private NetworkInfoBuilder() {
                super(NetworkInfo.DEFAULT_INSTANCE);
            }

            NetworkInfoBuilder(byte unused) {
                this();
            }
        }
    }

    /**
     * Nested application description: platform and releaseChannel as enum numbers, version as a
     * nested record, and nine strings, with fields 1 to 12 each guarded by one bit. Outside
     * parsing its builder sets the fields, and every string setter refuses null.
     */
    public static final class AppInfo extends com.google.c.k<AppInfo, AppInfo.AppInfoBuilder> implements android.support.design.widget.e.c {
        private static volatile com.google.c.b_2 PARSER;
        public static final AppInfo DEFAULT_INSTANCE = new AppInfo();
        /**
         * Bits: 1 platform, 2 version, 4 packageName, 8 installSource, 16 locale, 32 country, 64
         * language, 128 osBuild, 256 carrier, 512 releaseChannel, 1024 sessionToken, 2048
         * abTestGroup; field n always uses bit 1 << (n - 1).
         */
        public int bitField0;
        private int platform;
        /**
         * Field 2; null until set or parsed, and read through getVersion.
         */
        public AppVersion version;
        private int releaseChannel;
        /**
         * String fields start empty, so none is null by default, and their setters throw
         * NullPointerException on null.
         */
        private String packageName = "";
        private String installSource = "";
        private String locale = "";
        private String country = "";
        private String language = "";
        private String osBuild = "";
        private String carrier = "";
        private String sessionToken = "";
        private String abTestGroup = "";

        static {
            DEFAULT_INSTANCE.d();
        }

        private AppInfo() {
        }

        private boolean hasPlatform() {
            return (this.bitField0 & 1) == 1;
        }

        private boolean hasPackageName() {
            return (this.bitField0 & 4) == 4;
        }

        private boolean hasInstallSource() {
            return (this.bitField0 & 8) == 8;
        }

        private boolean hasLocale() {
            return (this.bitField0 & 16) == 16;
        }

        private boolean hasCountry() {
            return (this.bitField0 & 32) == 32;
        }

        private boolean hasLanguage() {
            return (this.bitField0 & 64) == 64;
        }

        private boolean hasOsBuild() {
            return (this.bitField0 & 128) == 128;
        }

        private boolean hasCarrier() {
            return (this.bitField0 & 256) == 256;
        }

        private boolean hasReleaseChannel() {
            return (this.bitField0 & 512) == 512;
        }

        private boolean hasSessionToken() {
            return (this.bitField0 & 1024) == 1024;
        }

        private boolean hasAbTestGroup() {
            return (this.bitField0 & 2048) == 2048;
        }

        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            boolean done = false;
            int tag;
            int value;
            String text;
            switch (n.a[method - 1]) {
                case 1:
                    return new AppInfo();
                case 2:
                    return DEFAULT_INSTANCE;
                case 3:
                    return null;
                case 4:
                    return new AppInfoBuilder((byte) 0);
                case 5:
                    com.google.c.k.i visitor = (com.google.c.k.i) arg0;
                    AppInfo other = (AppInfo) arg1;
                    this.platform = visitor.a(hasPlatform(), this.platform, other.hasPlatform(), other.platform);
                    // version is merged as a pair with no presence bits, the same way the
                    // enclosing record merges its nested records.
                    this.version = visitor.a(this.version, other.version);
                    this.packageName = visitor.a(hasPackageName(), this.packageName, other.hasPackageName(), other.packageName);
                    this.installSource = visitor.a(hasInstallSource(), this.installSource, other.hasInstallSource(), other.installSource);
                    this.locale = visitor.a(hasLocale(), this.locale, other.hasLocale(), other.locale);
                    this.country = visitor.a(hasCountry(), this.country, other.hasCountry(), other.country);
                    this.language = visitor.a(hasLanguage(), this.language, other.hasLanguage(), other.language);
                    this.osBuild = visitor.a(hasOsBuild(), this.osBuild, other.hasOsBuild(), other.osBuild);
                    this.carrier = visitor.a(hasCarrier(), this.carrier, other.hasCarrier(), other.carrier);
                    this.releaseChannel = visitor.a(hasReleaseChannel(), this.releaseChannel, other.hasReleaseChannel(), other.releaseChannel);
                    this.sessionToken = visitor.a(hasSessionToken(), this.sessionToken, other.hasSessionToken(), other.sessionToken);
                    this.abTestGroup = visitor.a(hasAbTestGroup(), this.abTestGroup, other.hasAbTestGroup(), other.abTestGroup);
                    if (visitor == com.google.c.k.g.a) {
                        this.bitField0 |= other.bitField0;
                    }
                    return this;
                case 6:
                    com.google.c.f input = (com.google.c.f) arg0;
                    com.google.c.i extensionRegistry = (com.google.c.i) arg1;
                    while (!done) {
                        try {
                            tag = input.a();
                            // Same switch-with-continue loop as the enclosing record: each
                            // recognised tag continues to the next read, while tag 0 and an
                            // unknown tag refused by a(tag, input) break out to set done.
                            switch (tag) {
                                case 0:
                                    break;
                                case 8:
                                    value = input.e();
                                    // platform accepts 0 to 13; any other number goes to
                                    // super.a(1, value) with bit 1 left clear. Example: 10 is
                                    // stored as SMB_ANDROID's number, 14 is passed on.
                                    if (Platform.forNumber(value) == null) {
                                        super.a(1, value);
                                        continue;
                                    }
                                    this.bitField0 |= 1;
                                    this.platform = value;
                                    continue;
                                case 18:
                                    // version under tag 18: an existing version's f() builder
                                    // takes the newly read record through a_6 and its c() result
                                    // replaces version; otherwise the new record is used alone.
                                    // Bit 2 is set after the read.
                                    AppVersion.AppVersionBuilder versionBuilder = (this.bitField0 & 2) == 2 ? (AppVersion.AppVersionBuilder) this.version.f() : null;
                                    this.version = (AppVersion) input.a(AppVersion.DEFAULT_INSTANCE.c(), extensionRegistry);
                                    if (versionBuilder != null) {
                                        versionBuilder.a_6(this.version);
                                        this.version = (AppVersion) versionBuilder.c();
                                    }
                                    this.bitField0 |= 2;
                                    continue;
                                case 26:
                                    // Each string tag stores the text as read and sets its bit; a
                                    // repeated tag overwrites the earlier text rather than joining
                                    // it.
                                    text = input.c();
                                    this.bitField0 |= 4;
                                    this.packageName = text;
                                    continue;
                                case 34:
                                    text = input.c();
                                    this.bitField0 |= 8;
                                    this.installSource = text;
                                    continue;
                                case 42:
                                    text = input.c();
                                    this.bitField0 |= 16;
                                    this.locale = text;
                                    continue;
                                case 50:
                                    text = input.c();
                                    this.bitField0 |= 32;
                                    this.country = text;
                                    continue;
                                case 58:
                                    text = input.c();
                                    this.bitField0 |= 64;
                                    this.language = text;
                                    continue;
                                case 66:
                                    text = input.c();
                                    this.bitField0 |= 128;
                                    this.osBuild = text;
                                    continue;
                                case 74:
                                    text = input.c();
                                    this.bitField0 |= 256;
                                    this.carrier = text;
                                    continue;
                                case 80:
                                    value = input.e();
                                    // releaseChannel accepts 0 to 3; any other number goes to
                                    // super.a(10, value) and bit 512 stays as it was.
                                    if (ReleaseChannel.forNumber(value) == null) {
                                        super.a(10, value);
                                        continue;
                                    }
                                    this.bitField0 |= 512;
                                    this.releaseChannel = value;
                                    continue;
                                case 90:
                                    text = input.c();
                                    this.bitField0 |= 1024;
                                    this.sessionToken = text;
                                    continue;
                                case 98:
                                    text = input.c();
                                    this.bitField0 |= 2048;
                                    this.abTestGroup = text;
                                    continue;
                                default:
                                    if (!a(tag, input)) {
                                        break;
                                    }
                                    continue;
                            }
                            done = true;
                        } catch (com.google.c.n e) {
                            e.unfinishedMessage = this;
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            com.google.c.n exception = new com.google.c.n(e.getMessage());
                            exception.unfinishedMessage = this;
                            throw new RuntimeException(exception);
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    break;
                case 7:
                    break;
                case 8:
                    if (PARSER == null) {
                        synchronized (AppInfo.class) {
                            if (PARSER == null) {
                                PARSER = new com.google.c.k.b_2<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        @Override
        public final void a(com.google.c.g output) throws com.google.c.g.b_2, com.google.c.n {
            if ((this.bitField0 & 1) == 1) {
                output.b(1, this.platform);
            }
            if ((this.bitField0 & 2) == 2) {
                // Writes through getVersion, which returns AppVersion.DEFAULT_INSTANCE for a null
                // field.
                output.a(2, getVersion());
            }
            if ((this.bitField0 & 4) == 4) {
                output.a(3, this.packageName);
            }
            if ((this.bitField0 & 8) == 8) {
                output.a(4, this.installSource);
            }
            if ((this.bitField0 & 16) == 16) {
                output.a(5, this.locale);
            }
            if ((this.bitField0 & 32) == 32) {
                output.a(6, this.country);
            }
            if ((this.bitField0 & 64) == 64) {
                output.a(7, this.language);
            }
            if ((this.bitField0 & 128) == 128) {
                output.a(8, this.osBuild);
            }
            if ((this.bitField0 & 256) == 256) {
                output.a(9, this.carrier);
            }
            if ((this.bitField0 & 512) == 512) {
                output.b(10, this.releaseChannel);
            }
            if ((this.bitField0 & 1024) == 1024) {
                output.a(11, this.sessionToken);
            }
            if ((this.bitField0 & 2048) == 2048) {
                output.a(12, this.abTestGroup);
            }
            this.unknownFields.a(output);
        }

        @Override
        public final int i() {
            int memoized = this.b;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if ((this.bitField0 & 1) == 1) {
                size = 0 + com.google.c.g.g(1, this.platform);
            }
            if ((this.bitField0 & 2) == 2) {
                size += com.google.c.g.b(2, getVersion());
            }
            if ((this.bitField0 & 4) == 4) {
                size += com.google.c.g.b(3, this.packageName);
            }
            if ((this.bitField0 & 8) == 8) {
                size += com.google.c.g.b(4, this.installSource);
            }
            if ((this.bitField0 & 16) == 16) {
                size += com.google.c.g.b(5, this.locale);
            }
            if ((this.bitField0 & 32) == 32) {
                size += com.google.c.g.b(6, this.country);
            }
            if ((this.bitField0 & 64) == 64) {
                size += com.google.c.g.b(7, this.language);
            }
            if ((this.bitField0 & 128) == 128) {
                size += com.google.c.g.b(8, this.osBuild);
            }
            if ((this.bitField0 & 256) == 256) {
                size += com.google.c.g.b(9, this.carrier);
            }
            if ((this.bitField0 & 512) == 512) {
                size += com.google.c.g.g(10, this.releaseChannel);
            }
            if ((this.bitField0 & 1024) == 1024) {
                size += com.google.c.g.b(11, this.sessionToken);
            }
            if ((this.bitField0 & 2048) == 2048) {
                size += com.google.c.g.b(12, this.abTestGroup);
            }
            size += this.unknownFields.d();
            this.b = size;
            return size;
        }

        /**
         * Returns AppVersion.DEFAULT_INSTANCE while version is null; the builder's getVersion
         * reads through it.
         */
        public final AppVersion getVersion() {
            return this.version == null ? AppVersion.DEFAULT_INSTANCE : this.version;
        }

        /**
         * Builder whose setters each call b() first, then cast a to AppInfo and change it in
         * place; setters taking an enum or a String throw NullPointerException on null after b()
         * has run but before any field changes.
         */
        public static final class AppInfoBuilder extends com.google.c.k.a_2<AppInfo, AppInfoBuilder> implements android.support.design.widget.e.c {
            private AppInfoBuilder() {
                super(AppInfo.DEFAULT_INSTANCE);
            }

            AppInfoBuilder(byte unused) {
                this();
            }

            /**
             * Stores builder.d() as version and sets bit 2; the argument is not checked, so a null
             * builder fails at builder.d() with NullPointerException before the write.
             */
            public final AppInfoBuilder setVersion(AppVersion.AppVersionBuilder builder) {
                b();
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.version = (AppVersion) builder.d();
                appInfo.bitField0 |= 2;
                return this;
            }

            /**
             * Stores the enum's number rather than the constant, so platform.value is what the
             * writer emits; ANDROID stores 0.
             */
            public final AppInfoBuilder setPlatform(Platform platform) {
                b();
                if (platform == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 1;
                appInfo.platform = platform.value;
                return this;
            }

            /**
             * Stores the channel's number with bit 512; BETA stores 1.
             */
            public final AppInfoBuilder setReleaseChannel(ReleaseChannel releaseChannel) {
                b();
                if (releaseChannel == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 512;
                appInfo.releaseChannel = releaseChannel.value;
                return this;
            }

            /**
             * Null is refused before the record is touched, so a failed call leaves packageName
             * and bit 4 as they were; an empty string is accepted and marks the field present.
             */
            public final AppInfoBuilder setPackageName(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 4;
                appInfo.packageName = str;
                return this;
            }

            public final AppInfoBuilder setInstallSource(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 8;
                appInfo.installSource = str;
                return this;
            }

            public final AppInfoBuilder setLocale(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 16;
                appInfo.locale = str;
                return this;
            }

            public final AppInfoBuilder setCountry(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 32;
                appInfo.country = str;
                return this;
            }

            public final AppInfoBuilder setLanguage(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 64;
                appInfo.language = str;
                return this;
            }

            public final AppInfoBuilder setOsBuild(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 128;
                appInfo.osBuild = str;
                return this;
            }

            /**
             * Reads through AppInfo.getVersion, so it never returns null.
             */
            public final AppVersion getVersion() {
                return ((AppInfo) this.a).getVersion();
            }

            /**
             * Follows the other string setters: null check, then the value and its bit, 256 here.
             */
            public final AppInfoBuilder setCarrier(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 256;
                appInfo.carrier = str;
                return this;
            }

            public final AppInfoBuilder setSessionToken(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 1024;
                appInfo.sessionToken = str;
                return this;
            }

            public final AppInfoBuilder setAbTestGroup(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                AppInfo appInfo = (AppInfo) this.a;
                appInfo.bitField0 |= 2048;
                appInfo.abTestGroup = str;
                return this;
            }
        }

        /**
         * Four optional ints, major, minor, patch and build, as fields 1 to 4 with bits 1, 2, 4
         * and 8, read from tags 8, 16, 24 and 32. Values are stored as read, with no range check.
         */
        public static final class AppVersion extends com.google.c.k<AppVersion, AppVersion.AppVersionBuilder> implements android.support.design.widget.e.c {
            private static volatile com.google.c.b_2 PARSER;
            public static final AppVersion DEFAULT_INSTANCE = new AppVersion();
            public int bitField0;
            public int major;
            public int minor;
            public int patch;
            private int build;

            /**
             * Builder with setters for major, minor and patch; each calls b() first, then sets the
             * value and its bit, and any int, negative included, is accepted.
             */
            public static final class AppVersionBuilder extends com.google.c.k.a_2<AppVersion, AppVersionBuilder> implements android.support.design.widget.e.c {
                private AppVersionBuilder() {
                    super(AppVersion.DEFAULT_INSTANCE);
                }

                AppVersionBuilder(byte unused) {
                    this();
                }

                /**
                 * Sets bit 1 even for 0, so setMajor(0) still marks major present and it is
                 * written.
                 */
                public final AppVersionBuilder setMajor(int value) {
                    b();
                    AppVersion appVersion = (AppVersion) this.a;
                    appVersion.bitField0 |= 1;
                    appVersion.major = value;
                    return this;
                }

                public final AppVersionBuilder setMinor(int value) {
                    b();
                    AppVersion appVersion = (AppVersion) this.a;
                    appVersion.bitField0 |= 2;
                    appVersion.minor = value;
                    return this;
                }

                public final AppVersionBuilder setPatch(int value) {
                    b();
                    AppVersion appVersion = (AppVersion) this.a;
                    appVersion.bitField0 |= 4;
                    appVersion.patch = value;
                    return this;
                }
            }

            static {
                DEFAULT_INSTANCE.d();
            }

            private AppVersion() {
            }

            private boolean hasMajor() {
                return (this.bitField0 & 1) == 1;
            }

            private boolean hasMinor() {
                return (this.bitField0 & 2) == 2;
            }

            private boolean hasPatch() {
                return (this.bitField0 & 4) == 4;
            }

            private boolean hasBuild() {
                return (this.bitField0 & 8) == 8;
            }

            @Override
            protected final Object a(int method, Object arg0, Object arg1) {
                int tag;
                switch (n.a[method - 1]) {
                    case 1:
                        return new AppVersion();
                    case 2:
                        return DEFAULT_INSTANCE;
                    case 3:
                        return null;
                    case 4:
                        return new AppVersionBuilder((byte) 0);
                    case 5:
                        com.google.c.k.i visitor = (com.google.c.k.i) arg0;
                        AppVersion other = (AppVersion) arg1;
                        this.major = visitor.a(hasMajor(), this.major, other.hasMajor(), other.major);
                        this.minor = visitor.a(hasMinor(), this.minor, other.hasMinor(), other.minor);
                        this.patch = visitor.a(hasPatch(), this.patch, other.hasPatch(), other.patch);
                        this.build = visitor.a(hasBuild(), this.build, other.hasBuild(), other.build);
                        if (visitor == com.google.c.k.g.a) {
                            this.bitField0 |= other.bitField0;
                        }
                        return this;
                    case 6:
                        com.google.c.f input = (com.google.c.f) arg0;
                        boolean done = false;
                        while (!done) {
                            try {
                                // Tag 0, or an unknown tag refused by a(tag, input), ends the
                                // loop; a repeated tag overwrites the earlier value.
                                tag = input.a();
                                if (tag == 0) {
                                    done = true;
                                } else if (tag == 8) {
                                    this.bitField0 |= 1;
                                    this.major = input.e();
                                } else if (tag == 16) {
                                    this.bitField0 |= 2;
                                    this.minor = input.e();
                                } else if (tag == 24) {
                                    this.bitField0 |= 4;
                                    this.patch = input.e();
                                } else if (tag == 32) {
                                    this.bitField0 |= 8;
                                    this.build = input.e();
                                } else if (!a(tag, input)) {
                                    done = true;
                                }
                            } catch (com.google.c.n e) {
                                e.unfinishedMessage = this;
                                throw new RuntimeException(e);
                            } catch (IOException e) {
                                com.google.c.n exception = new com.google.c.n(e.getMessage());
                                exception.unfinishedMessage = this;
                                throw new RuntimeException(exception);
                            } catch (Throwable t) {
                                throw t;
                            }
                        }
                        break;
                    case 7:
                        break;
                    case 8:
                        if (PARSER == null) {
                            synchronized (AppVersion.class) {
                                if (PARSER == null) {
                                    PARSER = new com.google.c.k.b_2<>(DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    default:
                        throw new UnsupportedOperationException();
                }
                return DEFAULT_INSTANCE;
            }

            @Override
            public final void a(com.google.c.g output) throws com.google.c.g.b_2, com.google.c.n {
                if ((this.bitField0 & 1) == 1) {
                    output.c(1, this.major);
                }
                if ((this.bitField0 & 2) == 2) {
                    output.c(2, this.minor);
                }
                if ((this.bitField0 & 4) == 4) {
                    output.c(3, this.patch);
                }
                if ((this.bitField0 & 8) == 8) {
                    output.c(4, this.build);
                }
                this.unknownFields.a(output);
            }

            @Override
            public final int i() {
                int memoized = this.b;
                if (memoized != -1) {
                    return memoized;
                }
                int size = 0;
                if ((this.bitField0 & 1) == 1) {
                    size = com.google.c.g.f(1, this.major) + 0;
                }
                if ((this.bitField0 & 2) == 2) {
                    size += com.google.c.g.f(2, this.minor);
                }
                if ((this.bitField0 & 4) == 4) {
                    size += com.google.c.g.f(3, this.patch);
                }
                if ((this.bitField0 & 8) == 8) {
                    size += com.google.c.g.f(4, this.build);
                }
                size += this.unknownFields.d();
                this.b = size;
                return size;
            }
        }

        /**
         * Names for the numbers in AppInfo.releaseChannel, RELEASE 0 through DEBUG 3.
         */
        public enum ReleaseChannel implements com.google.c.m.a_2 {
            RELEASE(0),
            BETA(1),
            ALPHA(2),
            DEBUG(3);

            private static final android.support.design.widget.e.c<ReleaseChannel> internalValueMap = new android.support.design.widget.e.c<ReleaseChannel>() {
            };
            public final int value;

            private ReleaseChannel(int value) {
                this.value = value;
            }

            /**
             * Returns null for anything outside 0 to 3, which the parser treats as unrecognised.
             */
            public static ReleaseChannel forNumber(int number) {
                switch (number) {
                    case 0:
                        return RELEASE;
                    case 1:
                        return BETA;
                    case 2:
                        return ALPHA;
                    case 3:
                        return DEBUG;
                    default:
                        return null;
                }
            }
        }

        /**
         * Names for the numbers in AppInfo.platform, 0 through 13 in declaration order.
         */
        public enum Platform implements com.google.c.m.a_2 {
            ANDROID(0),
            IOS(1),
            WINDOWS_PHONE(2),
            BLACKBERRY(3),
            BLACKBERRYX(4),
            S40(5),
            S60(6),
            PYTHON_CLIENT(7),
            TIZEN(8),
            ENTERPRISE(9),
            SMB_ANDROID(10),
            KAIOS(11),
            SMB_IOS(12),
            WINDOWS(13);

            private static final android.support.design.widget.e.c<Platform> internalValueMap = new android.support.design.widget.e.c<Platform>() {
            };
            final int value;

            private Platform(int value) {
                this.value = value;
            }

            /**
             * Example: 0 gives ANDROID, 10 gives SMB_ANDROID, 14 gives null.
             */
            public static Platform forNumber(int number) {
                switch (number) {
                    case 0:
                        return ANDROID;
                    case 1:
                        return IOS;
                    case 2:
                        return WINDOWS_PHONE;
                    case 3:
                        return BLACKBERRY;
                    case 4:
                        return BLACKBERRYX;
                    case 5:
                        return S40;
                    case 6:
                        return S60;
                    case 7:
                        return PYTHON_CLIENT;
                    case 8:
                        return TIZEN;
                    case 9:
                        return ENTERPRISE;
                    case 10:
                        return SMB_ANDROID;
                    case 11:
                        return KAIOS;
                    case 12:
                        return SMB_IOS;
                    case 13:
                        return WINDOWS;
                    default:
                        return null;
                }
            }
        }
    }

    /**
     * Builder for the top-level record: each setter calls b() first, then casts a to
     * ConnectionEvent, writes the field and its bit in place, and returns this for chaining.
     */
    public static final class ConnectionEventBuilder extends com.google.c.k.a_2<ConnectionEvent, ConnectionEventBuilder> implements android.support.design.widget.e.c {
        private ConnectionEventBuilder() {
            super(DEFAULT_INSTANCE);
        }

        ConnectionEventBuilder(byte unused) {
            this();
        }

        /**
         * Any int is accepted, negatives and 0 included; bit 32 is set either way.
         */
        public final ConnectionEventBuilder setDurationMs(int value) {
            b();
            ConnectionEvent connectionEvent = (ConnectionEvent) this.a;
            connectionEvent.bitField0 |= 32;
            connectionEvent.durationMs = value;
            return this;
        }

        /**
         * Sets bit 1 whatever the value, so even 0 is written as field 1.
         */
        public final ConnectionEventBuilder setTimestamp(long value) {
            b();
            ConnectionEvent connectionEvent = (ConnectionEvent) this.a;
            connectionEvent.bitField0 |= 1;
            connectionEvent.timestamp = value;
            return this;
        }

        /**
         * Null is refused after b() and before any write; otherwise the enum's number is stored,
         * for example CELLULAR_LTE stores 111.
         */
        public final ConnectionEventBuilder setNetworkType(NetworkType networkType) {
            b();
            if (networkType == null) {
                throw new NullPointerException();
            }
            ConnectionEvent connectionEvent = (ConnectionEvent) this.a;
            connectionEvent.bitField0 |= 256;
            connectionEvent.networkType = networkType.value;
            return this;
        }

        /**
         * Stores builder.d() cast to AppInfo, then sets bit 4; with no null check, a null builder
         * throws NullPointerException from builder.d() and leaves appInfo unchanged.
         */
        public final ConnectionEventBuilder setAppInfo(AppInfo.AppInfoBuilder builder) {
            b();
            ConnectionEvent connectionEvent = (ConnectionEvent) this.a;
            connectionEvent.appInfo = (AppInfo) builder.d();
            connectionEvent.bitField0 |= 4;
            return this;
        }

        /**
         * Same as setAppInfo for deviceInfo, with bit 8.
         */
        public final ConnectionEventBuilder setDeviceInfo(DeviceInfo.DeviceInfoBuilder builder) {
            b();
            ConnectionEvent connectionEvent = (ConnectionEvent) this.a;
            connectionEvent.deviceInfo = (DeviceInfo) builder.d();
            connectionEvent.bitField0 |= 8;
            return this;
        }

        /**
         * An empty string is accepted and marks name present; only null is refused.
         */
        public final ConnectionEventBuilder setName(String str) {
            b();
            if (str == null) {
                throw new NullPointerException();
            }
            ConnectionEvent connectionEvent = (ConnectionEvent) this.a;
            connectionEvent.bitField0 |= 16;
            connectionEvent.name = str;
            return this;
        }

        /**
         * Sets bit 2 even for false, so an explicit false is written while an unset flag is not.
         */
        public final ConnectionEventBuilder setFlag(boolean value) {
            b();
            ConnectionEvent connectionEvent = (ConnectionEvent) this.a;
            connectionEvent.bitField0 |= 2;
            connectionEvent.flag = value;
            return this;
        }

        public final ConnectionEventBuilder setRetry(boolean value) {
            b();
            ConnectionEvent connectionEvent = (ConnectionEvent) this.a;
            connectionEvent.bitField0 |= 64;
            connectionEvent.retry = value;
            return this;
        }

        /**
         * Reads through ConnectionEvent.getAppInfo, so it returns AppInfo.DEFAULT_INSTANCE rather
         * than null when none was set.
         */
        public final AppInfo getAppInfo() {
            return ((ConnectionEvent) this.a).getAppInfo();
        }

        public final DeviceInfo getDeviceInfo() {
            return ((ConnectionEvent) this.a).getDeviceInfo();
        }
    }

    /**
     * Nested device description: model (field 1, bit 1), osVersion (field 2, bit 2) and a nested
     * capabilities record (field 3, bit 4). Parsing uses an if chain and reads capabilities with
     * the registry passed as arg1.
     */
    public static final class DeviceInfo extends com.google.c.k<DeviceInfo, DeviceInfo.DeviceInfoBuilder> implements android.support.design.widget.e.c {
        private static volatile com.google.c.b_2 PARSER;
        public static final DeviceInfo DEFAULT_INSTANCE = new DeviceInfo();
        public int bitField0;
        /**
         * Field 3; null until set or parsed, and read through getCapabilities.
         */
        public DeviceCapabilities capabilities;
        public String model = "";
        private String osVersion = "";

        /**
         * Nested capability flags: nine booleans as fields 1 to 9 with bits 1 to 256, carrierCode
         * as field 10 with bit 512, and signature as field 11 with bit 1024. Each field n uses bit
         * 1 << (n - 1).
         */
        public static final class DeviceCapabilities extends com.google.c.k<DeviceCapabilities, DeviceCapabilities.DeviceCapabilitiesBuilder> implements android.support.design.widget.e.c {
            private static volatile com.google.c.b_2 PARSER;
            public static final DeviceCapabilities DEFAULT_INSTANCE = new DeviceCapabilities();
            public int bitField0;
            private boolean supportsCalls;
            private boolean supportsVideo;
            private boolean supportsGroups;
            public boolean rooted;
            private boolean supportsStickers;
            private boolean supportsBroadcast;
            private boolean supportsPayments;
            private boolean supportsStatus;
            private boolean supportsLargeFiles;
            private String carrierCode = "";
            /**
             * Starts as com.google.c.e.a rather than null, and setSignature refuses null.
             */
            private com.google.c.e signature = com.google.c.e.a;

            /**
             * Builder shown with two setters, setSignature and markRooted, each calling b() before
             * the write.
             */
            public static final class DeviceCapabilitiesBuilder extends com.google.c.k.a_2<DeviceCapabilities, DeviceCapabilitiesBuilder> implements android.support.design.widget.e.c {
                private DeviceCapabilitiesBuilder() {
                    super(DeviceCapabilities.DEFAULT_INSTANCE);
                }

                DeviceCapabilitiesBuilder(byte unused) {
                    this();
                }

                /**
                 * Null is refused before any write; otherwise signature is replaced and bit 1024
                 * set.
                 */
                public final DeviceCapabilitiesBuilder setSignature(com.google.c.e value) {
                    b();
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    DeviceCapabilities deviceCapabilities = (DeviceCapabilities) this.a;
                    deviceCapabilities.bitField0 |= 1024;
                    deviceCapabilities.signature = value;
                    return this;
                }

                /**
                 * Takes no argument and always stores true with bit 8, so this setter cannot make
                 * rooted false.
                 */
                @Deprecated
                public final DeviceCapabilitiesBuilder markRooted() {
                    b();
                    DeviceCapabilities deviceCapabilities = (DeviceCapabilities) this.a;
                    deviceCapabilities.bitField0 |= 8;
                    deviceCapabilities.rooted = true;
                    return this;
                }
            }

            static {
                DEFAULT_INSTANCE.d();
            }

            private DeviceCapabilities() {
            }

            private boolean hasSupportsCalls() {
                return (this.bitField0 & 1) == 1;
            }

            @Deprecated
            private boolean hasSupportsVideo() {
                return (this.bitField0 & 2) == 2;
            }

            @Deprecated
            private boolean hasSupportsGroups() {
                return (this.bitField0 & 4) == 4;
            }

            @Deprecated
            private boolean hasRooted() {
                return (this.bitField0 & 8) == 8;
            }

            @Deprecated
            private boolean hasSupportsStickers() {
                return (this.bitField0 & 16) == 16;
            }

            @Deprecated
            private boolean hasSupportsBroadcast() {
                return (this.bitField0 & 32) == 32;
            }

            @Deprecated
            private boolean hasSupportsPayments() {
                return (this.bitField0 & 64) == 64;
            }

            @Deprecated
            private boolean hasSupportsStatus() {
                return (this.bitField0 & 128) == 128;
            }

            @Deprecated
            private boolean hasSupportsLargeFiles() {
                return (this.bitField0 & 256) == 256;
            }

            @Deprecated
            private boolean hasCarrierCode() {
                return (this.bitField0 & 512) == 512;
            }

            private boolean hasSignature() {
                return (this.bitField0 & 1024) == 1024;
            }

            @Override
            protected final Object a(int method, Object arg0, Object arg1) {
                int tag;
                switch (n.a[method - 1]) {
                    case 1:
                        return new DeviceCapabilities();
                    case 2:
                        return DEFAULT_INSTANCE;
                    case 3:
                        return null;
                    case 4:
                        return new DeviceCapabilitiesBuilder((byte) 0);
                    case 5:
                        com.google.c.k.i visitor = (com.google.c.k.i) arg0;
                        DeviceCapabilities other = (DeviceCapabilities) arg1;
                        this.supportsCalls = visitor.a(hasSupportsCalls(), this.supportsCalls, other.hasSupportsCalls(), other.supportsCalls);
                        this.supportsVideo = visitor.a(hasSupportsVideo(), this.supportsVideo, other.hasSupportsVideo(), other.supportsVideo);
                        this.supportsGroups = visitor.a(hasSupportsGroups(), this.supportsGroups, other.hasSupportsGroups(), other.supportsGroups);
                        this.rooted = visitor.a(hasRooted(), this.rooted, other.hasRooted(), other.rooted);
                        this.supportsStickers = visitor.a(hasSupportsStickers(), this.supportsStickers, other.hasSupportsStickers(), other.supportsStickers);
                        this.supportsBroadcast = visitor.a(hasSupportsBroadcast(), this.supportsBroadcast, other.hasSupportsBroadcast(), other.supportsBroadcast);
                        this.supportsPayments = visitor.a(hasSupportsPayments(), this.supportsPayments, other.hasSupportsPayments(), other.supportsPayments);
                        this.supportsStatus = visitor.a(hasSupportsStatus(), this.supportsStatus, other.hasSupportsStatus(), other.supportsStatus);
                        this.supportsLargeFiles = visitor.a(hasSupportsLargeFiles(), this.supportsLargeFiles, other.hasSupportsLargeFiles(), other.supportsLargeFiles);
                        this.carrierCode = visitor.a(hasCarrierCode(), this.carrierCode, other.hasCarrierCode(), other.carrierCode);
                        this.signature = visitor.a(hasSignature(), this.signature, other.hasSignature(), other.signature);
                        if (visitor == com.google.c.k.g.a) {
                            this.bitField0 |= other.bitField0;
                        }
                        return this;
                    case 6:
                        com.google.c.f input = (com.google.c.f) arg0;
                        boolean done = false;
                        while (!done) {
                            try {
                                tag = input.a();
                                switch (tag) {
                                    // Tag 0 sets done. Tags 8 to 72 in steps of 8 fill the nine
                                    // booleans in field order, tag 82 carrierCode and tag 90
                                    // signature; each break only leaves the switch, and the while
                                    // loop reads on until done.
                                    case 0:
                                        done = true;
                                        break;
                                    case 8:
                                        this.bitField0 |= 1;
                                        this.supportsCalls = input.b();
                                        break;
                                    case 16:
                                        this.bitField0 |= 2;
                                        this.supportsVideo = input.b();
                                        break;
                                    case 24:
                                        this.bitField0 |= 4;
                                        this.supportsGroups = input.b();
                                        break;
                                    case 32:
                                        this.bitField0 |= 8;
                                        this.rooted = input.b();
                                        break;
                                    case 40:
                                        this.bitField0 |= 16;
                                        this.supportsStickers = input.b();
                                        break;
                                    case 48:
                                        this.bitField0 |= 32;
                                        this.supportsBroadcast = input.b();
                                        break;
                                    case 56:
                                        this.bitField0 |= 64;
                                        this.supportsPayments = input.b();
                                        break;
                                    case 64:
                                        this.bitField0 |= 128;
                                        this.supportsStatus = input.b();
                                        break;
                                    case 72:
                                        this.bitField0 |= 256;
                                        this.supportsLargeFiles = input.b();
                                        break;
                                    case 82:
                                        String text = input.c();
                                        this.bitField0 |= 512;
                                        this.carrierCode = text;
                                        break;
                                    case 90:
                                        this.bitField0 |= 1024;
                                        this.signature = input.d();
                                        break;
                                    default:
                                        // An unknown tag that a(tag, input) consumes keeps the
                                        // loop going; a refused one sets done.
                                        if (a(tag, input)) {
                                            break;
                                        }
                                        done = true;
                                        break;
                                }
                            } catch (com.google.c.n e) {
                                e.unfinishedMessage = this;
                                throw new RuntimeException(e);
                            } catch (IOException e) {
                                com.google.c.n exception = new com.google.c.n(e.getMessage());
                                exception.unfinishedMessage = this;
                                throw new RuntimeException(exception);
                            } catch (Throwable t) {
                                throw t;
                            }
                        }
                        break;
                    case 7:
                        break;
                    case 8:
                        if (PARSER == null) {
                            synchronized (DeviceCapabilities.class) {
                                if (PARSER == null) {
                                    PARSER = new com.google.c.k.b_2<>(DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    default:
                        throw new UnsupportedOperationException();
                }
                return DEFAULT_INSTANCE;
            }

            @Override
            public final void a(com.google.c.g output) throws com.google.c.g.b_2, com.google.c.n {
                if ((this.bitField0 & 1) == 1) {
                    output.a(1, this.supportsCalls);
                }
                if ((this.bitField0 & 2) == 2) {
                    output.a(2, this.supportsVideo);
                }
                if ((this.bitField0 & 4) == 4) {
                    output.a(3, this.supportsGroups);
                }
                if ((this.bitField0 & 8) == 8) {
                    output.a(4, this.rooted);
                }
                if ((this.bitField0 & 16) == 16) {
                    output.a(5, this.supportsStickers);
                }
                if ((this.bitField0 & 32) == 32) {
                    output.a(6, this.supportsBroadcast);
                }
                if ((this.bitField0 & 64) == 64) {
                    output.a(7, this.supportsPayments);
                }
                if ((this.bitField0 & 128) == 128) {
                    output.a(8, this.supportsStatus);
                }
                if ((this.bitField0 & 256) == 256) {
                    output.a(9, this.supportsLargeFiles);
                }
                if ((this.bitField0 & 512) == 512) {
                    output.a(10, this.carrierCode);
                }
                if ((this.bitField0 & 1024) == 1024) {
                    output.a(11, this.signature);
                }
                this.unknownFields.a(output);
            }

            @Override
            public final int i() {
                int memoized = this.b;
                if (memoized != -1) {
                    return memoized;
                }
                int signatureSize = 0;
                int size;
                if ((this.bitField0 & 1) == 1) {
                    size = com.google.c.g.f(1) + 0;
                } else {
                    size = 0;
                }
                if ((this.bitField0 & 2) == 2) {
                    size += com.google.c.g.f(2);
                }
                if ((this.bitField0 & 4) == 4) {
                    size += com.google.c.g.f(3);
                }
                if ((this.bitField0 & 8) == 8) {
                    size += com.google.c.g.f(4);
                }
                if ((this.bitField0 & 16) == 16) {
                    size += com.google.c.g.f(5);
                }
                if ((this.bitField0 & 32) == 32) {
                    size += com.google.c.g.f(6);
                }
                if ((this.bitField0 & 64) == 64) {
                    size += com.google.c.g.f(7);
                }
                if ((this.bitField0 & 128) == 128) {
                    size += com.google.c.g.f(8);
                }
                if ((this.bitField0 & 256) == 256) {
                    size += com.google.c.g.f(9);
                }
                if ((this.bitField0 & 512) == 512) {
                    size += com.google.c.g.b(10, this.carrierCode);
                }
                if ((this.bitField0 & 1024) == 1024) {
                    signatureSize = com.google.c.g.b(11, this.signature);
                }
                size = (size + signatureSize) + this.unknownFields.d();
                this.b = size;
                return size;
            }
        }

        /**
         * Builder whose setters call b() first and then write into the DeviceInfo cast from a.
         */
        public static final class DeviceInfoBuilder extends com.google.c.k.a_2<DeviceInfo, DeviceInfoBuilder> implements android.support.design.widget.e.c {
            private DeviceInfoBuilder() {
                super(DeviceInfo.DEFAULT_INSTANCE);
            }

            DeviceInfoBuilder(byte unused) {
                this();
            }

            /**
             * Stores builder.d() as capabilities and sets bit 4; with no null check, a null
             * builder throws NullPointerException before the write.
             */
            public final DeviceInfoBuilder setCapabilities(DeviceCapabilities.DeviceCapabilitiesBuilder builder) {
                b();
                DeviceInfo deviceInfo = (DeviceInfo) this.a;
                deviceInfo.capabilities = (DeviceCapabilities) builder.d();
                deviceInfo.bitField0 |= 4;
                return this;
            }

            /**
             * Null is refused; an empty string is stored and marks model present with bit 1.
             */
            public final DeviceInfoBuilder setModel(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                DeviceInfo deviceInfo = (DeviceInfo) this.a;
                deviceInfo.bitField0 |= 1;
                deviceInfo.model = str;
                return this;
            }

            /**
             * Same as setModel for osVersion, with bit 2.
             */
            public final DeviceInfoBuilder setOsVersion(String str) {
                b();
                if (str == null) {
                    throw new NullPointerException();
                }
                DeviceInfo deviceInfo = (DeviceInfo) this.a;
                deviceInfo.bitField0 |= 2;
                deviceInfo.osVersion = str;
                return this;
            }

            /**
             * Reads through DeviceInfo.getCapabilities, so it returns
             * DeviceCapabilities.DEFAULT_INSTANCE rather than null.
             */
            public final DeviceCapabilities getCapabilities() {
                return ((DeviceInfo) this.a).getCapabilities();
            }
        }

        static {
            DEFAULT_INSTANCE.d();
        }

        private DeviceInfo() {
        }

        private boolean hasOsVersion() {
            return (this.bitField0 & 2) == 2;
        }

        /**
         * The only public presence check in DeviceInfo; bit 1 is set by setModel or by tag 10
         * while parsing.
         */
        public final boolean hasModel() {
            return (this.bitField0 & 1) == 1;
        }

        /**
         * Returns DeviceCapabilities.DEFAULT_INSTANCE while capabilities is null, so the writer
         * and the builder getter never see null.
         */
        public final DeviceCapabilities getCapabilities() {
            return this.capabilities == null ? DeviceCapabilities.DEFAULT_INSTANCE : this.capabilities;
        }

        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            int tag;
            switch (n.a[method - 1]) {
                case 1:
                    return new DeviceInfo();
                case 2:
                    return DEFAULT_INSTANCE;
                case 3:
                    return null;
                case 4:
                    return new DeviceInfoBuilder((byte) 0);
                case 5:
                    com.google.c.k.i visitor = (com.google.c.k.i) arg0;
                    DeviceInfo other = (DeviceInfo) arg1;
                    this.model = visitor.a(hasModel(), this.model, other.hasModel(), other.model);
                    this.osVersion = visitor.a(hasOsVersion(), this.osVersion, other.hasOsVersion(), other.osVersion);
                    // capabilities is merged as a pair without presence bits.
                    this.capabilities = visitor.a(this.capabilities, other.capabilities);
                    if (visitor == com.google.c.k.g.a) {
                        this.bitField0 |= other.bitField0;
                    }
                    return this;
                case 6:
                    com.google.c.f input = (com.google.c.f) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            tag = input.a();
                            // Tag 0 uses break, which leaves the while loop directly because this
                            // is an if chain, not a switch; done stays false but reading has
                            // ended.
                            if (tag == 0) {
                                break;
                            } else if (tag == 10) {
                                String text = input.c();
                                this.bitField0 |= 1;
                                this.model = text;
                            } else if (tag == 18) {
                                String text = input.c();
                                this.bitField0 |= 2;
                                this.osVersion = text;
                            } else if (tag == 26) {
                                // capabilities under tag 26 follows the nested-record pattern: an
                                // existing value's f() builder receives the new read through a_6
                                // and its c() result replaces capabilities, with arg1 cast to
                                // com.google.c.i for the read. Bit 4 is set afterward.
                                DeviceCapabilities.DeviceCapabilitiesBuilder capabilitiesBuilder = (this.bitField0 & 4) == 4 ? (DeviceCapabilities.DeviceCapabilitiesBuilder) this.capabilities.f() : null;
                                this.capabilities = (DeviceCapabilities) input.a(DeviceCapabilities.DEFAULT_INSTANCE.c(), (com.google.c.i) arg1);
                                if (capabilitiesBuilder != null) {
                                    capabilitiesBuilder.a_6(this.capabilities);
                                    this.capabilities = (DeviceCapabilities) capabilitiesBuilder.c();
                                }
                                this.bitField0 |= 4;
                            } else if (!a(tag, input)) {
                                done = true;
                            }
                        } catch (com.google.c.n e) {
                            e.unfinishedMessage = this;
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            com.google.c.n exception = new com.google.c.n(e.getMessage());
                            exception.unfinishedMessage = this;
                            throw new RuntimeException(exception);
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    break;
                case 7:
                    break;
                case 8:
                    if (PARSER == null) {
                        synchronized (DeviceInfo.class) {
                            if (PARSER == null) {
                                PARSER = new com.google.c.k.b_2<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        @Override
        public final void a(com.google.c.g output) throws com.google.c.g.b_2, com.google.c.n {
            if ((this.bitField0 & 1) == 1) {
                output.a(1, this.model);
            }
            if ((this.bitField0 & 2) == 2) {
                output.a(2, this.osVersion);
            }
            if ((this.bitField0 & 4) == 4) {
                output.a(3, getCapabilities());
            }
            this.unknownFields.a(output);
        }

        @Override
        public final int i() {
            int memoized = this.b;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if ((this.bitField0 & 1) == 1) {
                size = com.google.c.g.b(1, this.model) + 0;
            }
            if ((this.bitField0 & 2) == 2) {
                size += com.google.c.g.b(2, this.osVersion);
            }
            if ((this.bitField0 & 4) == 4) {
                size += com.google.c.g.b(3, getCapabilities());
            }
            size += this.unknownFields.d();
            this.b = size;
            return size;
        }
    }

    /**
     * Has a single constant, NONE, numbered 0; every states element appended while parsing is
     * therefore 0, and stateConverter maps every other number to NONE as well.
     */
    public enum ConnectionState implements com.google.c.m.a_2 {
        NONE;

        private static final android.support.design.widget.e.c<ConnectionState> internalValueMap = new android.support.design.widget.e.c<ConnectionState>() {
        };
        private final int value;

        private ConnectionState() {
            this.value = 0;
        }

        /**
         * Accepts only 0; any other number returns null, and the parser then passes it to
         * super.a(4, value) instead of storing it.
         */
        public static ConnectionState forNumber(int number) {
            if (number != 0) {
                return null;
            }
            return NONE;
        }
    }

    /**
     * Names for the numbers in ConnectionEvent.extension, 0 to 2.
     */
    public enum ExtensionType implements com.google.c.m.a_2 {
        SHARE_EXTENSION(0),
        SERVICE_EXTENSION(1),
        INTENTS_EXTENSION(2);

        private static final android.support.design.widget.e.c<ExtensionType> internalValueMap = new android.support.design.widget.e.c<ExtensionType>() {
        };
        private final int value;

        private ExtensionType(int value) {
            this.value = value;
        }

        /**
         * Returns null for anything else; for example 3 is passed to super.a(30, 3) when parsed.
         */
        public static ExtensionType forNumber(int number) {
            switch (number) {
                case 0:
                    return SHARE_EXTENSION;
                case 1:
                    return SERVICE_EXTENSION;
                case 2:
                    return INTENTS_EXTENSION;
                default:
                    return null;
            }
        }
    }

    /**
     * Names for the numbers in ConnectionEvent.networkType; the numbers are not contiguous,
     * running 0 and 1, then 100 to 112.
     */
    public enum NetworkType implements com.google.c.m.a_2 {
        CELLULAR_UNKNOWN(0),
        WIFI_UNKNOWN(1),
        CELLULAR_EDGE(100),
        CELLULAR_IDEN(101),
        CELLULAR_UMTS(102),
        CELLULAR_EVDO(103),
        CELLULAR_GPRS(104),
        CELLULAR_HSDPA(105),
        CELLULAR_HSUPA(106),
        CELLULAR_HSPA(107),
        CELLULAR_CDMA(108),
        CELLULAR_1XRTT(109),
        CELLULAR_EHRPD(110),
        CELLULAR_LTE(111),
        CELLULAR_HSPAP(112);

        private static final android.support.design.widget.e.c<NetworkType> internalValueMap = new android.support.design.widget.e.c<NetworkType>() {
        };
        final int value;

        private NetworkType(int value) {
            this.value = value;
        }

        /**
         * Checks 100 to 112 one at a time before the switch for 0 and 1; every other number, such
         * as 2 or 113, returns null. Example: 105 gives CELLULAR_HSDPA.
         */
        public static NetworkType forNumber(int number) {
            if (number == 100) {
                return CELLULAR_EDGE;
            }
            if (number == 101) {
                return CELLULAR_IDEN;
            }
            if (number == 102) {
                return CELLULAR_UMTS;
            }
            if (number == 103) {
                return CELLULAR_EVDO;
            }
            if (number == 104) {
                return CELLULAR_GPRS;
            }
            if (number == 105) {
                return CELLULAR_HSDPA;
            }
            if (number == 106) {
                return CELLULAR_HSUPA;
            }
            if (number == 107) {
                return CELLULAR_HSPA;
            }
            if (number == 108) {
                return CELLULAR_CDMA;
            }
            if (number == 109) {
                return CELLULAR_1XRTT;
            }
            if (number == 110) {
                return CELLULAR_EHRPD;
            }
            if (number == 111) {
                return CELLULAR_LTE;
            }
            if (number == 112) {
                return CELLULAR_HSPAP;
            }
            switch (number) {
                case 0:
                    return CELLULAR_UNKNOWN;
                case 1:
                    return WIFI_UNKNOWN;
                default:
                    return null;
            }
        }
    }

    /**
     * Names for the numbers in ConnectionEvent.reconnectCause, 0 to 5.
     */
    public enum ReconnectCause implements com.google.c.m.a_2 {
        PUSH(0),
        USER_ACTIVATED(1),
        SCHEDULED(2),
        ERROR_RECONNECT(3),
        NETWORK_SWITCH(4),
        PING_RECONNECT(5);

        private static final android.support.design.widget.e.c<ReconnectCause> internalValueMap = new android.support.design.widget.e.c<ReconnectCause>() {
        };
        private final int value;

        private ReconnectCause(int value) {
            this.value = value;
        }

        /**
         * Returns null outside 0 to 5; the parser then passes the number to super.a(13, value) and
         * leaves bit 512 clear.
         */
        public static ReconnectCause forNumber(int number) {
            switch (number) {
                case 0:
                    return PUSH;
                case 1:
                    return USER_ACTIVATED;
                case 2:
                    return SCHEDULED;
                case 3:
                    return ERROR_RECONNECT;
                case 4:
                    return NETWORK_SWITCH;
                case 5:
                    return PING_RECONNECT;
                default:
                    return null;
            }
        }
    }
}
