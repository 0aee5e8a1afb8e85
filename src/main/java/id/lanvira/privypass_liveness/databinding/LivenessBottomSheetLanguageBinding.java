/*
 * Gives typed access to the language sheet's views under a LinearLayout root: a title and, for
 * each of the En and Id options, a row container, a text and a check image. inflate builds the
 * tree detached, attaches it when attachToParent is true, and hands it to bind. bind checks all
 * seven ids in a fixed order and either returns the binding or throws a NullPointerException
 * naming the first one absent.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;

/** View binding of R.layout.liveness_bottom_sheet_language: the language sheet. */
public final class LivenessBottomSheetLanguageBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Fields come in En and Id pairs: a check image, a row and a text for each option.
   */
  public final ImageView livenessCheckEn;
  public final ImageView livenessCheckId;
  public final LinearLayout livenessLanguageEn;
  public final TextView livenessLanguageEnText;
  public final LinearLayout livenessLanguageId;
  public final TextView livenessLanguageIdText;
  public final TextView livenessTitle;

  public LivenessBottomSheetLanguageBinding(LinearLayout rootView,
      ImageView livenessCheckEn,
      ImageView livenessCheckId,
      LinearLayout livenessLanguageEn,
      TextView livenessLanguageEnText,
      LinearLayout livenessLanguageId,
      TextView livenessLanguageIdText,
      TextView livenessTitle) {
    this.rootView = rootView;
    this.livenessCheckEn = livenessCheckEn;
    this.livenessCheckId = livenessCheckId;
    this.livenessLanguageEn = livenessLanguageEn;
    this.livenessLanguageEnText = livenessLanguageEnText;
    this.livenessLanguageId = livenessLanguageId;
    this.livenessLanguageIdText = livenessLanguageIdText;
    this.livenessTitle = livenessTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LivenessBottomSheetLanguageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LivenessBottomSheetLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the addView below is the only attach; parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.liveness_bottom_sheet_language, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessBottomSheetLanguageBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      // Checks run check_en, check_id, language_en, language_en_text, language_id,
      // language_id_text, title. If check_id and title were both absent, the exception names
      // liveness_check_id, because the block is left at the first failure.
      id = R.id.liveness_check_en;
      ImageView livenessCheckEn = ViewBindings.findChildViewById(rootView, id);
      if (livenessCheckEn == null) {
        break missingId;
      }

      id = R.id.liveness_check_id;
      ImageView livenessCheckId = ViewBindings.findChildViewById(rootView, id);
      if (livenessCheckId == null) {
        break missingId;
      }

      id = R.id.liveness_language_en;
      LinearLayout livenessLanguageEn = ViewBindings.findChildViewById(rootView, id);
      if (livenessLanguageEn == null) {
        break missingId;
      }

      id = R.id.liveness_language_en_text;
      TextView livenessLanguageEnText = ViewBindings.findChildViewById(rootView, id);
      if (livenessLanguageEnText == null) {
        break missingId;
      }

      id = R.id.liveness_language_id;
      LinearLayout livenessLanguageId = ViewBindings.findChildViewById(rootView, id);
      if (livenessLanguageId == null) {
        break missingId;
      }

      id = R.id.liveness_language_id_text;
      TextView livenessLanguageIdText = ViewBindings.findChildViewById(rootView, id);
      if (livenessLanguageIdText == null) {
        break missingId;
      }

      // liveness_title is also an id in the other sheet layouts; the lookup searches only under
      // this rootView, so only this sheet's title is found.
      id = R.id.liveness_title;
      TextView livenessTitle = ViewBindings.findChildViewById(rootView, id);
      if (livenessTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast needs the root to be a
      // LinearLayout.
      return new LivenessBottomSheetLanguageBinding((LinearLayout) rootView,
          livenessCheckEn,
          livenessCheckId,
          livenessLanguageEn,
          livenessLanguageEnText,
          livenessLanguageId,
          livenessLanguageIdText,
          livenessTitle);
    }
    // Converts the failing id to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
