package com.lanvedor.watls.core;

/**
 * The per-connection state of the secure transport that a config carries to the handshake.
 */
public class TlsContext {
}
