package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.domain.model.Transaction

/**
 * Success variant of SessionState that wraps the loaded transaction.
 */
internal data class TransactionSuccess(val transaction: Transaction) : SessionState {
    override fun toString() = "Success(transaction=$transaction)"
}
