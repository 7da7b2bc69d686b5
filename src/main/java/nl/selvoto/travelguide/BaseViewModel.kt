/*
 * Gathers Rx subscriptions in one CompositeDisposable, filled by either autoDispose form and
 * cleared, which disposes them, when the ViewModel is cleared.
 */
package nl.selvoto.travelguide

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel : ViewModel {
    val compositeDisposable: CompositeDisposable

    constructor() {
        compositeDisposable = CompositeDisposable()
    }

    fun autoDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Both forms compile to autoDispose(Disposable); the JVM name avoids that clash.
     */
    @JvmName("autoDisposeThis")
    fun Disposable.autoDispose() {
        compositeDisposable.add(this)
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
