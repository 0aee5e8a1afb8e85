/*
 * Custom toolbar view that inflates its layout into itself and exposes setters for colors,
 * visibility, the language flag, the close icon and the brand logo. Both constructors wire the
 * language chooser and close button clicks to the mutable onLanguageClicked and onBackClicked
 * properties, which start as no-op objects. The listeners read the property at click time, so
 * reassigning it later takes effect without re-registering.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import coil.load
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessViewToolbarBinding
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.ui.utils.ColorUtils

class LivenessToolbar : LinearLayout {
  private lateinit var binding: LivenessViewToolbarBinding

  /**
   * Used when the view is created in code; both constructors run identical setup.
   */
  constructor(context: Context) : super(context) {
    binding = LivenessViewToolbarBinding.inflate(LayoutInflater.from(context), this)
    onLanguageClicked = DefaultLanguageAction

    binding.livenessLanguageChooser.setOnClickListener {
      onLanguageClicked.invoke()
    }

    onBackClicked = DefaultBackAction
    binding.livenessButtonClose.setOnClickListener {
      onBackClicked.invoke()
    }
  }

  /**
   * Used when the view is inflated from XML with attributes.
   */
  constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
    binding = LivenessViewToolbarBinding.inflate(LayoutInflater.from(context), this)
    onLanguageClicked = DefaultLanguageAction
    binding.livenessLanguageChooser.setOnClickListener {
      onLanguageClicked.invoke()
    }

    onBackClicked = DefaultBackAction
    binding.livenessButtonClose.setOnClickListener {
      onBackClicked.invoke()
    }
  }

  /**
   * Declared without an initializer, which compiles because every constructor assigns it.
   */
  var onLanguageClicked: () -> Unit
  var onBackClicked: () -> Unit

  /**
   * Only EN and ID change the flag and label; any other Language leaves the current ones
   * unchanged.
   */
  fun setLanguage(language: Language) {
    when (language) {
      Language.EN -> {
        binding.livenessLanguageFlag.setImageResource(R.drawable.liveness_flag_en)
        binding.livenessLanguageText.text = context.getString(R.string.liveness_text_en)
      }
      Language.ID -> {
        binding.livenessLanguageFlag.setImageResource(R.drawable.liveness_flag_id)
        binding.livenessLanguageText.text = context.getString(R.string.liveness_text_id)
      }
      else -> {}
    }
  }

  /**
   * The one parsed color is applied to both the root and the language card background.
   */
  fun setBackground(colorHex: String) {
    val color = ColorUtils.parseHexColor(colorHex)
    binding.root.setBackgroundColor(color)
    binding.livenessLanguageBackground.setCardBackgroundColor(color)
  }

  fun setBrandLogoVisibility(visible: Boolean) {
    binding.livenessBrandLogo.visibility = if (visible) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  fun setButtonLanguageBorder(colorHex: String) {
    val color = ColorUtils.parseHexColor(colorHex)
    binding.livenessLanguageChooser.setCardBackgroundColor(color)
  }

  fun setCloseButtonDrawable(@DrawableRes drawableResourceId: Int) {
    binding.livenessButtonClose.setImageDrawable(
      AppCompatResources.getDrawable(
        context,
        drawableResourceId
      )
    )
  }

  fun setCloseButtonVisibility(visible: Boolean) {
    binding.livenessButtonClose.visibility = if (visible) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  fun setLanguageChooserVisibility(visible: Boolean) {
    binding.livenessLanguageChooser.visibility = if (visible) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  fun setTextColor(colorHex: String) {
    val color = ColorUtils.parseHexColor(colorHex)
    binding.livenessLanguageText.setTextColor(color)
  }

  /**
   * A Boolean overload, separate from View.setVisibility(Int). It hides with INVISIBLE rather than
   * GONE, so the space stays reserved in the layout.
   */
  fun setVisibility(visible: Boolean) {
    binding.root.visibility = if (visible) {
      View.VISIBLE
    } else {
      View.INVISIBLE
    }
  }

  /**
   * A blank URL, including a whitespace-only one, shows the bundled drawable instead of being
   * handed to coil.
   */
  fun setupLogo(url: String) {
    if (url.isNotBlank()) {
      binding.livenessBrandLogo.load(url)
    } else {
      binding.livenessBrandLogo.setImageResource(R.drawable.liveness_ic_lanvira)
    }
  }
}
