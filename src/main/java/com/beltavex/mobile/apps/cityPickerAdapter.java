/*
 * Shows CityInfo entries as single-line text rows in NewUserDashBoard's city picker, each sized to
 * the dashboard's label text size. A tap passes the city to the dashboard helper's showCity and
 * then dismisses the dashboard's popupDialog, so the dashboard must have both set before any row
 * is tapped.
 */
package com.beltavex.mobile.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;

import java.util.ArrayList;

/** The served cities in the dashboard's city picker; a tap chooses the city and closes the picker. */
class cityPickerAdapter extends BaseAdapter {

    final NewUserDashBoard dashBoard;
    final Context context;
    final ArrayList<CityInfo> cities;

    cityPickerAdapter(NewUserDashBoard dashBoard, Context context, ArrayList<CityInfo> cities) {
        this.dashBoard = dashBoard;
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The city id serves as the row id, so ids repeat if the list holds the same city twice.
        return cities.get(position).cityId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise the platform's single-line
        // item layout is inflated, and its root is a TextView.
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        final CityInfo city = cities.get(position);
        row.setText(city.cityName);
        row.setTextSize(dashBoard.labelTextSize);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dashBoard.dashboardHelper.showCity(city);
                dashBoard.popupDialog.dismiss();
            }
        });
        return row;
    }
}
