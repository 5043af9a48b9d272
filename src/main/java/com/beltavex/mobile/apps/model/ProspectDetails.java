package com.beltavex.mobile.apps.model;

import java.io.Serializable;

public class ProspectDetails implements Serializable {
}
