/*
 * Robolectric checks of the liveness SDK's layouts and sheets under its own theme. The first test
 * inflates each screen through its generated view binding, which throws when a view the binding
 * requires is missing. It then reads texts that the toolbar and footer custom views place in their
 * own layouts. The second test shows a SimpleBottomSheet, checks its title and button, and clicks
 * the button. It then has DialogManager close the sheets recorded in SimpleBottomSheet.instances,
 * leaving that map empty.
 */
package id.lanvira.privypassliveness

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessFragmentBoardingBinding
import id.lanvira.privypass_liveness.databinding.LivenessFragmentCameraAutoCaptureBinding
import id.lanvira.privypass_liveness.databinding.LivenessFragmentErrorBinding
import id.lanvira.privypass_liveness.databinding.LivenessFragmentImplementAssetBinding
import id.lanvira.privypass_liveness.databinding.LivenessFragmentNfcBinding
import id.lanvira.privypass_liveness.databinding.LivenessFragmentResultBinding
import id.lanvira.privypass_liveness.databinding.LivenessFragmentWebViewBinding
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.ui.common.DialogManager
import id.lanvira.privypassliveness.ui.common.SimpleBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LivenessResourcesTest {
    /**
     * Wrapping the application in the SDK's theme lets theme attributes in its layouts and custom
     * views resolve as on its screens.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_LanviraPass_Liveness)

    @Test
    fun everyScreenLayoutInflatesWithTheViewsItsBindingNeeds() {
        val inflater = LayoutInflater.from(context)
        LivenessFragmentImplementAssetBinding.inflate(inflater)
        LivenessFragmentWebViewBinding.inflate(inflater)
        LivenessFragmentErrorBinding.inflate(inflater)
        LivenessFragmentResultBinding.inflate(inflater)
        // Inflated without a parent and bound afterwards, so bind() itself checks the required
        // views.
        val nfc = LivenessFragmentNfcBinding.bind(inflater.inflate(R.layout.liveness_fragment_nfc, null, false))
        val boarding = LivenessFragmentBoardingBinding.inflate(inflater)
        val capture = LivenessFragmentCameraAutoCaptureBinding.inflate(inflater)
        // The custom views inflate their own layouts: the toolbar's language chip and the footer's version.
        nfc.livenessToolbar.setLanguage(Language.EN)
        assertEquals("English", nfc.livenessToolbar.findViewById<TextView>(R.id.liveness_language_text).text)
        assertEquals("Version 3.2.9", capture.livenessFooter.findViewById<TextView>(R.id.liveness_version).text)
        // The loading overlay starts hidden on the capture screen.
        assertEquals(View.GONE, capture.livenessLoading.root.visibility)
        assertTrue(boarding.livenessToolbar.childCount > 0)
    }

    @Test
    fun simpleSheetShowsItsTextsAndDialogManagerClosesTheRecordedSheets() {
        var clicked: SimpleBottomSheet? = null
        // The click handler receives the sheet, which is compared with the one shown after the
        // click.
        val sheet = SimpleBottomSheet(context, "NFC is off", 0, "Turn it on", 0, "Open Settings", 0, { clicked = it }, {})
        // The test registers the sheet itself; after dismissAll the map is expected to be empty.
        SimpleBottomSheet.instances["nfc_disabled"] = sheet
        sheet.show()
        val button = sheet.findViewById<Button>(R.id.liveness_button)!!
        assertEquals("NFC is off", sheet.findViewById<TextView>(R.id.liveness_title)!!.text)
        assertEquals("Open Settings", button.text)
        button.performClick()
        assertEquals(sheet, clicked)

        DialogManager.dismissAll()
        // Runs the main looper so work posted by the dismissal has happened before the checks.
        ShadowLooper.idleMainLooper()
        assertFalse(sheet.isShowing)
        assertTrue(SimpleBottomSheet.instances.isEmpty())
    }
}
