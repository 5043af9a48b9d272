/*
 * RecyclerView adapter that shows items of several kinds from one list. Each item reports its view
 * type through the shared type factory. For that type, the factory gives the layout to inflate and
 * builds the holder. Binding passes the item and the host activity to the holder.
 */
package com.lantelio.multiitemlistadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

@SuppressWarnings("unchecked")
public class MultiItemListAdapter<TypeFactory extends BaseTypeFactory>
        extends RecyclerView.Adapter<ViewHolder> {

  /**
   * The caller's list is kept by reference, not copied, so later edits to it need the usual notify
   * calls.
   */
  private List<ListItem> itemList;
  private FragmentActivity host;
  private TypeFactory typeFactory;

  public MultiItemListAdapter(FragmentActivity host, TypeFactory typeFactory,
                                List<ListItem> itemList) {
    this.host = host;
    this.typeFactory = typeFactory;
    this.itemList = itemList;
  }

  @Override
  public int getItemCount() {
    return itemList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The view-type int returned here comes back as viewType in onCreateViewHolder, so it must be
    // one the factory maps to a layout.
    return itemList.get(position).type(typeFactory);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(itemList.get(position), host);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(host)
                           .inflate(typeFactory.getLayout(viewType), parent, false);
    return typeFactory.createViewHolder(v, viewType);
  }
}
