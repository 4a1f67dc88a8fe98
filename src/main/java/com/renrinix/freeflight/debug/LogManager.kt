package com.renrinix.freeflight.debug

import android.content.Context
import androidx.core.content.edit
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import java.io.File
import java.io.IOException
import java.util.Date

/**
 * The debug logs: the app's log recorded into files of the log folder, one file per recording,
 * and the switches of the debug menu. Every instance shares the same state.
 */
class LogManager(private val context: Context = FF6Application.getAppContext()) {

    interface Observer {
        fun onCurrentLogChange()
        fun onLogListChange()
    }

    private val prefs by lazy { context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE) }

    /** The log folder, or null when the app's external storage is unavailable. */
    private val logDir: File?
        get() = context.getExternalFilesDir(null)?.let { File(it, LOG_FOLDER) }

    /** The recorded logs, the newest first. */
    val logs: List<Log>
        get() = logDir?.listFiles { file -> file.isFile && file.name.endsWith(LOG_FILE_EXT) }
            ?.map { LogImpl(it) }
            ?.sortedByDescending { it.file.lastModified() }
            ?: emptyList()

    /** The log being recorded, null when none is. */
    val currentLog: Log?
        get() = recordingFile?.takeIf { it.exists() }?.let { LogImpl(it) }

    /** Whether the debug menu entry is shown. */
    var debugMenu: Boolean
        get() = prefs.getBoolean(KEY_DEBUG_MENU, false)
        set(value) = prefs.edit { putBoolean(KEY_DEBUG_MENU, value) }

    /** Its existence turns on the logs of the visual tracking library. */
    val lynxLogDir: File?
        get() = context.getExternalFilesDir(null)?.let { File(it, LYNX_LOG_FOLDER) }

    /** Its existence turns on the recording of the video stream. */
    val streamRecordDir: File?
        get() = context.getExternalFilesDir(null)?.let { File(it, STREAM_RECORD_FOLDER) }

    /** Starts recording the app's log into a new file; does nothing while a log is recorded. */
    fun startRecording() {
        if (recordingFile != null) return
        val dir = logDir ?: return
        dir.mkdirs()
        val file = File(dir, dateFormatter.format(Date()) + LOG_FILE_EXT)
        try {
            file.createNewFile()
            recorder = try {
                Runtime.getRuntime().exec(arrayOf("logcat", "-v", "time", "-f", file.absolutePath))
            } catch (e: IOException) {
                // no log reader on this system: the file holds what the app writes itself
                null
            }
            recordingFile = file
            prefs.edit { putBoolean(KEY_RECORD_LOG, true) }
            ULog.i(Logging.TAG, "Log recording started in $file")
        } catch (e: IOException) {
            ULog.e(Logging.TAG, "Could not create log file $file", e)
        }
        notifyCurrentLogChange()
        notifyLogListChange()
    }

    fun stopRecording() {
        if (recordingFile == null) return
        recorder?.destroy()
        recorder = null
        recordingFile = null
        prefs.edit { putBoolean(KEY_RECORD_LOG, false) }
        notifyCurrentLogChange()
        notifyLogListChange()
    }

    fun observeWith(observer: Observer) {
        observers.add(observer)
    }

    fun dismissObserver(observer: Observer) {
        observers.remove(observer)
    }

    companion object {
        private const val LOG_FOLDER = "logs"
        private const val LYNX_LOG_FOLDER = "lynx_logs"
        private const val STREAM_RECORD_FOLDER = "stream_record"

        private val observers = mutableSetOf<Observer>()
        private var recordingFile: File? = null
        private var recorder: Process? = null

        private fun notifyCurrentLogChange() = observers.toList().forEach { it.onCurrentLogChange() }

        /** Tells the observers that log files were added, renamed or deleted. */
        internal fun notifyLogListChange() = observers.toList().forEach { it.onLogListChange() }
    }
}
