/*
 * Boolean test "proxy_gif_external_services", false by default, with only the INSTANCE object made
 * by its private constructor.
 */
package com.lanvedor.abtest;

public final class ProxyGifExternalServices extends AbTestValue<Boolean> {
    public static ProxyGifExternalServices INSTANCE = new ProxyGifExternalServices();

    private ProxyGifExternalServices() {
        super("proxy_gif_external_services", "proxy_gif_external_services", 1, false);
    }
}
