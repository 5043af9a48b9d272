/*
 * Holds the MaterialCardView root of an image card. getCardView and getRoot return the same card,
 * the first typed as MaterialCardView so card-specific setters can be called without a cast.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class CardImageBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  public CardImageBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView frame) {
    this.rootView = rootView;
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
