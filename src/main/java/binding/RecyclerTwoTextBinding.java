/*
 * Collects a ConstraintLayout screen's image, two Material text views, a RecyclerView and a nested
 * BrandingBinding into final fields set once in the constructor. getRoot returns the outer layout,
 * while the branding row's views are reached through includedBranding.
 */
package binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class RecyclerTwoTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BrandingBinding includedBranding;

  @NonNull
  public final ImageView imageView;

  /**
   * The screen's RecyclerView is reached through this field, under the name required.
   */
  @NonNull
  public final RecyclerView required;

  @NonNull
  public final MaterialTextView textView;

  @NonNull
  public final MaterialTextView textView2;

  /**
   * textView and textView2 share a type and come last, so swapping them compiles silently and
   * binds each field to the other view.
   */
  public RecyclerTwoTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull BrandingBinding includedBranding, @NonNull ImageView imageView,
      @NonNull RecyclerView required, @NonNull MaterialTextView textView,
      @NonNull MaterialTextView textView2) {
    this.rootView = rootView;
    this.includedBranding = includedBranding;
    this.imageView = imageView;
    this.required = required;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
