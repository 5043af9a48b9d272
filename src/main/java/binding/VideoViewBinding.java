/*
 * Holds the views of a ConstraintLayout screen with a VideoView, a Material button, an image and
 * two text views as final fields set once in the constructor; getRoot returns the outer layout for
 * attaching.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class VideoViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final VideoView videoView;

  /**
   * textView and textView2 share a type and follow the branding argument, so keep their order or
   * each field binds the other view.
   */
  public VideoViewBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull ImageView imageView, @NonNull BrandingBinding includedBranding,
      @NonNull TextView textView, @NonNull TextView textView2, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.button = button;
    this.imageView = imageView;
    this.textView = textView;
    this.textView2 = textView2;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
