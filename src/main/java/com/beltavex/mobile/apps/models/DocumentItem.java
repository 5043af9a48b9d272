/*
 * Describes one proof document: its type and category codes, names, review state and the images
 * captured for it.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A proof document (type, images taken for it, upload state) of a prospect or a shifting request. */
public class DocumentItem implements Serializable {
    public int typeId;
    public int documentTypeId;
    public int proofCategory;
    public int status;
    public int selectionFlag;
    public String name = "";
    public String documentName = "";
    public String details = "";
    public String remarks = "";
    public String extraData = "";
    public boolean uploaded;
    /**
     * Both image lists start empty rather than null, so callers can add to them at once.
     */
    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<String> imageUris = new ArrayList<>();
}
