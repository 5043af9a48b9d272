/*
 * Wraps a LinearLayout root and its Material button as final fields. getRootLayout and getRoot
 * return the same object, one typed as LinearLayout for layout calls and one as View for the
 * ViewBinding contract.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ButtonLinearBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final MaterialButton button;

  public ButtonLinearBinding(@NonNull LinearLayout rootLayout, @NonNull MaterialButton button,
      @NonNull LinearLayout linearLayout) {
    this.rootLayout = rootLayout;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }
}
