/*
 * Shows a bottom-sheet dialog for choosing between the ID and EN languages. The constructor
 * inflates the layout, binds each child view by hand, applies the optional colors and marks the
 * starting language. Tapping a language row updates the check marks and title, reports the choice
 * through onLanguageChanged, then dismisses the sheet. updateSelection reads binding, so it can
 * only run after binding is assigned in init.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessBottomSheetLanguageBinding
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString
import id.lanvira.privypassliveness.ui.base.BaseBottomSheetDialog
import java.lang.ref.WeakReference

class LanguageBottomSheet(
    textColor: Int,
    backgroundColor: Int,
    context: Context,
    language: Language,
    onLanguageChanged: (Language) -> Unit
): BaseBottomSheetDialog(context) {

    /**
     * Set once in init; if any child view is missing, construction throws, so a sheet never exists
     * without a full binding.
     */
    private val binding: LivenessBottomSheetLanguageBinding

    companion object {
        /**
         * Starts empty; being weak, it does not keep a sheet or its Context from being collected.
         */
        var instanceRef = WeakReference<LanguageBottomSheet>(null)
    }

    init {
        // Inflated with no parent, so the root's own layout params are not applied before it
        // becomes the content view.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.liveness_bottom_sheet_language, null, false)

        // Binds every required child view; the id of the first missing one is reported
        var missingId = R.id.liveness_check_en
        // Each lookup first stores its id in missingId, so the first null leaves that id behind;
        // for example, if liveness_language_en is absent, both check images bind, the chain stops
        // there and the exception names liveness_language_en.
        binding = run {
            val livenessCheckEn = ViewBindings.findChildViewById<ImageView>(view, missingId)
            if (livenessCheckEn != null)
            {
                missingId = R.id.liveness_check_id
                val livenessCheckId = ViewBindings.findChildViewById<ImageView>(view, missingId)
                if (livenessCheckId != null)
                {
                    missingId = R.id.liveness_language_en
                    val livenessLanguageEn = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
                    if (livenessLanguageEn != null)
                    {
                        missingId = R.id.liveness_language_en_text
                        val livenessLanguageEnText = ViewBindings.findChildViewById<TextView>(view, missingId)
                        if (livenessLanguageEnText != null)
                        {
                            missingId = R.id.liveness_language_id
                            val livenessLanguageId = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
                            if (livenessLanguageId != null)
                            {
                                missingId = R.id.liveness_language_id_text
                                val livenessLanguageIdText = ViewBindings.findChildViewById<TextView>(view, missingId)
                                if (livenessLanguageIdText != null)
                                {
                                    missingId = R.id.liveness_title
                                    val livenessTitle = ViewBindings.findChildViewById<TextView>(view, missingId)
                                    if (livenessTitle != null)
                                    {
                                        // The root is cast to LinearLayout, so a layout with
                                        // another root type fails here with a ClassCastException.
                                        return@run LivenessBottomSheetLanguageBinding(
                                            view as LinearLayout,
                                            livenessCheckEn,
                                            livenessCheckId,
                                            livenessLanguageEn,
                                            livenessLanguageEnText,
                                            livenessLanguageId,
                                            livenessLanguageIdText,
                                            livenessTitle
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null; the reported name comes from the resource
            // table.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        setContentView(binding.root)
        // Marks the starting language and writes the title in it.
        updateSelection(language)

        // A zero color means keep the layout's text colors; since 0 is also fully transparent,
        // that value cannot be set through this argument.
        if (textColor != 0)
        {
            binding.livenessTitle.setTextColor(textColor)
            binding.livenessLanguageIdText.setTextColor(textColor)
            binding.livenessLanguageEnText.setTextColor(textColor)
        }

        if (backgroundColor != 0)
        {
            // Zero likewise leaves the base dialog's background untouched.
            this.backgroundColor = backgroundColor
        }

        // Order per tap: refresh the marks, tell the caller, then close; the callback runs while
        // the sheet is still showing.
        binding.livenessLanguageId.setOnClickListener {
            updateSelection(Language.ID)
            onLanguageChanged(Language.ID)
            this.dismiss()
        }
        binding.livenessLanguageEn.setOnClickListener {
            updateSelection(Language.EN)
            onLanguageChanged(Language.EN)
            this.dismiss()
        }
    }

    private fun updateSelection(language: Language)
    {
        this.binding?.let {
            // The title is re-resolved in the given language, so it switches along with the
            // selection.
            it.livenessTitle.text =
                language.getLocalizedString(
                    context, R.string.liveness_title_pick_language)

            // Shows the check image for the chosen language and hides the other.
            when(language)
            {
                Language.ID -> {
                    it.livenessCheckId.visibility = View.VISIBLE
                    it.livenessCheckEn.visibility = View.GONE
                }
                Language.EN -> {
                    it.livenessCheckId.visibility = View.GONE
                    it.livenessCheckEn.visibility = View.VISIBLE
                }
            }
        }
    }
}
