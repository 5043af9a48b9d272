/*
 * Holds the views of a branding row whose root is a LinearLayout containing a TextView with id
 * tvBranding, and builds that holder from an inflated view. bind looks the child up and returns a
 * new holder when it is found, and throws with the resource name of the id when it is not; getRoot
 * hands back the root.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belrabex.hyperkyc.R;

public final class BrandingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout lBrandingContainer;

  public BrandingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lBrandingContainer, @NonNull TextView tvBranding) {
    this.rootView = rootView;
    this.lBrandingContainer = lBrandingContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BrandingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The root serves as the container, so rootView and lBrandingContainer end up as the same
      // object; a root that is not a LinearLayout fails here with ClassCastException before any
      // lookup.
      LinearLayout lBrandingContainer = (LinearLayout) rootView;

      id = R.id.tvBranding;
      TextView tvBranding = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view under the root has this id, so control jumps past the return
      // to the error path below with id still set.
      if (tvBranding == null) {
        break missingId;
      }

      return new BrandingBinding((LinearLayout) rootView, lBrandingContainer, tvBranding);
    }
    // Turns the numeric id into its full package:type/entry resource name, so the message names
    // the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
