// Stand-in for the MSA OAID SDK's IdSupplier: the device ids (OAID, VAID, AAID).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();
}
