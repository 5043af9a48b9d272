package com.quadavan.activity.opinionpoll.charting;

/** A y axis of a bar chart. */
public class YAxis extends AxisBase {
}
