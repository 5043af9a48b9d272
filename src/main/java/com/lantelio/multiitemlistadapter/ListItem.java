/*
 * Abstract entry for a mixed-type list. Each subclass reports its id, its concrete class and its
 * view type. It gets the view type by asking the given factory for it. An optional click listener
 * is stored here and returned on request.
 */
package com.lantelio.multiitemlistadapter;

@SuppressWarnings("ALL")
public abstract class ListItem<OnClickListener, TypeFactory> {

  private OnClickListener onClickListener;

  public abstract String id();

  public abstract String concreteClass();

  public abstract int type(TypeFactory typeFactory);

  /**
   * Returns this, so a listener can be attached while building an item inline.
   */
  public final ListItem setOnClickListener(OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
    return this;
  }

  public final OnClickListener getOnClickListener() {
    return onClickListener;
  }
}
