/*
 * Holds the views of a ConstraintLayout screen with an image, a text view and a nested
 * BrandingBinding for its branding row, all set once in the constructor; getRoot returns the outer
 * layout.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IncludedImageTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A full binding rather than a view, so the branding row is reached as
   * includedBranding.getRoot() or includedBranding.lBrandingContainer.
   */
  @NonNull
  public final BrandingBinding includedBranding;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  public IncludedImageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull BrandingBinding includedBranding, @NonNull ImageView imageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.includedBranding = includedBranding;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
