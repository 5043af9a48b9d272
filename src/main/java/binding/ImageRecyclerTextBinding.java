/*
 * Holds the views of a ConstraintLayout screen with two AppCompat images, a RecyclerView named
 * list and three Material text views. These final fields let callers configure the list and fill
 * the texts without looking views up, and getRoot returns the outer layout.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ImageRecyclerTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatImageView imageView2;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialTextView textView;

  @NonNull
  public final MaterialTextView textView2;

  @NonNull
  public final MaterialTextView textView3;

  /**
   * The two images and the three texts share types, so a swapped pair compiles and binds the wrong
   * view; the order is imageView, imageView2, list, textView, textView2, textView3, then two plain
   * views.
   */
  public ImageRecyclerTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull AppCompatImageView imageView2,
      @NonNull RecyclerView list, @NonNull MaterialTextView textView,
      @NonNull MaterialTextView textView2, @NonNull MaterialTextView textView3, @NonNull View view,
      @NonNull View view2) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.list = list;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
