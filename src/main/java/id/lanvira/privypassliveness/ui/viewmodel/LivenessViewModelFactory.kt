/*
 * Builds LivenessViewModel instances that get a SavedStateHandle from the owner's saved-state
 * registry and a repository made from the given Context.
 */
package id.lanvira.privypassliveness.ui.viewmodel

import android.content.Context
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import id.lanvira.privypassliveness.LivenessClientFactory

/**
 * Factory class to provide to LivenessViewModel
 */
internal class LivenessViewModelFactory(
    private val context: Context,
    owner: SavedStateRegistryOwner
) :
    AbstractSavedStateViewModelFactory(owner, null) {

    public override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Passes for LivenessViewModel or any supertype of it, such as ViewModel; any other class
        // is rejected.
        if (!modelClass.isAssignableFrom(LivenessViewModel::class.java)) {
            throw IllegalArgumentException("ViewModel Not Found")
        }

        // Each ViewModel this factory creates gets its own new repository.
        val repository = LivenessClientFactory.createRepository(
            context
        )

        // The cast holds because the check above ensures T is LivenessViewModel or a supertype.
        @Suppress("UNCHECKED_CAST")
        return LivenessViewModel(
            handle, repository
        ) as T
    }
}
