/*
 * Base for SDK screens built on a view binding. onCreateView stores the binding from
 * inflateBinding and returns its root, onViewCreated then calls setupView followed by
 * observeViewModel, and onDestroyView clears the binding, so binding is non-null only while the
 * view exists. Every fragment reads one LivenessViewModel scoped to the host activity, from which
 * language, UI and session settings come with defaults when unset. Results and errors leave
 * through LivenessMainActivity's static consumers.
 */
package id.lanvira.privypassliveness.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.builder.LivenessResult
import id.lanvira.privypassliveness.domain.model.BasicSetup
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.LanguageCompanion
import id.lanvira.privypassliveness.domain.model.UISetup
import id.lanvira.privypassliveness.ui.LivenessMainActivity
import id.lanvira.privypassliveness.ui.utils.getToastMessage
import id.lanvira.privypassliveness.ui.viewmodel.LivenessViewModel
import id.lanvira.privypassliveness.ui.viewmodel.LivenessViewModelFactory

abstract class BaseFragment<B : ViewBinding> : Fragment() {

    /**
     * Null before onCreateView and after onDestroyView; view code running outside that window sees
     * null.
     */
    internal var binding: B? = null

    /**
     * Uses the activity's store, so all fragments in the same activity share one instance; it is
     * built on first .value, which needs the fragment attached because of requireActivity.
     */
    @get:JvmName("getViewModel")
    internal val viewModel: Lazy<LivenessViewModel> = createViewModelLazy(
        viewModelClass = LivenessViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { LivenessViewModelFactory(requireContext(), requireActivity()) },
    )

    /**
     * Falls back to the detected device language while the LiveData has no value yet.
     */
    val language: Language
        get() = viewModel.value.languageLiveData.value ?: LanguageCompanion.detectLanguage()

    internal val uiConfig: UISetup
        get() = viewModel.value.setupLiveData.value?.uiSetup ?: UISetup.DEFAULT

    internal val sessionConfig: BasicSetup
        get() = viewModel.value.setupLiveData.value?.basicSetup ?: BasicSetup.DEFAULT

    /**
     * Must return a binding of type B; the cast in onCreateView is unchecked, so a wrong type is
     * not caught there.
     */
    protected abstract fun inflateBinding(): ViewBinding

    protected open fun setupView() = Unit

    protected open fun observeViewModel() = Unit

    /** The screen's own back (toolbar or button): up one destination, or closes the SDK at the first. */
    open fun onBack() = closeHostActivity()

    /** Starts the screen over: its view is made again, with everything set up on it. */
    open fun restartFragment() {
        // Detaching and reattaching destroys the view and runs onCreateView and onViewCreated
        // again, so setupView and observeViewModel repeat.
        parentFragmentManager.beginTransaction().detach(this).attach(this).commit()
    }

    /** Colours the status bar; isDark gives light icons. */
    fun setStatusBarColor(color: Int, isDark: Boolean) {
        (activity as? LivenessMainActivity)?.setStatusBarStyle(color, isDark)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        @Suppress("UNCHECKED_CAST")
        return (inflateBinding() as B).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView()
        // Runs after setupView, so observers may rely on views already configured.
        observeViewModel()
    }

    companion object {
        @JvmStatic
        fun sendError(livenessError: LivenessError) {
            LivenessMainActivity.errorConsumer.invoke(livenessError)
        }
    }

    // Finishes the host activity when there is nothing left to pop from the back stack
    internal open fun closeHostActivity() {
        // popBackStack returns false when there is no destination left to pop.
        if (!findNavController().popBackStack()) {
            activity?.finish()
        }
    }

    @JvmName("deliverResult")
    internal fun deliverResult(livenessResult: LivenessResult) {
        // Stays null unless a toast text is built below; the result then keeps its own message.
        var message: String? = null

        val lastResult = viewModel.value.livenessResult

        val providerMessage = lastResult?.providerMessage
        // Needs a non-blank providerMessage on the new result and a stored result with one; the
        // toast text is built from the stored result's providerMessage, not the new one.
        if (livenessResult.providerMessage.isNotBlank() &&
            lastResult != null &&
            providerMessage != null
        ) {
            message = providerMessage.getToastMessage(
                requireContext(),
                language,
                uiConfig.wordingToasts
            )
        }

        // copy keeps every other field of the result and replaces only message.
        LivenessMainActivity.resultConsumer.invoke(livenessResult.copy(message = message ?: livenessResult.message))
    }
}
