/*
 * Binds the auto-capture camera layout, under a FrameLayout root. It holds a camera PreviewView,
 * face-area and scan-animation overlays, a Lottie animation, an instruction card, a timeout
 * progress bar and text, toolbar buttons, a footer and an included loading view. bind resolves
 * twenty-one ids one after another and builds the binding only when every one is present. The
 * loading view is wrapped in its own LivenessViewLoadingBinding, so the fields are twenty views
 * plus one nested binding. Instances carry no state beyond these references, which never change
 * after construction.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import id.lanvira.privypass_liveness.R;
import id.lanvira.privypassliveness.ui.common.LivenessCustomButton;
import id.lanvira.privypassliveness.ui.common.LivenessFaceArea;
import id.lanvira.privypassliveness.ui.common.LivenessFaceScanAnimation;
import id.lanvira.privypassliveness.ui.common.LivenessFooter;

/** View binding of R.layout.liveness_fragment_camera_auto_capture: the capture screen. */
public final class LivenessFragmentCameraAutoCaptureBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout; bind requires the root passed to it to be exactly that
   * type.
   */
  private final FrameLayout rootView;

  public final LottieAnimationView livenessAnimation;
  public final FrameLayout livenessAnimationContainer;
  public final ImageView livenessBrandLogo;
  public final LivenessCustomButton livenessButtonAction;
  public final CardView livenessButtonFontSize;
  public final TextView livenessButtonFontSizeText;
  public final CardView livenessButtonInfo;
  public final ImageView livenessButtonInfoIcon;
  public final LivenessFaceArea livenessFaceArea;
  public final LivenessFaceScanAnimation livenessFaceScanAnimation;
  public final LivenessFooter livenessFooter;
  public final ImageView livenessImagePreview;
  public final CardView livenessInstruction;
  public final TextView livenessInstructionText;
  /**
   * A nested binding rather than a view: the included view and its children are reached through
   * this object, for example livenessLoading.getRoot() for the included view itself.
   */
  public final LivenessViewLoadingBinding livenessLoading;
  public final LinearLayout livenessMain;
  /**
   * A CameraX PreviewView. It is distinct from the ImageView field livenessPreview in the result
   * screen's binding, even though both use the id liveness_preview.
   */
  public final PreviewView livenessPreview;
  public final LinearLayout livenessTimeoutContainer;
  public final LinearProgressIndicator livenessTimeoutProgress;
  public final TextView livenessTimeoutText;
  /**
   * A plain LinearLayout in this layout, while the boarding and NFC bindings type the same
   * liveness_toolbar id as LivenessToolbar.
   */
  public final LinearLayout livenessToolbar;

  /**
   * Takes twenty-one references in the same order as the fields and stores them unchecked; a null
   * argument is kept as null, which bind never passes.
   */
  public LivenessFragmentCameraAutoCaptureBinding(FrameLayout rootView,
      LottieAnimationView livenessAnimation,
      FrameLayout livenessAnimationContainer,
      ImageView livenessBrandLogo,
      LivenessCustomButton livenessButtonAction,
      CardView livenessButtonFontSize,
      TextView livenessButtonFontSizeText,
      CardView livenessButtonInfo,
      ImageView livenessButtonInfoIcon,
      LivenessFaceArea livenessFaceArea,
      LivenessFaceScanAnimation livenessFaceScanAnimation,
      LivenessFooter livenessFooter,
      ImageView livenessImagePreview,
      CardView livenessInstruction,
      TextView livenessInstructionText,
      LivenessViewLoadingBinding livenessLoading,
      LinearLayout livenessMain,
      PreviewView livenessPreview,
      LinearLayout livenessTimeoutContainer,
      LinearProgressIndicator livenessTimeoutProgress,
      TextView livenessTimeoutText,
      LinearLayout livenessToolbar) {
    this.rootView = rootView;
    this.livenessAnimation = livenessAnimation;
    this.livenessAnimationContainer = livenessAnimationContainer;
    this.livenessBrandLogo = livenessBrandLogo;
    this.livenessButtonAction = livenessButtonAction;
    this.livenessButtonFontSize = livenessButtonFontSize;
    this.livenessButtonFontSizeText = livenessButtonFontSizeText;
    this.livenessButtonInfo = livenessButtonInfo;
    this.livenessButtonInfoIcon = livenessButtonInfoIcon;
    this.livenessFaceArea = livenessFaceArea;
    this.livenessFaceScanAnimation = livenessFaceScanAnimation;
    this.livenessFooter = livenessFooter;
    this.livenessImagePreview = livenessImagePreview;
    this.livenessInstruction = livenessInstruction;
    this.livenessInstructionText = livenessInstructionText;
    this.livenessLoading = livenessLoading;
    this.livenessMain = livenessMain;
    this.livenessPreview = livenessPreview;
    this.livenessTimeoutContainer = livenessTimeoutContainer;
    this.livenessTimeoutProgress = livenessTimeoutProgress;
    this.livenessTimeoutText = livenessTimeoutText;
    this.livenessToolbar = livenessToolbar;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for a root with no parent and no attaching.
   */
  public static LivenessFragmentCameraAutoCaptureBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is applied after inflation rather than passed through, so the view handed to
   * bind is always the inflated FrameLayout root and never the parent. parent must be non-null
   * when attachToParent is true.
   */
  public static LivenessFragmentCameraAutoCaptureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_fragment_camera_auto_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessFragmentCameraAutoCaptureBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path without nested
    // ifs. The block's end is never reached normally, because its last statement returns.
    missingId: {
      id = R.id.liveness_animation;
      // The first lookup is liveness_animation because ids are checked alphabetically; that order
      // only decides which id the error reports when several are missing.
      LottieAnimationView livenessAnimation = ViewBindings.findChildViewById(rootView, id);
      if (livenessAnimation == null) {
        break missingId;
      }

      id = R.id.liveness_animation_container;
      FrameLayout livenessAnimationContainer = ViewBindings.findChildViewById(rootView, id);
      if (livenessAnimationContainer == null) {
        break missingId;
      }

      id = R.id.liveness_brand_logo;
      ImageView livenessBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (livenessBrandLogo == null) {
        break missingId;
      }

      id = R.id.liveness_button_action;
      LivenessCustomButton livenessButtonAction = ViewBindings.findChildViewById(rootView, id);
      if (livenessButtonAction == null) {
        break missingId;
      }

      id = R.id.liveness_button_font_size;
      CardView livenessButtonFontSize = ViewBindings.findChildViewById(rootView, id);
      if (livenessButtonFontSize == null) {
        break missingId;
      }

      id = R.id.liveness_button_font_size_text;
      TextView livenessButtonFontSizeText = ViewBindings.findChildViewById(rootView, id);
      if (livenessButtonFontSizeText == null) {
        break missingId;
      }

      id = R.id.liveness_button_info;
      CardView livenessButtonInfo = ViewBindings.findChildViewById(rootView, id);
      if (livenessButtonInfo == null) {
        break missingId;
      }

      id = R.id.liveness_button_info_icon;
      ImageView livenessButtonInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (livenessButtonInfoIcon == null) {
        break missingId;
      }

      id = R.id.liveness_face_area;
      LivenessFaceArea livenessFaceArea = ViewBindings.findChildViewById(rootView, id);
      if (livenessFaceArea == null) {
        break missingId;
      }

      id = R.id.liveness_face_scan_animation;
      LivenessFaceScanAnimation livenessFaceScanAnimation = ViewBindings.findChildViewById(rootView, id);
      if (livenessFaceScanAnimation == null) {
        break missingId;
      }

      id = R.id.liveness_footer;
      LivenessFooter livenessFooter = ViewBindings.findChildViewById(rootView, id);
      if (livenessFooter == null) {
        break missingId;
      }

      id = R.id.liveness_image_preview;
      ImageView livenessImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (livenessImagePreview == null) {
        break missingId;
      }

      id = R.id.liveness_instruction;
      CardView livenessInstruction = ViewBindings.findChildViewById(rootView, id);
      if (livenessInstruction == null) {
        break missingId;
      }

      id = R.id.liveness_instruction_text;
      TextView livenessInstructionText = ViewBindings.findChildViewById(rootView, id);
      if (livenessInstructionText == null) {
        break missingId;
      }

      id = R.id.liveness_loading;
      // Found as a plain View because its content comes from another layout; this lookup only
      // proves the view exists.
      View livenessLoading = ViewBindings.findChildViewById(rootView, id);
      if (livenessLoading == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an exception thrown by
      // LivenessViewLoadingBinding.bind leaves this method at once and the views after
      // liveness_loading are never checked.
      LivenessViewLoadingBinding binding_livenessLoading = LivenessViewLoadingBinding.bind(livenessLoading);

      id = R.id.liveness_main;
      LinearLayout livenessMain = ViewBindings.findChildViewById(rootView, id);
      if (livenessMain == null) {
        break missingId;
      }

      id = R.id.liveness_preview;
      PreviewView livenessPreview = ViewBindings.findChildViewById(rootView, id);
      if (livenessPreview == null) {
        break missingId;
      }

      id = R.id.liveness_timeout_container;
      LinearLayout livenessTimeoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (livenessTimeoutContainer == null) {
        break missingId;
      }

      id = R.id.liveness_timeout_progress;
      LinearProgressIndicator livenessTimeoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (livenessTimeoutProgress == null) {
        break missingId;
      }

      id = R.id.liveness_timeout_text;
      TextView livenessTimeoutText = ViewBindings.findChildViewById(rootView, id);
      if (livenessTimeoutText == null) {
        break missingId;
      }

      id = R.id.liveness_toolbar;
      LinearLayout livenessToolbar = ViewBindings.findChildViewById(rootView, id);
      if (livenessToolbar == null) {
        break missingId;
      }

      // The nested binding, not the raw loading View, is what the constructor receives in the
      // livenessLoading position.
      return new LivenessFragmentCameraAutoCaptureBinding((FrameLayout) rootView,
          livenessAnimation,
          livenessAnimationContainer,
          livenessBrandLogo,
          livenessButtonAction,
          livenessButtonFontSize,
          livenessButtonFontSizeText,
          livenessButtonInfo,
          livenessButtonInfoIcon,
          livenessFaceArea,
          livenessFaceScanAnimation,
          livenessFooter,
          livenessImagePreview,
          livenessInstruction,
          livenessInstructionText,
          binding_livenessLoading,
          livenessMain,
          livenessPreview,
          livenessTimeoutContainer,
          livenessTimeoutProgress,
          livenessTimeoutText,
          livenessToolbar);
    }
    // id still holds the lookup that broke out. For example, it is R.id.liveness_preview when the
    // camera preview is absent, so the message ends with id/liveness_preview.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a layout mismatch as NullPointerException rather than returning a partial binding,
    // so no caller ever receives a binding with a null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
