/*
 * Shows a list of liveness instructions as cards, each drawn by InstructionViewHolder as either a
 * tinted icon or an image. Callers set the colors, language, instruction list and instructionType
 * on the adapter's public fields, and the holder reads the colors back from the adapter while
 * binding. These are plain fields, so setting them does not by itself refresh rows already on
 * screen.
 */
package id.lanvira.privypassliveness.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessViewInstructionBinding
import id.lanvira.privypassliveness.domain.model.IconMode
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.LanguageCompanion
import id.lanvira.privypassliveness.domain.model.WordingInstruction

/**
 * RecyclerView adapter for displaying liveness instructions.
 * Supports both icon and image display modes with language localization.
 * Uses ViewBinding for type-safe view access.
 */
class InstructionAdapter(private val context: Context) : RecyclerView.Adapter<InstructionViewHolder>() {

    /**
     * These are packed ARGB color ints; the default of 0 is fully transparent.
     */
    var cardColor: Int = 0
    var textColor: Int = 0
    var iconBackgroundColor: Int = 0
    var iconTintColor: Int = 0

    var language: Language = LanguageCompanion.detectLanguage()
    /**
     * Each item is cast to WordingInstruction at bind time, so any other element type throws
     * there.
     */
    var instructions: List<*> = listOf<WordingInstruction>()
    var instructionType: IconMode = IconMode.Default

    override fun getItemCount(): Int = instructions.size

    override fun onBindViewHolder(holder: InstructionViewHolder, position: Int) {
        val item = instructions[position] as WordingInstruction
        val language = language
        val iconMode = instructionType
        val totalInstructions = instructions.size
        // In default mode, more than four instructions are shown as icons instead of images
        val exceedInstructionCount = totalInstructions > 4

        holder.binding.livenessContainer.setCardBackgroundColor(cardColor)
        // Default mode decides by list size: with 4 instructions every row is an image, and with 5
        // every row is an icon. Icon and Image force one form for every row.
        when (iconMode) {
            IconMode.Default -> {
                if (exceedInstructionCount) {
                    holder.bindIconInstruction(language, item)
                } else {
                    holder.bindImageInstruction(language, item)
                }
            }

            IconMode.Icon -> holder.bindIconInstruction(language, item)
            IconMode.Image -> holder.bindImageInstruction(language, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.liveness_view_instruction, parent, false)
        // The view is inflated without attaching it to the parent, because RecyclerView attaches
        // it itself.
        val binding = LivenessViewInstructionBinding.bind(view)
        return InstructionViewHolder(this@InstructionAdapter, binding)
    }

}
