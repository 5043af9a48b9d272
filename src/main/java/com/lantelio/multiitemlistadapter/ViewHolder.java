/*
 * Base holder for one kind of list item: it keeps its root view and binds a ListItem subtype,
 * together with the host activity, when the adapter calls bind.
 */
package com.lantelio.multiitemlistadapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("unchecked")
public abstract class ViewHolder<Item extends ListItem> extends RecyclerView.ViewHolder {

    protected View itemView;

    public ViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public abstract void bind(Item item, FragmentActivity host);

    protected View getItemView() {
        return itemView;
    }
}
