/*
 * Holds the list of router makes the support flow offers.
 */
package com.beltavex.mobile.apps.models.remote.router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The router makes and models the support flow offers. */
public class RouterList implements Serializable {
    private final List<RouterModel> routers = new ArrayList<>();

    /**
     * Returns the live list, which starts empty, so callers can add makes to it.
     */
    public List<RouterModel> getRouters() {
        return routers;
    }
}
