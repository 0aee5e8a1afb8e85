/*
 * Holds the views of one instruction card: the root CardView, an icon inside its own CardView, an
 * image inside a FrameLayout, and a text. Callers either go through inflate, which loads the card
 * layout and passes the root to bind, or call bind on a card already inflated. bind resolves five
 * children by id and fails on the first one absent.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;

/** View binding of R.layout.liveness_view_instruction: one instruction card. */
public final class LivenessViewInstructionBinding implements ViewBinding {
  private final CardView rootView;

  /**
   * Always the same object as rootView, since bind passes the root cast to CardView for both; it
   * is never looked up by id.
   */
  public final CardView livenessContainer;
  public final ImageView livenessIcon;
  public final CardView livenessIconContainer;
  public final ImageView livenessImage;
  public final FrameLayout livenessImageContainer;
  public final TextView livenessText;

  public LivenessViewInstructionBinding(CardView rootView,
      CardView livenessContainer,
      ImageView livenessIcon,
      CardView livenessIconContainer,
      ImageView livenessImage,
      FrameLayout livenessImageContainer,
      TextView livenessText) {
    this.rootView = rootView;
    this.livenessContainer = livenessContainer;
    this.livenessIcon = livenessIcon;
    this.livenessIconContainer = livenessIconContainer;
    this.livenessImage = livenessImage;
    this.livenessImageContainer = livenessImageContainer;
    this.livenessText = livenessText;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static LivenessViewInstructionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with the attach flag false keeps the card detached until addView, while a given
   * parent still turns the root's layout_width and layout_height into parent-specific layout
   * params.
   */
  public static LivenessViewInstructionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_view_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, icon to text, so only the earliest absent id is named; with both
   * the icon container and the text missing, the message names liveness_icon_container.
   */
  public static LivenessViewInstructionBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      id = R.id.liveness_icon;
      ImageView livenessIcon = ViewBindings.findChildViewById(rootView, id);
      if (livenessIcon == null) {
        break missingId;
      }

      id = R.id.liveness_icon_container;
      CardView livenessIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (livenessIconContainer == null) {
        break missingId;
      }

      id = R.id.liveness_image;
      ImageView livenessImage = ViewBindings.findChildViewById(rootView, id);
      if (livenessImage == null) {
        break missingId;
      }

      id = R.id.liveness_image_container;
      FrameLayout livenessImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (livenessImageContainer == null) {
        break missingId;
      }

      id = R.id.liveness_text;
      TextView livenessText = ViewBindings.findChildViewById(rootView, id);
      if (livenessText == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException when the layout's top element is not a
      // CardView.
      return new LivenessViewInstructionBinding((CardView) rootView,
          (CardView) rootView,
          livenessIcon,
          livenessIconContainer,
          livenessImage,
          livenessImageContainer,
          livenessText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
