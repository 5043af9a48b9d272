/*
 * Keeps a ConstraintLayout root and a single TextView as final fields; getRoot returns that root.
 * Of the five constructor arguments, the root and the text view are what this holder exposes.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TextLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textView;

  public TextLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BrandingBinding includedBranding, @NonNull ImageView imageView,
      @NonNull TextView textView, @NonNull ConstraintLayout textContentLayout) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
