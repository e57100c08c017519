// Stands in for the ksoap2 SOAP library (its MarshalFloat), which the code imports under this
// package and no registry serves: the Float/Double marshal the bindings register.
package com.lanneria.android.client.ksoap2.serialization;

/**
 * Float and Double values. The envelope already writes every leaf with toString() (which for these
 * is the decimal form the server reads) and reads leaves as text the DTOs parse, so registering
 * changes nothing.
 */
public class MarshalFloat implements Marshal {

    public MarshalFloat() {
    }

    /**
     * ksoap2's MarshalFloat maps the xsd float, double and decimal types here; this one maps
     * nothing.
     */
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        // nothing to add: see the class comment
    }
}
