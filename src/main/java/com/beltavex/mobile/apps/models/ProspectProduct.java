package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/** A product a prospect has chosen. */
public class ProspectProduct implements Serializable {
    public int productId;
}
