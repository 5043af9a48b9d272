/*
 * Holds a ConstraintLayout root, a SubsamplingScaleImageView for a zoomable image and a
 * RecyclerView named list as final fields set once in the constructor. getRootLayout and getRoot
 * both return the root, typed as ConstraintLayout and as View.
 */
package binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public final class ScaleImageRecyclerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SubsamplingScaleImageView imageView;

  @NonNull
  public final RecyclerView list;

  /**
   * Arguments go root, image, a ProgressBar, then the list; the ProgressBar sits between the image
   * and the list.
   */
  public ScaleImageRecyclerBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull SubsamplingScaleImageView imageView, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView list) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.list = list;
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
