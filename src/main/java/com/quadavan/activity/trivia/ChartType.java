/*
 * Chart kinds, each holding a fixed int code, from 0 for tabular_form up to 3 for none.
 */
package com.quadavan.activity.trivia;

public enum  ChartType 
{
	tabular_form(0), bar_graph(1), pie_chart(2), none(3);
	private final int value;
	private ChartType(int value) 
	{
		this.value = value;
	}
	public int getValue() 
	{
		return value;
	}
}
