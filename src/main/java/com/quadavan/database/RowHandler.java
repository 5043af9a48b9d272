package com.quadavan.database;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Callback that receives query rows along with the request type and id that produced them.
 */
public interface RowHandler {
	public void handleRows(ArrayList<ContentValues> rows, byte requestType,
			int requestId);

}
