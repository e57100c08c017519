// Stands in for the ksoap2 SOAP library (its Marshal), which the code imports under this package
// and no registry serves: a value type an envelope is told about.
package com.lanneria.android.client.ksoap2.serialization;

/**
 * Registers how one value type is written and read by an envelope.
 */
public interface Marshal {

    /**
     * ksoap2's Marshal also declares readInstance and writeInstance; only register is here.
     */
    void register(SoapSerializationEnvelope envelope);
}
