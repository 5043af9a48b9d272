/*
 * Groups the views of a ConstraintLayout screen holding a Material button, an image and a Material
 * text view, so callers reach them as final fields instead of looking each one up. The constructor
 * stores each argument as given, and getRoot returns the ConstraintLayout for attaching or for
 * setting as content.
 */
package binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ButtonImageTextAltBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialTextView textView;

  public ButtonImageTextAltBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton button, @NonNull ImageView imageView,
      @NonNull MaterialTextView textView) {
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
