/*
 * Inflates the row layout for one picked file and keeps its root and two text views, so callers
 * never look them up again. inflate is the only way to build one, because the constructor is
 * private. A layout missing either view fails at once with an exception, not later when a row is
 * filled.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belrabex.hyperkyc.R;

/** Binds item_file_picker_child: one picked file (or page) with its name and error. */
public final class ItemFilePickerChildBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileError;

  private ItemFilePickerChildBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvFileName,
      @NonNull TextView tvFileError) {
    this.rootView = rootView;
    this.tvFileName = tvFileName;
    this.tvFileError = tvFileError;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilePickerChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_file_picker_child, parent, attachToParent);
    // id is reassigned before each lookup so the exception below names the view that was actually
    // missing, the name view or the error view.
    int id = R.id.tvFileName;
    TextView tvFileName = ViewBindings.findChildViewById(root, id);
    if (tvFileName != null) {
      id = R.id.tvFileError;
      TextView tvFileError = ViewBindings.findChildViewById(root, id);
      if (tvFileError != null) {
        // The cast expects the layout's root to be a ConstraintLayout; any other root type throws
        // ClassCastException here.
        return new ItemFilePickerChildBinding((ConstraintLayout) root, tvFileName, tvFileError);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
  }
}
