/*
 * A footer strip that shows a code, a version label and a powered-by line, each of which callers
 * can hide or recolor. The layout is inflated and attached in a property initializer, which Kotlin
 * runs before each constructor body, so the constructors can fill in the version text straight
 * away.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessViewFooterBinding

class LivenessFooter : LinearLayout {
  constructor(context: Context) : super(context) {
    // Formats the fixed version string into the liveness_text_version resource.
    binding.livenessVersion.text = context.getString(
        R.string.liveness_text_version,
        "3.2.9"
    )
  }

  constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
    binding.livenessVersion.text = context.getString(
        R.string.liveness_text_version,
        "3.2.9"
    )
  }

  internal val binding = LivenessViewFooterBinding.inflate(LayoutInflater.from(context), this, true)

  /**
   * This colors binding.root, the root of the inflated layout inside this LinearLayout, not the
   * LinearLayout itself.
   */
  fun setBackground(color: Int) {
    binding.root.setBackgroundColor(color)
  }

  /**
   * A null or empty code hides the code view completely instead of showing blank text.
   */
  fun setLivenessCode(code: String?) {
    if (code.isNullOrEmpty()) {
      binding.livenessCode.visibility = GONE
    } else {
      binding.livenessCode.visibility = VISIBLE
      binding.livenessCode.text = code
    }
  }

  fun setPoweredByVisibility(poweredBy: Boolean) {
    binding.livenessPoweredBy.visibility = if (poweredBy) VISIBLE else GONE
  }

  /**
   * The powered-by view keeps its own color.
   */
  fun setTextColor(color: Int) {
    binding.livenessCode.setTextColor(color)
    binding.livenessDot.setTextColor(color)
    binding.livenessVersion.setTextColor(color)
  }

  /**
   * The dot is hidden along with the version, so no stray separator is left behind.
   */
  fun setVersionVisibility(version: Boolean) {
    binding.livenessVersion.visibility = if (version) VISIBLE else GONE
    binding.livenessDot.visibility = if (version) VISIBLE else GONE
  }

  /**
   * This Boolean overload switches only binding.root between GONE, which frees its space, and
   * VISIBLE. This LinearLayout's own visibility stays as it is.
   */
  fun setVisibility(visibility: Boolean) {
    binding.root.visibility = if (visibility) VISIBLE else GONE
  }
}
