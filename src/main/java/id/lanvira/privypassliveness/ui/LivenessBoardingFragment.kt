/*
 * Shows the pre-capture onboarding screen: an instruction list, a version label, a start button
 * that navigates to auto-capture, and a toolbar with back and language actions. On view creation
 * it resets the shared view model's capture fields, so each visit begins a fresh attempt. The
 * instruction list is redrawn whenever the view model's wording changes. The adapter and any open
 * language sheet are released in onDestroyView so neither outlives the destroyed view.
 */
package id.lanvira.privypassliveness.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessFragmentBoardingBinding
import id.lanvira.privypassliveness.ui.adapter.InstructionAdapter
import id.lanvira.privypassliveness.ui.base.BaseFragment
import id.lanvira.privypassliveness.ui.common.LanguageBottomSheet
import id.lanvira.privypassliveness.ui.utils.navigateSafely
import id.lanvira.privypassliveness.ui.viewmodel.CaptureReadyState

class LivenessBoardingFragment : BaseFragment<LivenessFragmentBoardingBinding>() {

    /**
     * Kept so the wordingError observer can refresh the list; it is null before setupView and
     * after onDestroyView, which the safe call in observeViewModel tolerates.
     */
    var adapter: InstructionAdapter? = null

    fun navigateToWebView(url: String, type: String) {
        // The keys "url" and "type" are how the web-view destination receives its arguments.
        val bundle = bundleOf("url" to url, "type" to type)
        findNavController().navigateSafely(R.id.action_livenessBoarding_to_livenessWebView, bundle)
    }

    override fun setupView() {
        val viewBinding = binding
        if (viewBinding != null) {
            val instructions = viewBinding.livenessInstructions
            instructions.layoutManager = LinearLayoutManager(requireContext())
            val instructionAdapter = InstructionAdapter(requireContext())
            adapter = instructionAdapter
            instructions.adapter = instructionAdapter
            viewBinding.livenessVersion.text = getString(R.string.liveness_text_version, "3.2.9")
            viewBinding.livenessButtonAction.setOnClickListener {
                findNavController().navigateSafely(R.id.action_livenessBoarding_to_livenessCameraAutoCapture)
            }
            val toolbar = viewBinding.livenessToolbar
            toolbar.onBackClicked = { onBack() }
            toolbar.onLanguageClicked = BoardingLanguageDialogShower(this)
        }
    }

    override fun onBack() {
        // Back navigation is only allowed when the session permits it.
        if (uiConfig.configs.showCloseButton) {
            super.onBack()
        }
    }

    override fun inflateBinding(): ViewBinding = LivenessFragmentBoardingBinding.inflate(layoutInflater)

    override fun observeViewModel() {
        viewModel.value.setupLiveData.observe(viewLifecycleOwner, BoardingStateObserverAdapter(BoardingStateObserver(this)))
        viewModel.value.wordingError.observe(viewLifecycleOwner) {
            // Rebinds every row because new wording can change any instruction's text.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        adapter = null
        // The sheet is found through its shared reference and dismissed before the view goes, and
        // the reference is then cleared so a later screen neither dismisses nor keeps a stale
        // dialog.
        val dialog: Dialog? = LanguageBottomSheet.instanceRef.get()
        dialog?.dismiss()
        LanguageBottomSheet.instanceRef.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the previous capture before a new attempt starts.
        val value = viewModel.value
        value.livenessResult = null
        value.transactionId = ""
        value.fcToken = ""
        value.faceBitmap = null
        value.captureLiveData.value = CaptureReadyState
        // The attempt counter restarts at 1 and is kept in the saved state, so it survives process
        // recreation along with the reset above.
        viewModel.value.savedStateHandle["attempt"] = 1
    }
}
