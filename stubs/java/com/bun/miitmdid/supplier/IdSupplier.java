// Stand-in for com.bun.miitmdid.supplier.IdSupplier (MSA OAID SDK): supplier of the device ids.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
