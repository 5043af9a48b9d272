/*
 * Gathers the button, image and text view of a ConstraintLayout-rooted screen into final fields,
 * so callers skip per-view lookups; getRoot returns the outer layout.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ButtonImageTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialTextView textView;

  public ButtonImageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton button, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imageView, @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.button = button;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
