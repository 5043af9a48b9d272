/*
 * Exposes the views of a screen rooted in a ClickableMotionLayout: left and right Material
 * buttons, an AppCompat edit text, an ImageFilterView, a RecyclerView and two text views. The
 * constructor stores them as final fields set once, and getRoot returns the root for attaching.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.belrabex.hyperkyc.ui.custom.ClickableMotionLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ClickableMotionBinding implements ViewBinding {
  @NonNull
  public final ClickableMotionLayout rootView;

  @NonNull
  public final MaterialButton btnLeft;

  @NonNull
  public final MaterialButton btnRight;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final ImageFilterView imageView;

  /**
   * A second ClickableMotionLayout reference besides rootView; nothing here ties the two together,
   * so they are the same object only if the caller passes the same view for both.
   */
  @NonNull
  public final ClickableMotionLayout motionLayout;

  @NonNull
  public final RecyclerView rvListing;

  @NonNull
  public final MaterialTextView textView;

  @NonNull
  public final MaterialTextView textView2;

  /**
   * Several arguments share a type (the two buttons, the two text views, and rootView with
   * motionLayout), so a swapped order still compiles; match each argument to its parameter name
   * across all eleven.
   */
  public ClickableMotionBinding(@NonNull ClickableMotionLayout rootView,
      @NonNull MaterialButton btnLeft, @NonNull MaterialButton btnRight,
      @NonNull View frame, @NonNull AppCompatEditText editText,
      @NonNull BrandingBinding inputBorder,
      @NonNull ImageFilterView imageView, @NonNull ClickableMotionLayout motionLayout,
      @NonNull RecyclerView rvListing, @NonNull MaterialTextView textView,
      @NonNull MaterialTextView textView2) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.editText = editText;
    this.imageView = imageView;
    this.motionLayout = motionLayout;
    this.rvListing = rvListing;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
