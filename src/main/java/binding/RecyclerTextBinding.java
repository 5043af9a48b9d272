/*
 * Holds a LinearLayout root, a RecyclerView named list and a Material text view as final fields
 * set once in the constructor; getRoot returns the LinearLayout for attaching.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class RecyclerTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialTextView textView;

  /**
   * The image argument sits between the root and the list, so callers pass four views in the order
   * root, image, list, text.
   */
  public RecyclerTextBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView frame,
      @NonNull RecyclerView list, @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.list = list;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
