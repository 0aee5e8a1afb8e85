/*
 * Binds one instruction card in one of two forms and hides the other container: a tinted icon or a
 * full image, both loaded asynchronously with Coil. The icon background, tint and text colors are
 * read from the owning adapter on each bind, so changes there appear on the next bind. The
 * description comes from getDescriptionOrDefault with the given language and
 * EmptyStringProvider.EMPTY as the default.
 */
package id.lanvira.privypassliveness.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessViewInstructionBinding
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.WordingInstruction
import id.lanvira.privypassliveness.domain.model.EmptyStringProvider
import id.lanvira.privypassliveness.domain.model.getDescriptionOrDefault
import id.lanvira.privypassliveness.ui.utils.ColorTintTransformation

/**
 * ViewHolder for instruction cards.
 * Binds instruction data to item views.
 */
class InstructionViewHolder(
    private val adapter: InstructionAdapter,
    val binding: LivenessViewInstructionBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Binds an instruction item as icon type.
     */
    fun bindIconInstruction(language: Language, item: WordingInstruction) {
        // Both containers are set on every bind because a recycled holder may last have shown the
        // other form.
        binding.livenessIconContainer.visibility = View.VISIBLE
        binding.livenessImageContainer.visibility = View.GONE

        binding.livenessIconContainer.setCardBackgroundColor(adapter.iconBackgroundColor)
        val icon: ImageView = binding.livenessIcon
        val imageLoader = Coil.imageLoader(icon.context)
        val request = ImageRequest.Builder(icon.context)
            .data(item.icon)
            .target(icon)
        // The tint transformation recolors the loaded icon with the adapter's iconTintColor.
        request.transformations(ColorTintTransformation(adapter.iconTintColor))
        // The gainsboro color shows while the image loads and also when item.icon is null.
        request.fallback(R.color.gainsboro)
        request.placeholder(R.color.gainsboro)
        // enqueue returns at once, and the image reaches the target view later.
        imageLoader.enqueue(request.build())
        binding.livenessText.setTextColor(adapter.textColor)
        binding.livenessText.text = language.getDescriptionOrDefault(item.description, EmptyStringProvider.EMPTY)
    }

    /**
     * Binds an instruction item as image type.
     */
    fun bindImageInstruction(language: Language, item: WordingInstruction) {
        binding.livenessIconContainer.visibility = View.GONE
        binding.livenessImageContainer.visibility = View.VISIBLE

        // Unlike icons, images get no tint, and the icon container's background color is not
        // touched here.
        val image: ImageView = binding.livenessImage
        val imageLoader = Coil.imageLoader(image.context)
        val request = ImageRequest.Builder(image.context)
            .data(item.img)
            .target(image)
        request.fallback(R.color.gainsboro)
        request.placeholder(R.color.gainsboro)
        imageLoader.enqueue(request.build())
        binding.livenessText.setTextColor(adapter.textColor)
        binding.livenessText.text = language.getDescriptionOrDefault(item.description, EmptyStringProvider.EMPTY)
    }
}
