/*
 * Lazily creates one shared resolver and answers lookups through InetAddress.getAllByName,
 * optionally keeping just the IPv4 addresses in their returned order.
 */
package com.lanvedor.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves host names for connections that go to an address of their own choosing.
 */
public final class DnsResolver {
    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully built
     * instance.
     */
    private static volatile DnsResolver instance;

    public static DnsResolver getInstance() {
        if (instance == null) {
            synchronized (DnsResolver.class) {
                if (instance == null) {
                    instance = new DnsResolver();
                }
            }
        }
        return instance;
    }

    /** The host's addresses; with ipv4Only, only its IPv4 ones. */
    public Result resolve(String host, boolean ipv4Only) throws UnknownHostException {
        // Throws UnknownHostException when the name does not resolve at all.
        InetAddress[] all = InetAddress.getAllByName(host);
        if (!ipv4Only) {
            return new Result(all);
        }
        java.util.List<InetAddress> v4 = new java.util.ArrayList<>();
        for (InetAddress address : all) {
            if (address instanceof java.net.Inet4Address) {
                v4.add(address);
            }
        }
        // A host with only IPv6 addresses yields an empty array here rather than an exception.
        return new Result(v4.toArray(new InetAddress[0]));
    }

    public static final class Result {
        public final InetAddress[] addresses;

        Result(InetAddress[] addresses) {
            this.addresses = addresses;
        }
    }
}
