/*
 * Shows the recorded debug logs in a list and lets the user start or stop recording, select logs,
 * share, delete or tag them, and send a debug tag to the drone. The LogManager observer keeps the
 * toolbar subtitle, the options menu and the adapter list up to date. Tapping a row toggles
 * membership in selectedLogs, which starts, refreshes or ends a support ActionMode. The share
 * intent is built from that set, and the set is cleared when the mode ends. The observer is
 * registered only between onStart and onStop, and the AutoConnection reference lives from initData
 * until onDestroy.
 */
package com.renrinix.freeflight.debug

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.ShareActionProvider
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.ManagedGroundSdk
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.DevToolbox
import com.renrinix.drone.groundsdk.facility.AutoConnection
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.gsdk.logd
import com.renrinix.freeflight.commons.extensions.toast
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.util.device.getCurrentDroneOrLastOrDefault

class LogCtlActivity : AbsActivity(), ActionMode.Callback, TagLogFragment.TagAcquiredListener,
        SendLogFragment.SendLogListener {
    @BindView(R.id.toolbar)
    internal lateinit var toolBar: Toolbar
    @BindView(R.id.log_recycler_view)
    internal lateinit var logsView: RecyclerView

    /**
     * Lazy, so the preferences are built on first use, inside the AutoConnection callback.
     */
    private val prefs by lazy { FF6Prefs(this) }
    private val logManager = LogManager()
    /**
     * Logs picked by the user. It drives each row's activated selector and the share intent, and
     * it is cleared whenever the action mode is destroyed.
     */
    private val selectedLogs = mutableSetOf<Log>()
    private lateinit var groundSdk: GroundSdk
    private var autoConnectionRef: Ref<AutoConnection>? = null
    private var currentDrone: Drone? = null
    /**
     * Non-null only while the selection action mode is shown. It is set in onCreateActionMode and
     * reset in onDestroyActionMode.
     */
    private var selectionMode: ActionMode? = null
    /**
     * Returns null when no drone is known or the drone exposes no DevToolbox.
     */
    private fun getDevToolbox() = currentDrone?.getPeripheral(DevToolbox::class.java)


    override fun getLayoutResId() = R.layout.activity_debuglog_ctl

    /**
     * The facility callback replaces currentDrone each time it runs. The returned Ref is kept so
     * onDestroy can close it.
     */
    override fun initData() {
        groundSdk = ManagedGroundSdk.obtainSession(this)
        autoConnectionRef = groundSdk.getFacility(AutoConnection::class.java) { autoConnection ->
            currentDrone = getCurrentDroneOrLastOrDefault(prefs, groundSdk, autoConnection)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolBar)
        logsView.addItemDecoration(DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL))
        logsView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // The observer is registered before the first submit, so changes are tracked from then on.
        logManager.observeWith(logListObserver)
        adapter.submitList(logManager.logs)
        // Sets the subtitle and menu icon from the recording state at the time the screen becomes
        // visible.
        updateCurrentLog()
    }

    override fun onStop() {
        logManager.dismissObserver(logListObserver)
        super.onStop()
    }

    override fun onDestroy() {
        autoConnectionRef?.close()
        super.onDestroy()
    }

    private fun updateCurrentLog() {
        val currentLog = logManager.currentLog
        toolBar.subtitle = currentLog?.let { "Started: ${it.date}" } ?: "Stopped"
        // Forces onPrepareOptionsMenu to run again, so the record icon follows the recording
        // state.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.debuglog_toolbar, menu)
        // Added as a disabled item, so it shows the version but cannot be clicked.
        menu.add("Version code: ${BuildConfig.VERSION_CODE}")
                .isEnabled = false
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_record).apply {
            // Shows play while nothing is recording and pause while a log is current.
            setIcon(if (logManager.currentLog == null) android.R.drawable.ic_media_play else
                android.R.drawable.ic_media_pause)
        }

        // Once the directory exists, the item is relabelled and disabled, because creating it only
        // takes effect after a restart.
        menu.findItem(R.id.action_enable_stream_record)?.takeIf { LogManager().streamRecordDir?.exists() == true }
                ?.apply {
                    title = "Stream record enabled"
                    isEnabled = false
                }

        menu.findItem(R.id.action_enable_lynx_logs)?.takeIf { LogManager().lynxLogDir?.exists() == true }
                ?.apply {
                    title = "Lynx logs enabled"
                    isEnabled = false
                }

        return true
    }

    /**
     * Every handled branch returns true to consume the click. Other ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_record -> logManager.apply {
            if (currentLog == null) startRecording() else stopRecording()
        }
                .let { true }
        // Turns off the debug menu flag, then closes this screen.
        R.id.action_disable -> logManager
                .apply { debugMenu = false }.let {
                    finish()
                    true
                }

        R.id.action_tag -> {
            SendLogFragment().show(supportFragmentManager, null);
            true
        }

        // The mkdirs result is not checked, so the toast is shown even if the directory could not
        // be made.
        R.id.action_enable_lynx_logs -> LogManager()
                .lynxLogDir.also { it?.mkdirs() }
                .let {
                    toast("Restart FreeFlight 6 to enable Lynx logs")
                    true
                }

        R.id.action_enable_stream_record -> LogManager()
                .streamRecordDir.also { it?.mkdirs() }
                .let {
                    toast("Restart FreeFlight 6 to enable stream record")
                    true
                }
        else -> super.onOptionsItemSelected(item)
    }


    /**
     * Items match by equality, and contents always count as unchanged. A diff therefore never
     * rebinds a row, and selection changes use explicit notify calls instead.
     */
    private val adapter = object : ListAdapter<Log, LogHolder>(object : DiffUtil.ItemCallback<Log>() {
        override fun areItemsTheSame(oldItem: Log, newItem: Log) = oldItem == newItem
        override fun areContentsTheSame(oldItem: Log, newItem: Log) = true
    }) {
        override fun onBindViewHolder(holder: LogHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_debuglog, parent, false)
                .let { LogHolder(it, onLogSelectedListener) }
    }

    /**
     * Toggles the tapped log. For example, the first pick starts the action mode, further picks
     * invalidate it to rebuild the share intent, and removing the last pick finishes it.
     */
    private val onLogSelectedListener: (Int) -> Unit = { position: Int ->
        val log = logManager.logs[position]
        if (selectedLogs.contains(log)) selectedLogs.remove(log) else selectedLogs.add(log)
        adapter.notifyItemChanged(position)
        if (selectedLogs.isEmpty()) selectionMode?.finish() else (selectionMode?.apply { invalidate() }
                ?: startSupportActionMode(this))
    }

    /**
     * An inner class so bind can read selectedLogs and use the activity as the formatting context.
     */
    inner class LogHolder(view: View, private val onLogSelected: (Int) -> Unit) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.item_selector)
        internal lateinit var selectorView: View
        @BindView(R.id.item_log_name)
        internal lateinit var logNameView: TextView
        @BindView(R.id.item_log_info)
        internal lateinit var logInfoView: TextView

        init {
            // Binds the annotated views and the click handler on the row.
            ButterKnife.bind(this, itemView)
        }

        internal fun bind(logFile: Log) {
            logNameView.text = getDisplayName(logFile)
            logInfoView.text = displayInfo(logFile, this@LogCtlActivity)
            selectorView.isActivated = selectedLogs.contains(logFile)
        }

        @OnClick(R.id.item_log)
        internal fun onSelectLog() = onLogSelected(adapterPosition)

        /**
         * Uses the tag if it is non-empty, otherwise the date, otherwise "unknown".
         */
        private fun getDisplayName(displayName: Log): String {
            displayName.tag.takeIf { it.isNotEmpty() }?.apply { return@getDisplayName this }
            displayName.date?.apply { return@getDisplayName this.toString() }
            return "unknown"
        }

        /**
         * Adds the date only when a tag is set, because otherwise the name line already shows the
         * date. The size line is always added. For example, a tagged log gives "date\nsize", and
         * an untagged one gives only the size.
         */
        private fun displayInfo(displayInfo: Log, context: Context): String {
            val results = mutableListOf<String>()
            displayInfo.date?.takeIf { displayInfo.tag.isNotEmpty() }?.toString()?.let(results::add)
            displayInfo.size.let { Formatter.formatShortFileSize(context, it) }.let(results::add)
            return results.joinToString("\n")
        }

    }

    private val logListObserver = object : LogManager.Observer {
        override fun onCurrentLogChange() = updateCurrentLog()

        override fun onLogListChange() {
            // Drops selections of logs that no longer exist, for example ones just deleted.
            selectedLogs.retainAll(logManager.logs)
            if (selectedLogs.isEmpty()) selectionMode?.finish()
            // When logs were added, scrolls to the top now and again on a posted runnable, so the
            // scroll also applies after the new list is laid out.
            if (adapter.itemCount < logManager.logs.size) logsView.run {
                scrollToPosition(0)
                post { scrollToPosition(0) }
            }
            adapter.submitList(logManager.logs)
        }
    }


    //mode
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.debuglog_selection_mode, menu)
        selectionMode = mode
        // Rebinds every row so the selector state is drawn for the new mode.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        val shareProvider = MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share)) as ShareActionProvider
        // Ends the selection once a share target is chosen. Returning false leaves the share
        // action to proceed.
        shareProvider.setOnShareTargetSelectedListener { _, _ ->
            selectionMode?.finish()
            false
        }

        // Rebuilt on each prepare, which is why every toggle invalidates the mode. It holds one
        // content Uri per selected log.
        Intent().apply {
            action = Intent.ACTION_SEND_MULTIPLE
            type = "text/*"
            val uris = ArrayList<Uri>()
            selectedLogs.forEach { log -> uris.add(log.contentUri(this@LogCtlActivity)) }
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }.let { shareIntent: Intent -> shareProvider.setShareIntent(shareIntent) }
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = when (item.itemId) {
        // Deletes each selected log, then ends the mode, which clears the selection.
        R.id.action_delete -> selectedLogs.forEach {
            it.delete()
        }.let { selectionMode?.finish() }
                .let { true }
        // The chosen tag comes back through onTagAcquired.
        R.id.action_tag -> TagLogFragment().show(supportFragmentManager, null)
                .let { true }
        else -> false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        selectedLogs.clear()
        selectionMode = null
        // Rebinds every row so all selectors are drawn as cleared.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    override fun onTagAcquired(tag: String) {
        // An empty tag leaves the logs unchanged, but the mode still finishes.
        if (tag.isNotEmpty()) selectedLogs.forEach { it.setTag(tag) }
        selectionMode?.finish()

    }

    /**
     * Called from SendLogFragment. A non-empty tag goes to the drone's DevToolbox when one is
     * available and is always written to the app log. An empty tag is ignored.
     */
    override fun sendLog(log: String) {
        if (log.isNotEmpty()) {
            getDevToolbox()?.sendDebugTag(log)
            logd(Logging.TAG_APP, log)
        }
    }
}
