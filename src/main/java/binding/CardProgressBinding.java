/*
 * Keeps the parts of a progress card, a MaterialCardView root with two AppCompat images, two
 * Material text views and a ProgressBar, as final fields set once in the constructor. getCardView
 * and getRoot both return that root, one typed for card-specific calls and one as a plain View for
 * the ViewBinding contract.
 */
package binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class CardProgressBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView imageViewFirst;

  @NonNull
  public final AppCompatImageView imageViewSecond;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView textFirst;

  @NonNull
  public final MaterialTextView textSecond;

  /**
   * The two images share a type, as do the two texts, so swapping same-typed arguments compiles
   * silently and wires the wrong views; keep the order first image, second image, progress bar,
   * first text, second text.
   */
  public CardProgressBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView imageViewFirst,
      @NonNull AppCompatImageView imageViewSecond, @NonNull ProgressBar progressBar,
      @NonNull MaterialTextView textFirst, @NonNull MaterialTextView textSecond) {
    this.rootView = rootView;
    this.imageViewFirst = imageViewFirst;
    this.imageViewSecond = imageViewSecond;
    this.progressBar = progressBar;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
  }

  @NonNull
  public MaterialCardView getCardView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
