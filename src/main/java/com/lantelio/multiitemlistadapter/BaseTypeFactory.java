/*
 * Base mapping from view type to layout id and view holder; subclasses override it, and the
 * defaults return 0 and null.
 */
package com.lantelio.multiitemlistadapter;

import android.view.View;

public class BaseTypeFactory {

  public int getLayout(int type) {
    return 0;
  }

  public ViewHolder createViewHolder(View v, int type) {
    return null;
  }
}
