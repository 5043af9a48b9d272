/*
 * Holds one section of an in-app message: its height, its index, and its elements in JSON order.
 * InAppMessage builds one section per "sectionInfo" entry, and this constructor builds one
 * InAppElement per entry of the "section" array.
 */
package com.quadavan.activity.inappmessage.pojos;

import com.quadavan.activity.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppSection implements Serializable {

    private double sectionHeight;
    private ArrayList<InAppElement> elements;
    private int index;

    public double getSectionHeight() {
        return sectionHeight;
    }

    public void setSectionHeight(double sectionHeight) {
        this.sectionHeight = sectionHeight;
    }

    public ArrayList<InAppElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<InAppElement> elements) {
        this.elements = elements;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public InAppSection(JSONObject jsonObject) throws JSONException {
        setSectionHeight(JsonUtils.getDouble(jsonObject, "sectionHeight"));
        setIndex(JsonUtils.getInt(jsonObject, "index"));
        // "section" is required: getJSONArray throws JSONException when it is missing, and a
        // JSONException from any element also stops the construction of this section.
        JSONArray jsonElements = jsonObject.getJSONArray("section");
        ArrayList<InAppElement> arrayList = new ArrayList<>();
        // Elements keep the order of the "section" array.
        for (int i = 0; i < jsonElements.length(); i++) {
            arrayList.add(new InAppElement(jsonElements.getJSONObject(i)));
        }
        setElements(arrayList);
    }
}
