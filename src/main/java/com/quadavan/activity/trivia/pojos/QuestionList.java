/*
 * Holds a serializable list of options. getItems and getGrades, and their setters, share the one
 * items field, which is null until a setter runs.
 */
package com.quadavan.activity.trivia.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionList implements Serializable
{
    private ArrayList<Option> items;
    
    public ArrayList<Option> getItems()
    {
        return items;
    }
    
    public void setItems(ArrayList<Option> items)
    {
        this.items = items;
    }

    /** The grades (the same list as items). */
    public ArrayList<Option> getGrades()
    {
        return items;
    }

    public void setGrades(ArrayList<Option> grades)
    {
        this.items = grades;
    }
}
