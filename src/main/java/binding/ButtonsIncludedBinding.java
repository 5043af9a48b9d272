/*
 * Collects the views of a ConstraintLayout screen with two Material buttons, an inner content
 * ConstraintLayout, an image, a LinearLayout and two text views, together with a nested
 * BrandingBinding for its branding row. Each view is set once in the constructor and getRoot
 * returns the outer layout.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ButtonsIncludedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button1;

  @NonNull
  public final MaterialButton button2;

  @NonNull
  public final ConstraintLayout content;

  /**
   * A full binding rather than a view: the branding container is reached as
   * includedBranding.lBrandingContainer. When it comes from BrandingBinding.bind, a missing
   * tvBranding throws there, before this holder can be built.
   */
  @NonNull
  public final BrandingBinding includedBranding;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MaterialTextView textView;

  @NonNull
  public final MaterialTextView textView2;

  /**
   * button1 and button2, and textView and textView2, share types, so swapping either pair still
   * compiles but wires each field to the other view.
   */
  public ButtonsIncludedBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton button1, @NonNull MaterialButton button2,
      @NonNull ConstraintLayout content, @NonNull BrandingBinding includedBranding,
      @NonNull ImageView imageView, @NonNull LinearLayout linearLayout,
      @NonNull MaterialTextView textView, @NonNull MaterialTextView textView2) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.content = content;
    this.includedBranding = includedBranding;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
