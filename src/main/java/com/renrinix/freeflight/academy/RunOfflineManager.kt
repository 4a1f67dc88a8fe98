/*
 * Keeps a local collection of flight runs in step with the academy server, doing all bookkeeping
 * on a private HandlerThread. start creates that thread and queues the first checks;
 * mCheckTaskRunnable loads saved runs, imports new .pud files from the drone's FlightDataManager,
 * and, when online, starts the upload, address-detection, download and delete jobs before local
 * removal. Each job reads its work from one of the RunCollection holders and posts back through
 * jobExecutor (worker thread) or workExecutor (academy executor). The stopped flag and a null
 * handler both turn posting into a no-op, so start must run before the other public calls do
 * anything.
 */
package com.renrinix.freeflight.academy

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.facility.FlightDataManager
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.academy.client.AcademyService
import com.renrinix.freeflight.academy.job.DeleteRunJob
import com.renrinix.freeflight.academy.job.DetectAddressJob
import com.renrinix.freeflight.academy.job.DownloadRunJob
import com.renrinix.freeflight.academy.job.Job
import com.renrinix.freeflight.academy.job.LocallyRemoveRunJob
import com.renrinix.freeflight.academy.job.UploadRunJob
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.academy.run.RunCollection
import com.renrinix.freeflight.academy.run.RunInformation
import com.renrinix.freeflight.academy.run.RunJobHolder
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.prefs.MyParrotPrefs
import com.renrinix.freeflight.util.concurrent.ExecutorStore
import com.renrinix.freeflight.util.network.NetworkStatusListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date

/**
 * Reacts to network changes as a NetworkStatusListener; parentHandler is the thread on which
 * requestFlights hands back its result.
 */
class RunOfflineManager(private val groundSdk: GroundSdk, private val parentHandler: Handler) : NetworkStatusListener {

    /**
     * Both callbacks run on the worker thread: onChange after local data is loaded or the server
     * list is merged, onRunAdded once per imported .pud file.
     */
    interface Listener {
        fun onChange()
        fun onRunAdded()
    }

    companion object {
        private const val ACADEMY_FOLDER = "ACADEMY"
        private const val RUN_SUMMARY_FOLDER = "flightSummary"
        private const val RUN_DETAILS_FOLDER = "flightDetails"
        private const val REJECTED_RUNS_FOLDER = "RejectedRuns"
        private val BASE_PATH = FF6Application.appContext.filesDir.path
        val ACADEMY_FILES_PATH: String = FileUtils.buildPath(BASE_PATH, ACADEMY_FOLDER)
        // Both end with the separator: file names are appended to them.
        val RUN_SUMMARY_FILES_PATH: String = FileUtils.buildPath(ACADEMY_FILES_PATH, RUN_SUMMARY_FOLDER, "")
        val RUN_DETAILS_FILES_PATH: String = FileUtils.buildPath(ACADEMY_FILES_PATH, RUN_DETAILS_FOLDER, "")
        val REJECTED_RUN_PATH: String = FileUtils.getPublicAppFolderPath(REJECTED_RUNS_FOLDER)
        const val PUD_EXTENSION = ".pud"
        const val JSON_EXTENSION = ".json"
        const val GZIP_EXTENSION = ".gz"
        /**
         * Runs when the companion is first used, so the details folder exists before
         * checkLocalPudFile creates files in it.
         */
        init {
            if (!File(RUN_SUMMARY_FILES_PATH).isDirectory) {
                File(RUN_SUMMARY_FILES_PATH).mkdirs()
            }
            if (!File(RUN_DETAILS_FILES_PATH).isDirectory) {
                File(RUN_DETAILS_FILES_PATH).mkdirs()
            }
        }
    }

    /**
     * Only touched from runnables on the worker thread, apart from getRunInformation.
     */
    private val runCollection: RunCollection = RunCollection()
    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    private var academyService: AcademyService? = null
    /**
     * A value of -1 means no server fetch is pending; checkAcademyServer starts one only then, and
     * stopCheckServer cancels only when it is not -1.
     */
    private var getAllRunsRequestId = -1
    private var listener: Listener? = null
    private var stopped = false

    private var detectAddressJob: DetectAddressJob? = null
    private var downloadRunJob: DownloadRunJob? = null
    private var deleteRunJob: DeleteRunJob? = null
    private var uploadRunJob: UploadRunJob? = null
    private var locallyRemoveRunJob: LocallyRemoveRunJob? = null

    private val isAcademyConnected: Boolean
        get() = AuthenticationManager.isAuthenticated

    /**
     * Reuses a live worker thread by cancelling any queued shutdown, otherwise creates one.
     * Because checkTask itself posts mCheckTaskRunnable, that check runs after this block, so the
     * saved user name is already set when local data loads.
     */
    fun start(context: Context) {
        stopped = false
        if (handler != null) {
            handler!!.removeCallbacks(mStopWorkThreadRunnable)
        } else {
            thread = HandlerThread("RunOfflineManager")
            thread!!.start()
            handler = Handler(thread!!.looper)
            ULog.d(Logging.TAG_MY_PARROT, "create work thread")
        }
        handler!!.post {
            val userName = MyParrotPrefs(context).username
            if (!userName.isNullOrEmpty()) {
                runCollection.setUserName(userName)
            }
            checkTask()
            checkAcademyServer()
        }
    }

    /**
     * The service is stored at once on the caller's thread, while the user name is posted; the
     * check posted by checkTask runs after it because the queue is first in, first out.
     */
    fun onAcademyConnected(academyManager: AcademyService, userName: String) {
        academyService = academyManager
        if (!stopped) {
            handler?.post {
                runCollection.setUserName(userName)
            }
            checkTask()
        }
    }

    /**
     * Passing true drops the job objects, so the next connection builds new jobs around the new
     * service.
     */
    fun onAcademyDisconnected() {
        academyService = null
        stopAllUserTask(true)
    }

    fun registerListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * With clear false the stopped jobs are kept and later resumed by calling start on them again.
     */
    private fun stopAllUserTask(clear: Boolean) {
        stopCheckServer()
        if (detectAddressJob != null) {
            detectAddressJob!!.stop()
        }
        if (downloadRunJob != null) {
            downloadRunJob!!.stop()
        }
        if (locallyRemoveRunJob != null) {
            locallyRemoveRunJob!!.stop()
        }
        if (deleteRunJob != null) {
            deleteRunJob!!.stop()
        }
        if (uploadRunJob != null) {
            uploadRunJob!!.stop()
        }
        if (clear) {
            detectAddressJob = null
            downloadRunJob = null
            locallyRemoveRunJob = null
            deleteRunJob = null
            uploadRunJob = null
        }
    }

    /**
     * Starts at most one run-list fetch at a time, and only when authenticated with a live worker
     * thread. The fetch covers everything from the epoch until now for four drone models. The time
     * is taken before the request and passed to the merge, and the result is handled on the worker
     * thread after stopped is checked again.
     */
    fun checkAcademyServer() {
        val tmpAcademyService = if (isAcademyConnected && getAllRunsRequestId == -1 && handler != null) academyService else null
        if (tmpAcademyService != null) {
            // On success, drops local runs dated before the server's deletion date, on the worker
            // thread.
            tmpAcademyService.asyncAuthRunsDeletionDate { error, date -> if (error == ARAcademyError.NO_ERROR) handler?.post { runCollection.removeRunBeforeDate(date) } }
            val date = Date()
            getAllRunsRequestId = tmpAcademyService.asyncAuthGetRuns(Date(0), Date(), listOf(Drone.Model.ANAFI_4K.id(), Drone.Model.ANAFI_THERMAL.id(), Drone.Model.ANAFI_USA.id(), Drone.Model.ANAFI_UA.id())) { error, flightArray ->
                if (error == ARAcademyError.NO_ERROR && !stopped) {
                    handler?.post {
                        if (!stopped) {
                            if (flightArray != null) {
                                runCollection.mergeServerRunList(date, flightArray)
                            }
                            listener?.onChange()
                            // Jobs that need the network start only after a successful merge, so
                            // they see the server's current list.
                            if (FF6Application.isInternetAvailable()) {
                                checkDownload()
                                checkRunAddress()
                                checkDelete()
                            }
                        }
                    }
                }
                // Reset for every outcome, including errors, so a failed fetch does not block the
                // next one.
                getAllRunsRequestId = -1
            }
            ULog.d(Logging.TAG_MY_PARROT, "Check academy server all runs, request id : $getAllRunsRequestId")
        }
    }

    private fun stopCheckServer() {
        val tmpAcademyService = if (getAllRunsRequestId != -1) academyService else null
        if (tmpAcademyService != null) {
            tmpAcademyService.cancelRequest(getAllRunsRequestId)
            ULog.d(Logging.TAG_MY_PARROT, "stop check server...")
        }
    }

    /**
     * Removing before posting keeps at most one queued check, so a burst of calls collapses into
     * one pass.
     */
    fun checkTask() {
        handler?.removeCallbacks(mCheckTaskRunnable)
        handler?.post(mCheckTaskRunnable)
    }

    @SuppressLint("CheckResult")
    private val jobExecutor = object : Job.IJobExecutor {
        override fun post(runnable: Runnable) {
            var handler: Handler? = this@RunOfflineManager.handler
            if (stopped) {
                handler = null
            }
            handler?.post(runnable)
        }
    }

    @SuppressLint("CheckResult")
    private val workExecutor = object : Job.IJobExecutor {
        override fun post(runnable: Runnable) {
            if (!stopped) {
                ExecutorStore.getAcademyExecutor().submit(runnable)
            }
        }
    }

    /**
     * Upload also needs flight-data sync enabled; without it, queued uploads stay in their holder
     * and are only logged.
     */
    private fun checkUpload() {
        if (handler != null && runCollection.uploadHolder.jobCount > 0) {
            if (AuthenticationManager.isAuthenticated && AuthenticationManager.isFlightDataSyncEnabled) {
                if (uploadRunJob == null) {
                    uploadRunJob = UploadRunJob(runCollection.uploadHolder, jobExecutor)
                }
                uploadRunJob!!.start()
            } else {
                ULog.e(Logging.TAG_MY_PARROT, "No user saved...")
            }
        }
    }

    /**
     * Needs neither the academy service nor authentication, only pending jobs; the job uses both
     * executors.
     */
    fun checkRunAddress() {
        if (runCollection.detectAddressHolder.jobCount > 0) {
            if (detectAddressJob == null) {
                detectAddressJob = DetectAddressJob(runCollection.detectAddressHolder, jobExecutor, workExecutor)
            }
            detectAddressJob!!.start()
        }
    }

    /**
     * Needs an authenticated service, a worker thread and at least one pending download; the job
     * is created once and restarted afterwards.
     */
    internal fun checkDownload() {
        val tmpAcademyService = if (isAcademyConnected && handler != null
                && runCollection.downloadHolder.jobCount > 0) academyService else null
        if (tmpAcademyService != null) {
            if (downloadRunJob == null) {
                downloadRunJob = DownloadRunJob(runCollection.downloadHolder, jobExecutor, tmpAcademyService)
            }
            downloadRunJob!!.start()
        }
    }

    private fun checkLocallyRemove() {
        val locallyRemoveRunHolder: RunJobHolder = runCollection.locallyRemoveRunHolder
        if (handler != null && locallyRemoveRunHolder.jobCount > 0) {
            if (locallyRemoveRunJob == null) {
                locallyRemoveRunJob = LocallyRemoveRunJob(locallyRemoveRunHolder, jobExecutor)
            }
            locallyRemoveRunJob!!.start()
        }
    }

    /**
     * Like checkDownload, but server deletion also needs flight-data sync enabled.
     */
    internal fun checkDelete() {
        val runHolder: RunJobHolder = runCollection.deleteRunHolder
        val tmpAcademyService = if (isAcademyConnected && AuthenticationManager.isFlightDataSyncEnabled
                && handler != null && runHolder.jobCount > 0) academyService else null
        if (tmpAcademyService != null) {
            if (deleteRunJob == null) {
                deleteRunJob = DeleteRunJob(runHolder, jobExecutor, tmpAcademyService)
            }
            deleteRunJob!!.start()
        }
    }

    /**
     * Each drone file is copied into the details folder with .pud replaced by .json (flight_1.pud
     * becomes flight_1.json), then parsed from the original. Only a file that yields details is
     * added to the collection and later deleted from FlightDataManager. A file that fails to parse
     * or throws IOException stays there and is retried on the next check.
     */
    @Synchronized
    private fun checkLocalPudFile() {
        ULog.d(Logging.TAG_FLIGHT_LOGS, "-----------------------------")
        ULog.d(Logging.TAG_FLIGHT_LOGS, "Checking FlightDataManager...")
        groundSdk.getFacility(FlightDataManager::class.java) { flightDataManager: FlightDataManager? ->
            ULog.d(Logging.TAG_FLIGHT_LOGS, "FlightDataManager has ${flightDataManager?.files()?.size ?: 0} files available")
            if (flightDataManager != null && flightDataManager.files().size > 0) {
                val files = flightDataManager.files()

                val toRemove = HashSet<File>()
                for (file in files) {
                    ULog.d(Logging.TAG_FLIGHT_LOGS, "-> Start processing of ${file.name}")
                    try {
                        ULog.d(Logging.TAG_FLIGHT_LOGS, "Copy ${file.name} to $RUN_DETAILS_FILES_PATH")
                        val newName = file.name.replace(PUD_EXTENSION, JSON_EXTENSION)
                        val newFile = File(RUN_DETAILS_FILES_PATH + newName)
                        newFile.createNewFile()
                        FileUtils.inputStreamToFile(FileInputStream(file), newFile)

                        ULog.d(Logging.TAG_FLIGHT_LOGS, "Extract Json from ${file.name}")
                        val details = FileUtils.fileToRunDetails(file)
                        if (details != null) {
                            runCollection.addRunDetail(newFile.name, details)
                            toRemove.add(file)
                            listener?.onRunAdded()
                        }
                    } catch (e: IOException) {
                        ULog.e(Logging.TAG_FLIGHT_LOGS, "Error while processing ${file.name}", e)
                    }
                }
                // Deletions wait until the loop over files() has finished.
                for (remove in toRemove) {
                    ULog.d(Logging.TAG_FLIGHT_LOGS, "Delete ${remove.name} from FlightDataManager")
                    flightDataManager.delete(remove)
                }
            }
        }
    }

    /**
     * Jumps ahead of queued checks so the caller gets the current list quickly, delivered on
     * parentHandler; with no worker thread the listener is never called.
     */
    fun requestFlights(listener: AcademyManager.AcademyRequestListener<*, List<ARAcademyRun>>) {
        handler?.postAtFrontOfQueue {
            val runs = runCollection.runSummaryList
            parentHandler.post { listener.onSuccess(runs) }
        }
    }

    /**
     * Marks the run in the collection first, then runs server deletion if online, and always runs
     * local removal, which needs no network.
     */
    fun removeRun(uuid: String) {
        handler?.postAtFrontOfQueue {
            runCollection.removeRun(uuid)
            if (FF6Application.isInternetAvailable()) {
                checkDelete()
            }
            checkLocallyRemove()
        }
    }

    fun removeAllRun() {
        handler?.postAtFrontOfQueue {
            runCollection.removeAllRun()
            if (FF6Application.isInternetAvailable()) {
                checkDelete()
            }
            checkLocallyRemove()
        }
    }

    /**
     * Reads the collection directly on the caller's thread, not through the worker queue.
     */
    fun getRunInformation(uuid: String): RunInformation? {
        return runCollection.getRunByUuid(uuid)
    }

    /**
     * Clears the collection, quits the looper and nulls the handler, so later calls post nothing
     * and the next start builds a new thread; start cancels this runnable when it is still queued.
     */
    private val mStopWorkThreadRunnable = Runnable {
        runCollection.clear()
        if (thread != null) {
            thread!!.quit()
        }
        thread = null
        handler = null
        ULog.d(Logging.TAG_MY_PARROT, "quit work thread")
    }

    /**
     * Going offline stops the jobs and cancels a pending server fetch but keeps the job objects;
     * coming back online queues a full check.
     */
    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        if (!stopped) {
            if (isInternetAvailable) {
                checkTask()
            } else {
                stopAllUserTask(false)
            }
        }
    }

    /**
     * Order matters: local data loads once, drone files are imported next, network jobs run only
     * when online, and local removal always runs last.
     */
    private val mCheckTaskRunnable = Runnable {
        if (!stopped) {
            // check load
            if (!runCollection.isInited) {
                runCollection.loadLocalData()
                listener?.onChange()
            }

            checkLocalPudFile()
            if (FF6Application.isInternetAvailable()) {
                // if work : check upload , detect address, download , delete
                checkUpload()
                checkRunAddress()
                checkDownload()
                checkDelete()
            }
            checkLocallyRemove()
        }
    }
}
