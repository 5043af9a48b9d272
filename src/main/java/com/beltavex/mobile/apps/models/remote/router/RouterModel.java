package com.beltavex.mobile.apps.models.remote.router;

import java.io.Serializable;

/** A router model of one make. */
public class RouterModel implements Serializable {
    private final String modelName;

    public RouterModel(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }
}
