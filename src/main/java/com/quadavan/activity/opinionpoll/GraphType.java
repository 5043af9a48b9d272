/*
 * Names the two opinion poll chart kinds and gives each an int code: bar is 0 and pie is 1.
 */
package com.quadavan.activity.opinionpoll;

public enum GraphType
{
    OPINION_GRAPH_BAR(0),
    OPINION_GRAPH_PIE(1);

    private final int value;

    private GraphType(int val)
    {
        this.value = val;
    }

    public int getValue()
    {
        return value;
    }
}
