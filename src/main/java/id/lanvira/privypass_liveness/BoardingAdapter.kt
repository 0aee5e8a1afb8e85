/*
 * Shows each wording entry as a bare TextView in a RecyclerView. The line's language is chosen per
 * row from the saved language_active preference.
 */
package id.lanvira.privypass_liveness

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.lanvira.privypass_liveness.core.model.WordingData

/** The capture's instructions, one line each, in the active language and the theme colour. */
class BoardingAdapter(private val context: Context, private val items: ArrayList<WordingData>) :
    RecyclerView.Adapter<BoardingAdapter.Holder>() {
    var themeColor: String = ""

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Any value other than english, including no saved value, shows item.id.
        holder.text.text = if (AppUtils.getPref(context, "language_active") == "english") item.en else item.id
        // Only text starting with # is parsed, so the empty default keeps the TextView's own
        // colour.
        if (themeColor.startsWith("#")) holder.text.setTextColor(Color.parseColor(themeColor))
    }
}
