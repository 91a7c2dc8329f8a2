/*
 * Hosts the pen settings page: it builds one list controller per setting type into a shared root
 * layout, opens a dialog when an item is picked, and pushes the stored choices to the system
 * through the gesture manager and the plugin service. Setup in onCreate runs initObjects, which
 * creates the gesture manager, metadata container and sound player, and then initViews, which
 * fills mListControllers with one slot per list index 0 to 3. Preference changes, drawable loads,
 * sound completions and some activity results post MSG_NOTIFY_LIST_CHANGES to mainHandler with the
 * list index in arg1. That message refreshes one controller and can reopen a dialog saved across
 * recreation. onResume binds the service and later posts MSG_PUSH_CURRENT_SETTINGS, and onPause
 * unbinds it.
 */
package com.samsung.android.pentastic.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.Toast

import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Constants
import com.samsung.android.pentastic.common.Features
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.Rune
import com.samsung.android.pentastic.common.reflection.SpenGestureManagerWrapper
import com.samsung.android.pentastic.common.utils.HoverIconUtils
import com.samsung.android.pentastic.common.utils.PackageUtils
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.common.utils.SettingsObserver
import com.samsung.android.pentastic.common.utils.SoundFileUtils
import com.samsung.android.pentastic.common.utils.makeFullScreenWhenLandscape
import com.samsung.android.pentastic.common.utils.sa.SAUtils
import com.samsung.android.pentastic.settings.controller.AirCommandController
import com.samsung.android.pentastic.settings.controller.BaseController
import com.samsung.android.pentastic.settings.controller.DoubleTapController
import com.samsung.android.pentastic.settings.controller.EmptyController
import com.samsung.android.pentastic.settings.controller.FloatingIconController
import com.samsung.android.pentastic.settings.controller.PointerController
import com.samsung.android.pentastic.settings.controller.SoundController
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.settings.data.MetadataContainer
import com.samsung.android.pentastic.settings.sound.SPenSoundPlayer
import com.samsung.android.pentastic.ui.base.NavigationBarResourceHelper
import com.samsung.android.pentastic.ui.base.PluginServiceManager

/**
 * Several methods dereference spenGestureManager and metadataContainer with !!, so they may run
 * only after initObjects. onCreate calls initObjects before initViews, and settingsListener calls
 * it again before rebuilding.
 */
class SettingsActivity : Activity() {
    var spenGestureManager: SpenGestureManagerWrapper? = null
    var service: PluginServiceManager? = null
    var metadataContainer: MetadataContainer? = null
    var soundPlayer: SPenSoundPlayer? = null

    private var mRootView: ViewGroup? = null
    private var mApplyDialog: ApplyDialog? = null
    /**
     * The value -1 means nothing is waiting to be restored. These three fields are set by
     * onRestoreInstanceState and used once by loadDialog, which resets the two ints afterwards.
     */
    private var mSavedDialogType = -1
    private var mSavedPosition = -1
    private var mSavedBundle: Bundle? = null
    private var mDoubleTapController: DoubleTapController? = null
    /**
     * initViews fills this in index order 0 to 3, adding null for a disabled type so later entries
     * keep their index. The handler, onPause, updateItems and updateUI index it directly by list
     * number.
     */
    internal val mListControllers: MutableList<BaseController?> = mutableListOf()
    private var settingsObserver: SettingsObserver? = null

    private val settingsListener: SettingsObserver.Listener =
        object : SettingsObserver.Listener {
            // Runs when air_cmd_mode changes: it recreates the gesture manager, metadata and sound
            // player, rebuilds every controller from scratch and scrolls back to the top.
            override fun onSettingChanged(context: Context?) {
                initObjects()
                initViews(MSG_SCROLL_TO_TOP)
                updateUI()
            }
        }

    /**
     * Bound to the main looper, so every message below runs on the UI thread in the order it was
     * posted.
     */
    @SuppressLint("HandlerLeak")
    val mainHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_SCROLL_TO_TOP -> {
                        // The scroll is posted again instead of run inline, so it happens on a
                        // later turn of the main queue, after the views added by initViews.
                        post {
                            findViewById<View>(R.id.root_scroll_view).scrollTo(0, 0)
                            initHorizontalScrollViewPosition()
                        }
                    }

                    MSG_SCROLL_TO_BOTTOM -> {
                        // The view is looked up before the post, and the posted block uses that
                        // reference later; ?. covers a missing view.
                        val scrollView = findViewById<ScrollView>(R.id.root_scroll_view)
                        post {
                            scrollView?.fullScroll(View.FOCUS_DOWN)
                            initHorizontalScrollViewPosition()
                        }
                    }

                    MSG_NOTIFY_LIST_CHANGES -> {
                        // arg1 is the list index and must fall inside mListControllers; arg2 is
                        // not read here. loadDialog runs on every such message but acts only while
                        // a restored dialog is pending.
                        mListControllers[msg.arg1]?.updateItemList()
                        loadDialog()
                    }

                    MSG_PUSH_CURRENT_SETTINGS -> {
                        // Settings are pushed first, then every list is refreshed so it reflects
                        // what was just pushed.
                        pushCurrentSettings()
                        updateItems()
                    }
                }
            }
        }

    /**
     * Maps the changed key to the list index it affects: air command 0, floating icon 1, pointer
     * keys 2, sound keys 3. Any other key falls back to 0, so a change to air_command_blur
     * refreshes the air command list and also triggers loadDialog.
     */
    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            val type =
                when (key) {
                    "air_command" -> {
                        0
                    }

                    "pointer", "custom_pointer_mark", "pointer_scale" -> {
                        2
                    }

                    "floating_icon" -> {
                        1
                    }

                    "sounds", "attach_file_name", "detach_file_name" -> {
                        3
                    }

                    else -> {
                        0
                    }
                }

            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_NOTIFY_LIST_CHANGES, type, 0))
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check it's state to enter App
        // Return to finish activity if AirCommand is not installed
        if (finishIfAirCommandNotInstalled()) {
            return
        }

        // The result is ignored. When the feature check fails, a dialog is shown and the page is
        // still built behind it; each button and a cancel of that dialog finish the activity.
        checkAirCommandVersion()

        service = PluginServiceManager(applicationContext)
        setContentView(R.layout.settings_activity_main)
        initObjects()

        // A "constants" extra equal to scroll_to_bottom makes the first scroll go to the bottom; a
        // missing or different value keeps the top.
        var scrollToPosition = MSG_SCROLL_TO_TOP
        val constants = intent.getStringExtra("constants")
        if (constants != null && constants == "scroll_to_bottom") {
            scrollToPosition = MSG_SCROLL_TO_BOTTOM
        }

        // mRootView must be set before initViews, which otherwise clears the controller list and
        // builds nothing.
        mRootView = findViewById(R.id.root_layout)
        initViews(scrollToPosition)

        // Both this observer and the preference listener below are removed in onDestroy.
        settingsObserver = SettingsObserver(applicationContext)
        settingsObserver!!.registerObserver("air_cmd_mode", settingsListener)

        PreferenceUtils.registerPreferenceChangeListener(applicationContext, preferenceChangeListener)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.setting_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_about -> {
                startAboutPage()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Dialog state is stored only while the dialog is showing. If dialogType is null, only
        // POSITION is written, onRestoreInstanceState reads DIALOG_TYPE as -1, and loadDialog
        // restores nothing.
        if (mApplyDialog != null && mApplyDialog!!.isShowing) {
            outState.putInt("POSITION", mApplyDialog!!.position)
            val dialogType = mApplyDialog!!.dialogType
            if (dialogType != null) {
                outState.putInt("DIALOG_TYPE", dialogType)
            }
            // Only the air command dialog keeps extra state, in a nested bundle.
            if (dialogType != null && dialogType == Metadata.TYPE_AIR_COMMAND) {
                outState.putBundle("DIALOG_BUNDLE", mApplyDialog!!.getSavedInstance())
            }
        }
        super.onSaveInstanceState(outState)

        // Send SA Status Log
        sendSAStatusLog()
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        super.onRestoreInstanceState(bundle)
        mSavedDialogType = bundle.getInt("DIALOG_TYPE", -1)
        mSavedPosition = bundle.getInt("POSITION", -1)
        // The whole bundle is kept so loadDialog can read DIALOG_BUNDLE later, once the dialog has
        // been rebuilt after the lists reload.
        mSavedBundle = bundle
    }

    override fun onResume() {
        super.onResume()

        // The service is bound on every resume and unbound in onPause. The settings push below is
        // posted with PLUGIN_SERVICE_BIND_DELAY, so it runs after the bind call and not in the
        // same turn.
        service?.bind()
        makeFullScreenWhenLandscape()
        updateUI()

        // Update enabled items
        mainHandler.sendEmptyMessageDelayed(MSG_PUSH_CURRENT_SETTINGS, Constants.PLUGIN_SERVICE_BIND_DELAY)
    }

    override fun onPause() {
        super.onPause()
        service?.unbind()
        // Reads four slots, as initViews leaves the list; null slots are skipped.
        for (i in 0..<4) {
            if (mListControllers[i] != null) {
                mListControllers[i]!!.onPause()
            }
        }
    }

    override fun onDestroy() {
        // The open dialog is dismissed and the reference dropped so a destroyed activity holds no
        // dialog.
        if (mApplyDialog != null) {
            if (mApplyDialog != null) {
                mApplyDialog!!.dismiss()
            }
            mApplyDialog = null
        }

        // soundPlayer and settingsObserver are null when onCreate returned early, and ?. skips
        // them.
        soundPlayer?.release()
        settingsObserver?.unregisterObserver()
        PreferenceUtils.unRegisterPreferenceChangeListener(applicationContext, preferenceChangeListener)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Any result other than RESULT_OK returns before super.onActivityResult is reached.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            ACTIVITY_REQUEST_CODE_SET_CUSTOM_HOVER_POINTER -> {
                // Refreshes the custom icon on every pointer entry, then notifies list 2, the
                // pointer list.
                val listMetadata = metadataContainer?.getDataList(Metadata.TYPE_HOVER_POINTER)
                for (md in listMetadata!!) {
                    md?.updateCustomHoverIcon(applicationContext)
                }
                mainHandler.sendMessage(mainHandler.obtainMessage(MSG_NOTIFY_LIST_CHANGES, 2, 0))
            }

            ACTIVITY_REQUEST_CODE_CUSTOM_EDIT_IMAGE -> {
                // Each branch casts mApplyDialog to the dialog subtype that matches its request
                // code, so that dialog type must be current when the result arrives.
                if (mApplyDialog != null) {
                    (mApplyDialog as HoverIconDialog).setSelectedImage(intent)
                }
            }

            ACTIVITY_REQUEST_CODE_CUSTOM_ATTACH_SOUND -> {
                // The second argument is 0 for the attach request and 1 for the detach request.
                if (mApplyDialog != null) {
                    (mApplyDialog as SoundsDialog).setCustomSoundsFile(intent?.data, 0)
                }
            }

            ACTIVITY_REQUEST_CODE_CUSTOM_DETACH_SOUND -> {
                if (mApplyDialog != null) {
                    (mApplyDialog as SoundsDialog).setCustomSoundsFile(intent?.data, 1)
                }
            }

            ACTIVITY_REQUEST_CODE_AIR_COMMAND_IMAGE -> {
                if (mApplyDialog != null) {
                    (mApplyDialog as AirCommandDialog).setBackgroundImage(intent)
                }
            }

            ACTIVITY_REQUEST_CODE_CUSTOM_FLOATING_ICON_IMAGE -> {
                if (mApplyDialog != null) {
                    (mApplyDialog as FloatingIconDialog).setSelectedImage(intent)
                }
                // The floating icon list is refreshed even when no dialog is open.
                mainHandler.sendMessage(mainHandler.obtainMessage(MSG_NOTIFY_LIST_CHANGES, 1, 0))
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A rotation reapplies the landscape full-screen mode and relays out every list and the
        // padding.
        makeFullScreenWhenLandscape()
        updateUI()
    }

    /**
     * Decides whether a list is built for a type. Air command needs the feature check, the pointer
     * needs canSetHoverIcon, and sound needs both canSetPenSound and the pen sound feature. Every
     * other type passes here, floating icon included. It requires spenGestureManager from
     * initObjects.
     */
    private fun isTypeEnabled(type: Int): Boolean {
        if (type == Metadata.TYPE_AIR_COMMAND && !Features.isAirCommandSupported(this)) {
            return false
        }

        // Hide if not supported
        if (type == Metadata.TYPE_HOVER_POINTER) {
            if (!spenGestureManager!!.canSetHoverIcon()) {
                return false
            }
        }

        if (type == Metadata.TYPE_S_PEN_SOUND) {
            if (!spenGestureManager!!.canSetPenSound() || !Features.isPenSoundSupported()) {
                return false
            }
        }

        return true
    }

    /**
     * Floating icon and pointer share one row layout; any other type gives -1.
     */
    private fun getListItemLayoutResId(type: Int): Int {
        when (type) {
            Metadata.TYPE_AIR_COMMAND -> return R.layout.settings_list_item_air_command
            Metadata.TYPE_FLOATING_ICON, Metadata.TYPE_HOVER_POINTER -> return R.layout.settings_list_item_hover_pointer
            Metadata.TYPE_S_PEN_SOUND -> return R.layout.settings_list_item_spen_sound
        }
        return -1
    }

    /**
     * Shows a toast naming the missing app, finishes the activity and returns true; onCreate stops
     * on true.
     */
    private fun finishIfAirCommandNotInstalled(): Boolean {
        if (!PackageUtils.isPackageInstalled(this, "com.samsung.android.service.aircommand")) {
            Toast.makeText(this, getString(R.string.app_not_installed, getString(R.string.settings_title_aircommand_ui_type)), Toast.LENGTH_SHORT).show()
            finish()
            return true
        }
        return false
    }

    private fun checkAirCommandVersion(): Boolean {
        // When the feature is supported, the method returns true and shows no dialog.
        if (Features.isAirCommandSupported(this)) {
            return true
        }

        val dialog = AlertDialog.Builder(this)
            .setMessage(R.string.check_air_command_version)
            .setPositiveButton(R.string.update_air_command) { _, _ ->
                openSamsungApps()
                finish()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                finish()
            }
        dialog.setOnCancelListener { finish() }
        dialog.show()

        return false
    }

    /**
     * Creates fresh instances on every call. The previous sound player is released before it is
     * replaced, and the new one reports completions to mSoundPlayerListener.
     */
    private fun initObjects() {
        spenGestureManager = SpenGestureManagerWrapper(applicationContext)
        metadataContainer = MetadataContainer(applicationContext)
        metadataContainer!!.loadAllApplicationMetaData()

        soundPlayer?.release()
        soundPlayer = SPenSoundPlayer(this)
        soundPlayer!!.setSPenSoundListener(mSoundPlayerListener)
    }

    /**
     * Rebuilds the page from scratch. It clears the controllers and root views, adds one entry per
     * index 0 to 3, attaches listeners, starts drawable loading and finally posts pendingMsg, a
     * scroll message, to the handler.
     */
    private fun initViews(pendingMsg: Int) {
        mListControllers.clear()
        if (mRootView == null) {
            return
        }
        mRootView!!.removeAllViews()

        // Each pass must add exactly one entry (null, a real controller or an EmptyController) so
        // that mListControllers[i] belongs to index i when it is read back below.
        for (i in 0..<4) {
            // Check enabled features

            if (!isTypeEnabled(i)) {
                Log.i(TAG, "This type isn't enabled. So cannot add it. Type : $i")
                mListControllers.add(null)
                continue
            }

            when (i) {
                Metadata.TYPE_AIR_COMMAND -> {
                    val listMetadata = metadataContainer?.getDataList(Metadata.TYPE_AIR_COMMAND)!!
                    val itemId = getListItemLayoutResId(Metadata.TYPE_AIR_COMMAND)
                    val controller = AirCommandController(this, listMetadata, mRootView!!, itemId)
                    mListControllers.add(controller)
                }

                Metadata.TYPE_FLOATING_ICON -> {
                    // When the floating icon is unsupported, the slot gets an EmptyController
                    // built with NOT_SUPPORTED_TYPE instead of null, unlike a type that
                    // isTypeEnabled rejects.
                    if (!Features.isFloatingIconSupported(applicationContext)) {
                        // Add empty item to use position index
                        val listMetadata = metadataContainer?.getDataList(Metadata.TYPE_FLOATING_ICON)!!
                        mListControllers.add(EmptyController(this, listMetadata, mRootView, Constants.NOT_SUPPORTED_TYPE))
                    } else {
                        val listMetadata = metadataContainer?.getDataList(Metadata.TYPE_FLOATING_ICON)!!
                        val itemId = getListItemLayoutResId(Metadata.TYPE_FLOATING_ICON)
                        val controller = FloatingIconController(this, listMetadata, mRootView, itemId)
                        mListControllers.add(controller)
                    }
                }

                Metadata.TYPE_HOVER_POINTER -> {
                    val listMetadata = metadataContainer?.getDataList(Metadata.TYPE_HOVER_POINTER)!!
                    val itemId = getListItemLayoutResId(Metadata.TYPE_HOVER_POINTER)
                    val controller = PointerController(this, listMetadata, mRootView, itemId)
                    mListControllers.add(controller)
                }

                Metadata.TYPE_S_PEN_SOUND -> {
                    val listMetadata = metadataContainer?.getDataList(Metadata.TYPE_S_PEN_SOUND)!!
                    val itemId = getListItemLayoutResId(Metadata.TYPE_S_PEN_SOUND)
                    val controller = SoundController(this, listMetadata, mRootView, itemId)
                    // Only the sound list reports plain clicks, and each click goes to playSound.
                    controller.setSoundClickListener(mSoundClickListener)
                    mListControllers.add(controller)
                }

                else -> {}
            }

            // Reading by index works only because this pass added exactly one entry; null slots
            // get no listener.
            val controller = mListControllers[i]
            controller?.setItemSelectListener(mItemSelectListener)
        }

        // The double-tap controller is created anew on every rebuild and receives the vertical
        // scroll view's scroll changes.
        if (Features.isDoubleTapSupported(this)) {
            mDoubleTapController = DoubleTapController(this, mRootView!!)
            findViewById<View>(R.id.root_scroll_view).setOnScrollChangeListener(mDoubleTapController)
        }

        // Load drawable
        metadataContainer?.loadAllDrawables(object : MetadataContainer.DrawableLoadedListener {
            // Each finished type posts a list refresh with that type as arg1, so the type number
            // must equal the controller's index.
            override fun onLoaded(type: Int) {
                mainHandler.sendMessage(mainHandler.obtainMessage(MSG_NOTIFY_LIST_CHANGES, type, -1))
            }
        })
        // Posted after the drawable requests; the scroll cases ignore arg1 and arg2.
        mainHandler.sendMessage(mainHandler.obtainMessage(pendingMsg, 0, -1))
    }

    // Reset every horizontal list to its start
    internal fun initHorizontalScrollViewPosition() {
        // Searches each child of root_layout for list_scroll_view; a child without one yields null
        // and is skipped.
        val group = findViewById<View>(R.id.root_scroll_view).findViewById<ViewGroup>(R.id.root_layout)
        for (i in 0..<group.childCount) {
            val scrollView = group.getChildAt(i).findViewById<HorizontalScrollView>(R.id.list_scroll_view)
            scrollView?.scrollTo(0, 0)
        }
    }

    /**
     * Called from the handler right after pushCurrentSettings; null slots are skipped.
     */
    internal fun updateItems() {
        for (i in 0..<4) {
            // Update each list to reflect the enabled settings
            if (mListControllers[i] != null) {
                mListControllers[i]!!.updateItemList()
            }
        }
    }

    /**
     * Sends the stored choices to the system in three steps: the air command home component
     * through the plugin service, the hover pointer with its scale through HoverIconUtils, and the
     * pen sound through SoundFileUtils. A stored air command index above 3 returns before any
     * step, so the pointer and sound are not pushed either.
     */
    internal fun pushCurrentSettings() {
        var cn: ComponentName? = null
        val position = PreferenceUtils.readInteger(this, "air_command", 0)

        // Check previously set option is available
        if (position > 3) {
            return
        }

        val metadata = metadataContainer?.getDataList(Metadata.TYPE_AIR_COMMAND)!![position]
        // The component is built only when both home package and home class are non-empty;
        // otherwise null is passed to the service.
        if (!TextUtils.isEmpty(metadata.homeClass) && !TextUtils.isEmpty(metadata.homePackage)) {
            cn = ComponentName(metadata.homePackage!!, metadata.homeClass!!)
        }

        // Update in system
        service?.setHomeControllerComponent(cn)

        // Hover pointer
        val mdList = metadataContainer?.getDataList(Metadata.TYPE_HOVER_POINTER)
        val hoverPointerMetadata = mdList!![PreferenceUtils.readInteger(this, "pointer", 0)]
        // The scale maps the stored progress linearly: progress 5 gives (5 + 3) * 0.15 = 1.2, and
        // progress 0 gives 0.45.
        val scale = ((PreferenceUtils.readInteger(this, "pointer_scale", Constants.POINTER_SCALE_DEFAULT_PROGRESS) + 3) * 0.15f)
        // A custom pointer gets its hotspot from the stored mark before it is pushed: 0, 0 with the
        // mark, -1000, -1000 (the centre) without it.
        if (hoverPointerMetadata.description == "Custom") {
            val hotspot = if (PreferenceUtils.readBoolean(this, "custom_pointer_mark", false)) 0f else Metadata.HOTSPOT_CENTER.toFloat()
            hoverPointerMetadata.hotspotX = hotspot
            hoverPointerMetadata.hotspotY = hotspot
        }
        HoverIconUtils.setHoverIconIntoSystem(this, spenGestureManager, hoverPointerMetadata, scale)

        // SPen Sound
        val sdList = metadataContainer?.getDataList(Metadata.TYPE_S_PEN_SOUND)
        // The "sounds" index picks the entry that is pushed to the system.
        val sPenSoundMetadata = sdList!![PreferenceUtils.readInteger(this, "sounds", 0)]
        SoundFileUtils.setSPenSoundIntoSystem(this, spenGestureManager, sPenSoundMetadata)
    }

    /**
     * Relays out every present controller, then the double-tap section if it exists, then the
     * bottom padding.
     */
    private fun updateUI() {
        for (i in 0..<4) {
            val controller = mListControllers[i]
            controller?.updateLayout()
        }
        if (mDoubleTapController != null) {
            mDoubleTapController!!.updateDoubleTapLayout()
            mDoubleTapController!!.updateDoubleTapAppName()
        }

        setBottomPadding()
    }

    private fun setBottomPadding() {
        val root = findViewById<View>(R.id.root_scroll_view)
        // The top padding keeps the layout's value only when
        // Rune.SUPPORT_FLOATING_APP_BAR_ONEUI_85 is set, and is 0 otherwise. The bottom padding is
        // the navigation bar size.
        val paddingTop =
            if (Rune.SUPPORT_FLOATING_APP_BAR_ONEUI_85) {
                root.paddingTop
            } else {
                0
            }
        root?.setPaddingRelative(
            root.paddingStart,
            paddingTop,
            root.paddingEnd,
            NavigationBarResourceHelper.getNavigationBarSize(applicationContext),
        )
    }

    private fun openSamsungApps() {
        // Opens a product page URI for the required package in a new task; both callers finish the
        // activity right after.
        val action = Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.samsung.android.service.aircommand"))
        action.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(action)
    }

    private val mItemSelectListener: BaseController.ItemSelectListener =
        object : BaseController.ItemSelectListener {
            // Every selection from any list opens the matching dialog for that entry and position.
            override fun onItemSelected(view: View, position: Int, md: Metadata) {
                if (md == null) {
                    return
                }
                showSetPopup(md, position)
            }
        }

    private val mSoundPlayerListener: SPenSoundPlayer.SPenSoundPlayerListener =
        object : SPenSoundPlayer.SPenSoundPlayerListener {
            override fun onPlayFinished(position: Int) {
                Log.i(TAG, "SPenSoundPlayer.SPenSoundPlayerListener.onPlayFinished() : $position")
                // Negative positions come from dialog previews, since playSoundOnDialog plays with
                // -1, and leave the list untouched. Otherwise the entry is marked stopped and list
                // 3 is refreshed, with the position in arg2.
                if (position < 0) {
                    return
                }
                val listMetadata = metadataContainer?.getDataList(Metadata.TYPE_S_PEN_SOUND)
                listMetadata!![position].isPlaying = false
                mainHandler.sendMessage(mainHandler.obtainMessage(MSG_NOTIFY_LIST_CHANGES, 3, position))
            }
        }

    private val mSoundClickListener: SoundController.SoundClickListener =
        object : SoundController.SoundClickListener {
            override fun onClick(position: Int, view: View) {
                Log.i(TAG, "SoundController.SoundClickListener.onClick() : $position")
                playSound(position)
            }
        }

    /**
     * Treats a click as a toggle on the clicked entry and clears isPlaying on all the others.
     * Clicking a playing entry resets the player and runs the finish listener directly. A custom
     * entry without stored files opens its dialog instead of playing. A custom entry plays the
     * stored URI for key 1, falling back to key 0, and a built-in entry plays soundResId[1].
     */
    private fun playSound(position: Int) {
        val listMetadata = metadataContainer?.getDataList(Metadata.TYPE_S_PEN_SOUND)

        for (i in listMetadata!!.indices) {
            val md = listMetadata[i]
            if (i == position) {
                if (md.isPlaying) {
                    md.isPlaying = true
                    soundPlayer?.reset()
                    mSoundPlayerListener.onPlayFinished(i)
                    continue
                }

                if (md.isCustom) {
                    if (!SoundFileUtils.hasCustomSoundFiles(applicationContext)) {
                        showSetPopup(md, position)
                        continue
                    }

                    var uri = SoundFileUtils.getStoredFileUri(applicationContext, 1)
                    if (uri == null) {
                        uri = SoundFileUtils.getStoredFileUri(applicationContext, 0)
                    }
                    md.isPlaying = true
                    soundPlayer?.play(i, uri)
                } else {
                    md.isPlaying = true
                    soundPlayer?.play(i, md.soundResId[1])
                }
            } else {
                md.isPlaying = false
            }
        }
    }

    /**
     * Plays a preview when a sound dialog opens. It resets the player, clears every entry's
     * playing flag, refreshes list 3 and plays with position -1 so the finish callback ignores it.
     * Metadata whose dataType is not 3 returns at once.
     */
    private fun playSoundOnDialog(metadata: Metadata?) {
        if (metadata == null || metadata.dataType != 3) {
            return
        }

        soundPlayer?.reset()

        // Clear playing state of each item
        val listMetadata = metadataContainer?.getDataList(Metadata.TYPE_S_PEN_SOUND)
        for (md in listMetadata!!) {
            md.isPlaying = false
        }

        mainHandler.sendMessage(
            mainHandler.obtainMessage(MSG_NOTIFY_LIST_CHANGES, 3, 0),
        )
        if (metadata.isCustom) {
            var uri: Uri? = SoundFileUtils.getStoredFileUri(applicationContext, 1)
            if (uri == null) {
                uri = SoundFileUtils.getStoredFileUri(applicationContext, 0)
            }
            soundPlayer?.play(-1, uri)
        } else {
            soundPlayer?.play(-1, metadata.soundResId[1])
        }
    }

    /* Show popup to set item */
    private fun showSetPopup(metadata: Metadata, position: Int) {
        // Can't show popup if it is already showing
        if (mApplyDialog != null) {
            // Only one dialog shows at a time: a showing dialog blocks a new one, while a
            // dismissed one is replaced below.
            if (mApplyDialog != null && mApplyDialog!!.isShowing) {
                return
            }
        }

        // dataType selects the dialog: 0 air command, 1 floating icon, 2 pointer, 3 sounds.
        when (metadata.dataType) {
            0 -> {
                mApplyDialog = AirCommandDialog(this, metadata)
            }

            1 -> {
                mApplyDialog = FloatingIconDialog(this, metadata)
            }

            2 -> {
                mApplyDialog = HoverIconDialog(this, metadata)
            }

            3 -> {
                mApplyDialog = SoundsDialog(this, metadata)
            }
        }

        if (mApplyDialog != null && mApplyDialog != null) {
            mApplyDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancel)) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
            mApplyDialog!!.setButton(
                DialogInterface.BUTTON_POSITIVE,
                resources.getString(R.string.use),
                mApplyDialog!!.mPositiveButtonClickListener,
            )
            // The position stays on the dialog, and onSaveInstanceState reads it back to restore
            // the same entry.
            mApplyDialog!!.position = position
            mApplyDialog!!.show()

            // Disable positive button until custom data is available
            if (metadata.isCustom && !mApplyDialog!!.customDataAvailable) {
                // This runs after show(), when the dialog's positive button can be looked up.
                mApplyDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false)
            }

            playSoundOnDialog(metadata)
        }
    }

    private fun loadDialog() {
        // Reopens the dialog saved by onSaveInstanceState, using the saved type as the list to
        // search. The fields are reset at the end, so only the first list refresh after a restore
        // does this.
        if (mSavedDialogType != -1 && mSavedPosition != -1) {
            val list = metadataContainer?.getDataList(mSavedDialogType)
            if (list != null) {
                showSetPopup(list[mSavedPosition], mSavedPosition)
            }

            if (mSavedDialogType == Metadata.TYPE_AIR_COMMAND) {
                if (mApplyDialog != null) {
                    // Air command state is applied after the dialog exists, from the nested bundle
                    // kept by onRestoreInstanceState.
                    mApplyDialog!!.setSavedInstance(mSavedBundle?.getBundle("DIALOG_BUNDLE"))
                }
            }
        }

        mSavedDialogType = -1
        mSavedPosition = -1
    }

    private fun startAboutPage() {
        val intent = Intent(this, AboutActivity::class.java)
        startActivity(intent)
    }

    // Send Air Command status / background / background_brightness / background_blur SA Log
    private fun sendAirCommandSALog() {
        var position = PreferenceUtils.readInteger(this, "air_command", 0)
        val aircommand_background = PreferenceUtils.readBoolean(this, "air_command_background", false)
        val brightness = PreferenceUtils.readInteger(this, "air_command_brightness", 0)
        val blur_radius = PreferenceUtils.readInteger(this, "air_command_blur", 0)
        // An index above 3 skips the air command log, after all four values have been read.
        if (position > 3) {
            return
        }
        SAUtils.insertSpenAirCommandStatusLog(position, aircommand_background, brightness, blur_radius)
    }

    // Send Pointer shape / size / visible_s_pen_position setting value SA Log
    private fun sendPointerSALog() {
        val poolId = PreferenceUtils.readInteger(this, "pointer", 0)
        val pointerSize = PreferenceUtils.readInteger(this, "pointer_scale", Constants.POINTER_SCALE_DEFAULT_PROGRESS)
        val visibleCustomIcon = PreferenceUtils.readBoolean(this, "custom_pointer_mark", false)

        SAUtils.insertSpenPointerStatusLog(poolId, pointerSize, visibleCustomIcon)
    }

    // Send Sound variation / attach / detach SA Log
    private fun sendSoundSALog() {
        val variation = PreferenceUtils.readInteger(this, "sounds", 0)
        // Missing file names stay null and are passed on unchanged.
        var attach: String? = PreferenceUtils.readString(this, "attach_file_name", null)
        var detach: String? = PreferenceUtils.readString(this, "detach_file_name", null)

        SAUtils.insertSpenSoundStatusLog(variation, attach, detach)
    }

    // Send Double tab shortcut / double tab shortcut apps SA Log
    private fun sendDoubleTabShortcutSALog() {
        val doubleTap = PreferenceUtils.readBoolean(this, "double_tap_shortcut", false)
        val position = PreferenceUtils.readString(this, "double_tap_shortcut_app", null)

        SAUtils.insertSendDoubleTabShortcutStatusLog(doubleTap, position)
    }

    // Send AirCommand / Pointer / Sound / DoubleTap SA Log
    private fun sendSAStatusLog() {
        // Runs from onSaveInstanceState, so a log is sent each time the activity saves its state.
        sendAirCommandSALog()
        sendPointerSALog()
        sendSoundSALog()
        sendDoubleTabShortcutSALog()
    }

    companion object {
        const val MSG_NOTIFY_LIST_CHANGES = 1001

        private val TAG = "SettingsActivity"

        private const val MSG_PUSH_CURRENT_SETTINGS = 1002
        private const val MSG_SCROLL_TO_TOP = 1003
        private const val MSG_SCROLL_TO_BOTTOM = 1004

        /**
         * Request code 101 refreshes the pointer icons; the other codes route the result to the
         * open dialog in onActivityResult.
         */
        private const val ACTIVITY_REQUEST_CODE_SET_CUSTOM_HOVER_POINTER = 101
        const val ACTIVITY_REQUEST_CODE_CUSTOM_EDIT_IMAGE: Int = 102
        const val ACTIVITY_REQUEST_CODE_CUSTOM_ATTACH_SOUND: Int = 103
        const val ACTIVITY_REQUEST_CODE_CUSTOM_DETACH_SOUND: Int = 104
        const val ACTIVITY_REQUEST_CODE_AIR_COMMAND_IMAGE: Int = 105
        const val ACTIVITY_REQUEST_CODE_CUSTOM_FLOATING_ICON_IMAGE: Int = 106
    }
}
