// Stands in for the ksoap2 SOAP library (its SoapFault), which the code imports under this package
// and no registry serves: a SOAP 1.1 Fault read from or written into an envelope Body.
package com.lanneria.android.client.ksoap2;

import org.kxml2.kdom.Node;

import java.io.IOException;

/**
 * A SOAP 1.1 Fault. The envelope puts it in bodyIn instead of throwing it; the bindings throw it.
 * {@link #detail} is a node whose first child is the {@code <detail>} element itself, so
 * {@code new XML(fault.detail).root()} stands on {@code <detail>}.
 */
public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    public String faultactor;

    /**
     * Not serialized: kdom nodes are not Serializable, and an ApiError holding this fault is.
     */
    public transient Node detail;

    public SoapFault() {
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault [faultcode=" + faultcode + ", faultstring=" + faultstring
                + ", faultactor=" + faultactor + "]";
    }
}
