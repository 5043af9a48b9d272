/*
 * Supplies legend rows for a poll chart, one BKOpinionPollSummaryListRow per label, paired with
 * the int at the same index of counts. A row takes its data only when it is first created and is
 * returned unchanged when recycled.
 */
package com.quadavan.activity.opinionpoll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.activity.opinionpoll.Views.BKOpinionPollSummaryListRow;

public class OpinionSummaryAdapter extends BaseAdapter
{

	private final int[] counts;
	private final String[] labels;
	public OpinionSummaryAdapter(Context context, int[] counts,
								 String[] labels)
	{
		// counts must be at least as long as labels, because getView reads both at the same
		// position while getCount uses labels alone.
		this.counts = counts;
		this.labels = labels;
	}

	@Override
	public int getCount()
	{
		return labels.length;
	}

	@Override
	public Object getItem(int position)
	{
		return labels[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return Math.max(1, labels.length);
	}

	/**
	 * One view type per position means a recycled row returns only to its own position, so getView
	 * can skip rebinding it.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		View rootView = convertView;
		SummaryViewHolder holder;
		if (convertView == null)
		{
			Context cContext = parent.getContext();
			BKOpinionPollSummaryListRow row = new BKOpinionPollSummaryListRow(cContext,  labels[index],counts[index]);
			rootView = row;
			holder = new SummaryViewHolder();
			holder.row = row;
			rootView.setTag(holder);
		}
		else
		{
			holder = (SummaryViewHolder) rootView.getTag();
		}
		return rootView;
	}

	private static final class SummaryViewHolder
    {
		BKOpinionPollSummaryListRow row;
	}
}
