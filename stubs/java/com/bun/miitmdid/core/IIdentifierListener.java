// Stand-in for com.bun.miitmdid.core.IIdentifierListener (MSA OAID SDK): device id result listener.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
