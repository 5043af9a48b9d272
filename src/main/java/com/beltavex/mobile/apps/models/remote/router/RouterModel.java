/*
 * Represents a router make, whose models list holds its models, or a single model, whose list
 * stays empty.
 */
package com.beltavex.mobile.apps.models.remote.router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A router make with its models, or one model of a make. */
public class RouterModel implements Serializable {
    private final String name;
    private final List<RouterModel> models = new ArrayList<>();

    public RouterModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same name as getName, so a model reads the same under either getter.
     */
    public String getModelName() {
        return name;
    }

    public List<RouterModel> getModels() {
        return models;
    }
}
