package com.lanvedor.watls.alert;

import javax.net.ssl.SSLException;

/**
 * A failure of the secure transport that ends the connection with the given TLS alert
 * description (80 internal error, 42 bad certificate, 51 decrypt error).
 */
public class TlsAlertException extends SSLException {
    public final byte alertDescription;

    public TlsAlertException(byte alertDescription, SSLException cause) {
        super(cause.getMessage(), cause);
        this.alertDescription = alertDescription;
    }
}
