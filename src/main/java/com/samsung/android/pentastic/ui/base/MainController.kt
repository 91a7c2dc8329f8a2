/*
 * Base home controller that runs show and hide requests on a main-looper handler, which acts on
 * the window controller and UI container held in the shared UiCommonData. onCreate must run first:
 * it sets the service context, listener and saved configuration that later calls read, registers
 * shortcut, configuration and package-change listeners, then calls init to load background assets.
 * onDestroy undoes those registrations. Shortcut and package changes only set a flag, and the
 * shortcut update with a UI reset waits for the next show. Configuration changes rebuild the UI
 * and reopen it when orientation flips while it is visible.
 */
package com.samsung.android.pentastic.ui.base

import android.content.BroadcastReceiver
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import com.samsung.android.pentastic.common.Features
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.BackgroundSettingUtils
import com.samsung.android.pentastic.common.utils.CommonUtils
import com.samsung.android.pentastic.common.utils.FloatingIconUtils
import com.samsung.android.pentastic.settings.data.DoubleTapSettingData
import com.samsung.android.pentastic.ui.window.WindowController
import com.samsung.android.sdk.aircommand.home.HomeController
import com.samsung.android.sdk.aircommand.home.HomeEnvironment
import com.samsung.android.sdk.aircommand.home.IShortcutManager

abstract class MainController(environment: HomeEnvironment?) :
    HomeController(environment) {

    /**
     * Payload that hide posts in a MSG_HIDE message for handleHide.
     */
    class HideParams(
        var immediate: Boolean,
        var isFinishType: Boolean,
        var finishListener: FinishListener?,
    )

    /**
     * Shared UI state built with this controller and the environment, so a null environment throws
     * here at construction.
     */
    @JvmField
    protected var mCommonData: UiCommonData = UiCommonData(this, environment!!)
    /**
     * Copy of the configuration taken in onCreate and refreshed after each change, so
     * onConfigChanged can compare orientations. Reading it before onCreate throws.
     */
    private lateinit var configuration: Configuration
    /**
     * Set by shortcut or package changes. It is cleared only after updateShortcutIfNeeded applies
     * the update during the next show.
     */
    private var mNeedToUpdateShortcut = false
    private val mShortcutChangeListener: IShortcutManager.ShortcutChangeListener =
        IShortcutManager.ShortcutChangeListener { mNeedToUpdateShortcut = true }

    /**
     * Sends configuration changes from the service context to onConfigChanged. It is registered in
     * onCreate and removed in onDestroy.
     */
    private val componentCallbacks: ComponentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            onConfigChanged(newConfig)
        }

        @Deprecated("Deprecated in Java")
        override fun onLowMemory() {
        }
    }

    /**
     * Runs show and hide on the main thread in the order they were posted, so a hide posted after
     * a show runs after it.
     */
    private val mStateChangeHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // A show with no payload is dropped.
                MSG_SHOW -> if (msg.obj != null) this@MainController.handleShow(msg.obj as ShowParams)
                MSG_HIDE -> this@MainController.handleHide(msg.obj as HideParams)
            }
        }
    }

    /**
     * For a changed or removed package, takes the name from the package URI
     * (package:com.example.app gives com.example.app) and marks shortcuts stale. When double tap
     * is supported, it also lets DoubleTapSettingData re-check its preference for that package.
     */
    private val mPackageIntentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_PACKAGE_CHANGED == action ||
                Intent.ACTION_PACKAGE_REMOVED == action
            ) {
                var pkgName: String? = null
                val uri = intent.data
                if (uri != null) {
                    pkgName = uri.schemeSpecificPart
                }
                Log.i(TAG, "onReceive : $action pkg=$pkgName")
                if (pkgName != null) {
                    mNeedToUpdateShortcut = true
                    if (Features.isDoubleTapSupported(context)) {
                        val doubleTapSetting = DoubleTapSettingData(context)
                        doubleTapSetting.checkDoubleTapPref(pkgName)
                    }
                }
            }
        }
    }

    /**
     * Stores the listener in shared data before hiding so that onHided can find it. With no UI
     * container, the listener is still stored but nothing hides.
     */
    private fun handleHide(params: HideParams) {
        Log.i(TAG, "handle hide")
        mCommonData.finishListener = params.finishListener
        mCommonData.uiContainer?.hide(params.immediate)
    }

    /**
     * Applies any pending shortcut update, which may rebuild the UI through reset, before making
     * the window visible and showing the container.
     */
    private fun handleShow(params: ShowParams) {
        Log.i(TAG, "handle show")
        updateShortcutIfNeeded()
        if (mCommonData.windowController != null) {
            mCommonData.windowController!!.setVisibility(View.VISIBLE)
        }
        mCommonData.uiContainer?.show(params)
    }

    /**
     * Stops after the feature check when custom backgrounds are unsupported. Otherwise it reads
     * background settings from the environment's shared preferences and loads the background and
     * floating icon images from its base directory. It needs serviceContext and environment to be
     * set.
     */
    private fun loadBackground() {
        val context = mCommonData.serviceContext!!
        mCommonData.isCustomBackgroundSupported =
            Features.isCustomBackgroundSupported(context)
        if (!mCommonData.isCustomBackgroundSupported) {
            Log.i(TAG, "loadBackground() : is NOT support" + " custom background.")
            return
        }
        val env = mCommonData.environment!!
        mCommonData.backgroundSettings =
            BackgroundSettingUtils.getSettingsFromAirCommand(env.getSharedPreferences())
        val baseDir: String = env.baseDirPath
        mCommonData.backgroundImage =
            BackgroundSettingUtils.loadBackgroundImageFromAirCommand(context,
                baseDir)
        mCommonData.floatingIconImage =
            FloatingIconUtils.loadFloatingIconImageFromAirCommand(context,
                baseDir)
    }

    /**
     * While showing, a portrait-to-landscape flip hides at once with no listener, resets, and
     * posts a new show with default params. Any other change, or a change while hidden, only
     * resets. The saved configuration is updated last so the comparison uses the previous state.
     */
    private fun onConfigChanged(newConfig: Configuration) {
        Log.i(TAG, "onConfigChanged")
        if (isShowing()) {
            if (configuration.orientation != newConfig.orientation) {
                handleHide(HideParams(true, false, null))
                reset()
                show(ShowParams())
            } else {
                reset()
            }
        } else {
            reset()
        }
        configuration.setTo(newConfig)
    }

    /**
     * Package broadcasts carry a package URI, so the filter needs the package data scheme to match
     * them.
     */
    private fun registerPackageIntentReceiver(context: Context) {
        val intfil = IntentFilter()
        intfil.addAction(Intent.ACTION_PACKAGE_REMOVED)
        intfil.addAction(Intent.ACTION_PACKAGE_CHANGED)
        intfil.addDataScheme("package")
        context.registerReceiver(mPackageIntentReceiver, intfil,
            Context.RECEIVER_EXPORTED)
    }

    /**
     * Detaches an attached window, resets the container, then attaches again, so the window
     * returns with rebuilt content. Without a window controller, only the container resets.
     */
    private fun reset() {
        if (mCommonData.windowController != null && mCommonData.windowController!!.isAttached) {
            mCommonData.windowController!!.detach(true)
        }

        mCommonData.uiContainer?.reset()

        if (mCommonData.windowController != null) {
            mCommonData.windowController!!.attach()
        }
    }

    private fun unregisterPackageIntentReceiver(context: Context) {
        context.unregisterReceiver(mPackageIntentReceiver)
    }

    /**
     * The flag is cleared only after the update and reset finish, so the update is retried on the
     * next show if either throws.
     */
    private fun updateShortcutIfNeeded() {
        Log.i(TAG,
            "update shortcuts. need to update = $mNeedToUpdateShortcut")
        if (!mNeedToUpdateShortcut) {
            return
        }
        mCommonData.updateShortcut()
        reset()
        mNeedToUpdateShortcut = false
    }

    /**
     * Drops any queued hide so only the latest one runs, then posts it. A queued show is kept and
     * runs first. The lock keeps the remove and the send together.
     */
    override fun hide(
        immediate: Boolean,
        isFinishType: Boolean,
        finishListener: FinishListener,
    ) {
        Log.i(TAG, "hide")
        synchronized(this) {
            if (mStateChangeHandler.hasMessages(MSG_HIDE)) {
                mStateChangeHandler.removeMessages(MSG_HIDE)
            }
            mStateChangeHandler.sendMessage(
                mStateChangeHandler.obtainMessage(
                    MSG_HIDE,
                    HideParams(immediate, isFinishType, finishListener)
                )
            )
        }
    }

    /**
     * Falls back to the service context when the package context can't be created, so
     * packageContext is set before backgrounds load.
     */
    open fun init() {
        mCommonData.packageContext =
            CommonUtils.getPackageContext(mCommonData.serviceContext,
                "com.samsung.android.pentastic")
        if (mCommonData.packageContext == null) {
            Log.e(TAG,
                "Cannot get package context !! May it isn't working well.")
            mCommonData.packageContext = mCommonData.serviceContext
        }
        loadBackground()
    }

    /**
     * A show still waiting in the handler does not count. Only a VISIBLE window does.
     */
    override fun isShowing(): Boolean {
        return if (mCommonData.windowController == null) {
            false
        } else mCommonData.windowController!!.getVisibility() == View.VISIBLE
    }

    abstract val type: Int

    /**
     * Left empty, since configuration changes arrive through componentCallbacks.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    /**
     * Context and configuration are set before componentCallbacks is registered, because its
     * handler reads configuration. init runs last because it needs serviceContext.
     */
    override fun onCreate(context: Context, callback: HomeEventListener) {
        Log.i(TAG, "create")
        mCommonData.serviceContext = context
        mCommonData.homeEventListener = callback
        configuration = Configuration(context.resources.configuration)
        mCommonData.environment!!.shortcutManager.registerShortcutChangeListener(
            mShortcutChangeListener)
        mCommonData.serviceContext?.registerComponentCallbacks(componentCallbacks)
        registerPackageIntentReceiver(context)
        init()
    }

    /**
     * Clears the event listener after unregistering, so requestHide does nothing from then on.
     */
    override fun onDestroy() {
        Log.i(TAG, "destroy")
        mCommonData.serviceContext?.let { unregisterPackageIntentReceiver(it) }
        mCommonData.environment!!.shortcutManager
            .unregisterShortcutChangeListener(mShortcutChangeListener)
        mCommonData.serviceContext?.unregisterComponentCallbacks(
            componentCallbacks)
        mCommonData.homeEventListener = null
    }

    /**
     * Runs the stored finish listener first, then hides the window and turns its blur off.
     */
    fun onHided() {
        if (mCommonData.finishListener != null) {
            mCommonData.finishListener!!.onFinish()
        }

        if (mCommonData.windowController != null) {
            mCommonData.windowController!!.setVisibility(View.GONE)
        }
        if (mCommonData.windowController != null) {
            mCommonData.windowController!!.setBlur(false, 0.0f)
        }
    }

    /**
     * Attaches the window at start. onStop hides and then detaches it, passing false where reset
     * passes true.
     */
    override fun onStart() {
        Log.i(TAG, "start")
        if (mCommonData.windowController != null) {
            mCommonData.windowController!!.attach()
        }
    }

    override fun onStop() {
        Log.i(TAG, "stop")
        if (mCommonData.windowController != null) {
            mCommonData.windowController!!.setVisibility(View.GONE)
            mCommonData.windowController!!.detach(false)
        }
    }

    /**
     * Asks the host to hide. It does nothing once onDestroy has cleared the listener.
     */
    fun requestHide(immediate: Boolean) {
        mCommonData.homeEventListener?.requestHide(immediate)
    }

    /**
     * Replaces any queued show with this one and posts it. It returns true at once because the
     * work is deferred to the handler.
     */
    override fun show(showParams: ShowParams): Boolean {
        Log.i(TAG, "show")
        synchronized(this) {
            if (mStateChangeHandler.hasMessages(MSG_SHOW)) {
                mStateChangeHandler.removeMessages(MSG_SHOW)
            }
            mStateChangeHandler.sendMessage(
                mStateChangeHandler.obtainMessage(
                    MSG_SHOW, showParams
                )
            )
        }
        return true
    }

    companion object {
        private const val MSG_HIDE = 1
        private const val MSG_SHOW = 0
        private const val TAG = "MainController"
    }
}
