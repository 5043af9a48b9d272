/*
 * Holds a ConstraintLayout root and a SubsamplingScaleImageView, the zoomable tiled image view
 * from that library, as final fields. getRootLayout and getRoot return the same root, typed as
 * ConstraintLayout and as View.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public final class ScaleImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SubsamplingScaleImageView imageView;

  public ScaleImageBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull SubsamplingScaleImageView imageView) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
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
