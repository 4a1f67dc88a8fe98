/*
 * Base fragment that opens its own GroundSdk session, inflates and binds the subclass layout, and
 * passes fragment lifecycle steps on to registered observers. The session is created in onCreate,
 * resumed and suspended along with the fragment, retained into the saved state only during
 * configuration changes, and closed in onDestroy after every collected Ref is closed. Observers
 * get onCreate after initData, onResume after the session resumes, onPause after it suspends, and
 * onDestroy before views are unbound.
 */
package com.renrinix.freeflight.commons

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.Unbinder

import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.prefs.FF6Prefs

abstract class AbsFragment : Fragment(), ReferenceCapabilities {

    lateinit var groundSdk: GroundSdk
        protected set
    private lateinit var mUnbinder: Unbinder

    val prefs: FF6Prefs by lazy { FF6Prefs(appContext) }

    protected var appContext: Context = FF6Application.getAppContext()

    abstract fun getLayoutResId(): Int

    /**
     * A set, so adding the same ref twice keeps one entry; closeAllRefs empties it so each ref is
     * closed once.
     */
    private val references = mutableSetOf<Ref<*>>()
    private val lifeCycleObservers = mutableSetOf<LifeCycleObserver>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is the same one that onSaveInstanceState hands to retain, which only happens
        // while the activity is changing configuration.
        groundSdk = GroundSdk.newSession(appContext, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(getLayoutResId(), container, /* attachToRoot */ false)
        mUnbinder = ButterKnife.bind(this, root)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initData runs before the observers get onCreate, so observers a subclass registers in
        // initData are notified in this same pass.
        initData()
        lifeCycleObservers.forEach {
            it.onCreate()
        }
    }

    abstract fun initData()

    protected fun addToLifeCycleObservers(observer: LifeCycleObserver) {
        lifeCycleObservers.add(observer)
    }

    protected fun removeFromLifeCycleObservers(observer: LifeCycleObserver) {
        lifeCycleObservers.remove(observer)
    }

    override fun onResume() {
        super.onResume()
        ULog.d(Logging.TAG,
                "onResume Fragment ${javaClass.simpleName} " +
                        "R.layout.${resources.getResourceEntryName(getLayoutResId())}")
        groundSdk.resume()
        lifeCycleObservers.forEach {
            it.onResume()
        }
    }

    override fun onPause() {
        // The session is suspended before super.onPause, the mirror of onResume, where it resumes
        // after super.onResume.
        groundSdk.suspend()
        lifeCycleObservers.forEach {
            it.onPause()
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        activity?.apply {
            // A plain save, such as moving to the background, does not retain the session.
            if (isChangingConfigurations) {
                groundSdk.retain(outState)
            }
        }
    }

    override fun onDestroyView() {
        lifeCycleObservers.forEach {
            it.onDestroy()
        }
        mUnbinder.unbind()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Every ref registered through addRef is closed before the session itself.
        closeAllRefs()
        groundSdk.close()
        super.onDestroy()
    }

    final override fun addRef(ref: Ref<*>) {
        references.add(ref)
    }

    final override fun closeAllRefs() {
        references.forEach { it.close() }
        references.clear()
    }
}
