/*
 * One-button bottom sheet. Its init inflates the simple layout, hands the root to setContentView
 * so the base class styles it on create, and fills in title, message and button text. A button
 * click passes the sheet to onButtonClick, which does not dismiss it by itself, while every
 * dismissal runs onDismiss. Both listeners go through companion functions that take the sheet
 * explicitly.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessBottomSheetSimpleBinding
import id.lanvira.privypassliveness.ui.base.BaseBottomSheetDialog

class SimpleBottomSheet(
    context: Context,

    title: String,
    titleColor: Int,

    message: String,
    messageColor: Int,

    buttonText: String,
    buttonColor: Int,

    private val onButtonClick: (SimpleBottomSheet) -> Unit,
    private val onDismiss: () -> Unit,
) : BaseBottomSheetDialog(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.liveness_bottom_sheet_simple, null, false)
            .run {
                LivenessBottomSheetSimpleBinding.bind(this).also {
                    // Registering the root here, before the dialog is created, is what lets
                    // BaseBottomSheetDialog apply its rounded background and margins in onCreate.
                    setContentView(it.root)

                    setOnDismissListener { di -> onDismissEvent(this@SimpleBottomSheet, di) }

                    it.livenessTitle.text = title

                    // A colour of 0 keeps the layout's colour; any other value, such as opaque red
                    // 0xFFFF0000, is applied as given.
                    titleColor.takeIf { color -> color != 0 }?.run {
                        it.livenessTitle.setTextColor(this)
                    }

                    it.livenessDescription.text = message

                    messageColor.takeIf { color -> color != 0 }?.run {
                        it.livenessDescription.setTextColor(this)
                    }

                    it.livenessButton.text = buttonText

                    buttonColor.takeIf { color -> color != 0 }?.run {
                        it.livenessButton.setTextColor(this)
                    }

                    it.livenessButton.setOnClickListener { view -> onButtonClickEvent(this@SimpleBottomSheet, view) }
                }
            }
    }

    companion object {
        @JvmField
        val instances = mutableMapOf<Any, SimpleBottomSheet>()

        private fun onDismissEvent(sheet: SimpleBottomSheet, di: DialogInterface) {
            sheet.onDismiss.invoke()
        }

        private fun onButtonClickEvent(sheet: SimpleBottomSheet, view: View) {
            sheet.onButtonClick.invoke(sheet)
        }
    }
}
