/*
 * Holds a ConstraintLayout root, two ImageViews and a Material text view as final fields.
 * getRootLayout returns the root typed as ConstraintLayout, while getRoot returns the same object
 * as a View for the ViewBinding contract.
 */
package binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ImageTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final MaterialTextView textView;

  /**
   * imageView and imageView2 have the same type, so passing them in swapped order compiles but
   * binds each field to the other view.
   */
  public ImageTextBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull MaterialTextView textView) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.textView = textView;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }
}
