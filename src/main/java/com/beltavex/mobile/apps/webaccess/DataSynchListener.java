/*
 * A single callback reports each sync stage along with the service it concerns.
 */
package com.beltavex.mobile.apps.webaccess;

/** Told by DataSynch and DataSynchV2 how the master-data sync goes: 1 started, 2 finished. */
public interface DataSynchListener {
    void onServiceResult(int resultCode, ServiceType serviceType);
}
