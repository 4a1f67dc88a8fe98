/*
 * Keeps the runs known for one user in a map keyed by uuid, plus five job queues for runs that
 * still need local removal, server deletion, upload, download or address detection. loadLocalData
 * rebuilds the map and queues from the summary files on disk and marks the collection inited.
 * mergeServerRunList then reconciles them with the server's list. The removal methods,
 * addRunDetail and the success and failure callbacks keep map and queues in step as jobs finish.
 * Each RunJobHolder stores only uuids and resolves them through the shared map, rechecking its
 * predicate before handing a run out.
 */
package com.renrinix.freeflight.academy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renrinix.drone.sdkcore.ulog.ULog;
import com.renrinix.freeflight.Logging;
import com.renrinix.freeflight.academy.job.IJobHolder;
import com.renrinix.freeflight.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.academy.model.ARAcademyException;
import com.renrinix.freeflight.academy.model.ARAcademyRun;
import com.renrinix.freeflight.academy.model.ARAcademyRunDetails;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class store run informations. It contains one collection of local runs and five job holders to
 * follow local storage.
 */
public class RunCollection {

    private static final String DUMMY_USER = "";

    @NonNull
    private final Comparator<ARAcademyRun> mRunSummaryComparator = new Comparator<ARAcademyRun>() {
        @NonNull
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        @Override
        public int compare(ARAcademyRun lhs, ARAcademyRun rhs) {
            int retVal = 0;

            try {
                Date lhDate = mDateFormat.parse(lhs.getDate());
                Date rhDate = mDateFormat.parse(rhs.getDate());

                // The operands are reversed: the result is negative when lhs is the later run,
                // which puts lhs first.
                retVal = rhDate.compareTo(lhDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            return retVal;
        }
    };

    /**
     * Every known run, by uuid. The holders below look runs up here, so a uuid that has left this
     * map yields null from a holder.
     */
    @NonNull
    private final Map<String, RunInformation> mRunsMap;
    @NonNull
    private final RunJobHolder mLocallyRemoveHolder;
    @NonNull
    private final RunJobHolder mDeleteHolder;
    @NonNull
    private final RunJobHolder mUploadHolder;
    @NonNull
    private final RunJobHolder mDownloadHolder;
    @NonNull
    private final RunJobHolder mDetectAddressHolder;
    /**
     * Compared with each run's user to decide ownership; setUserName resets mInited so the local
     * data is reloaded for the new user.
     */
    @NonNull
    private String mUserName;
    private boolean mInited;

    public RunCollection(@NonNull String userName) {
        ULog.d(Logging.TAG_MY_PARROT, "Collection for : " + userName);

        this.mUserName = userName;
        this.mRunsMap = new HashMap<>();
        // This queue's getOne refuses a run that is still flagged for server deletion; it
        // qualifies only after onDeleteSuccess clears that flag.
        this.mLocallyRemoveHolder = new RunJobHolder(runInformation -> runInformation.needToLocallyRemove() && !runInformation.needToDelete());
        this.mDeleteHolder = new RunJobHolder(RunInformation::needToDelete);
        this.mUploadHolder = new RunJobHolder(RunInformation::needUpload);
        this.mDownloadHolder = new RunJobHolder(RunInformation::needDownload);
        this.mDetectAddressHolder = new RunJobHolder(RunInformation::needDetectAddress);
        this.mInited = false;
    }

    public RunCollection() {
        this(DUMMY_USER);
    }

    public boolean isInited() {
        return mInited;
    }

    public void setUserName(@NonNull String userName) {
        this.mUserName = userName;
        this.mInited = false;
    }

    /**
     * Called when a run has been locally remove on storage.
     */
    @WorkerThread
    public void onLocallyRemoveSuccess(@NonNull RunInformation runInformation) {
        // Only the map entry is dropped; a uuid still queued in a holder then resolves to null and
        // is discarded by getOne.
        mRunsMap.remove(runInformation.getUuid());
    }

    @WorkerThread
    public void onDeleteSuccess(@NonNull RunInformation runInformation) {
        runInformation.updateNeedToDelete(false);
    }

    @WorkerThread
    public void onDeleteFailed(@NonNull RunInformation runInformation, @Nullable Exception e) {
        // Only a bad-request error from the academy server clears the flag; any other failure,
        // including a null exception, leaves the run marked for deletion.
        if (e instanceof ARAcademyException) {
            ARAcademyException academyException = (ARAcademyException) e;
            if (academyException.getError() == ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_BAD_REQUEST) {
                runInformation.updateNeedToDelete(false);
            }
        }
    }

    @Nullable
    public RunInformation getRunByUuid(@NonNull String uuid) {
        return mRunsMap.get(uuid);
    }

    @NonNull
    public Collection<RunInformation> getAllRun() {
        // Returns the map's live values view, not a copy.
        return mRunsMap.values();
    }

    @WorkerThread
    public void removeRun(@NonNull String uuid) {
        RunInformation toRemove = getRunByUuid(uuid);
        if (toRemove != null) {
            removeRun(toRemove);
        }
    }

    @WorkerThread
    public void removeAllRun() {
        // Iterating the live view is possible here because removeRun only changes flags and
        // holders, not the map.
        Collection<RunInformation> runs = getAllRun();
        for (RunInformation run : runs) {
            removeRun(run);
        }
    }

    @WorkerThread
    public void removeRunBeforeDate(@Nullable Date date) {
        if (date != null) {
            Collection<RunInformation> runs = getAllRun();
            for (RunInformation run : runs) {
                // Runs dated strictly before date are removed; a null date removes nothing.
                Date runDate = run.getRunSummary().parseDate();
                if (runDate.before(date)) {
                    removeRun(run);
                }
            }
        }
    }

    /**
     * Marks a run for removal rather than deleting it. The run is queued for local removal. If it
     * has a server id (runId above 0), it is also flagged for server deletion, but it is queued
     * for that only when the current user owns it. It leaves the upload and download queues so no
     * transfer starts for it, and it stays in the map until onLocallyRemoveSuccess.
     */
    private void removeRun(@NonNull RunInformation run) {
        run.updateNeedToLocallyRemove(true);
        mLocallyRemoveHolder.add(run);
        if (run.getRunId() > 0) {
            run.updateNeedToDelete(true);
            if (isCurrentUserRun(run)) {
                mDeleteHolder.add(run);
            }
        }
        mUploadHolder.remove(run);
        mDownloadHolder.remove(run);
    }

    /**
     * Called when a run has been downloaded from ARAcademy server.
     */
    @WorkerThread
    public void addRunDetail(@Nullable String fileName, @NonNull ARAcademyRunDetails runDetails) {
        // A known uuid only gets its details refreshed. An unknown uuid is created from fileName,
        // written to JSON and queued for upload, or ignored if fileName is null. In every case the
        // uuid leaves the download queue.
        String uuid = runDetails.getUuid();
        RunInformation oldVersion = getRunByUuid(uuid);
        if (oldVersion != null) {
            oldVersion.setRunDetails(runDetails);
        } else if (fileName != null) {
            RunInformation runInformation = new RunInformation(fileName, runDetails);
            runInformation.writeSummaryToJson();
            this.mRunsMap.put(uuid, runInformation);
            this.mUploadHolder.add(runInformation);
        }
        this.mDownloadHolder.remove(uuid);
    }

    /**
     * This method remove all invalid local runs and add all server's one to local storage.
     * Local runs of the current user missing from the server are removed.
     *
     * @param serverRuns list of summary from the server
     */
    @WorkerThread
    public void mergeServerRunList(@NonNull Date requestDate, @NonNull List<ARAcademyRun> serverRuns) {
        // Starts from every local uuid not awaiting deletion; uuids the server returns are struck
        // out in the loop, leaving runs that have vanished from the server.
        Set<String> lostServerRuns = new HashSet<>(mRunsMap.keySet());
        lostServerRuns.removeAll(mDeleteHolder.mUuids);
        // Uuids queued for deletion or download; the loop strikes out each one the server still
        // lists.
        Set<String> runsMarkedDeleteButNotRemote = new HashSet<>(mDeleteHolder.mUuids);
        Set<String> runsMarkedDownloadButNotRemote = new HashSet<>(mDownloadHolder.mUuids);

        for (ARAcademyRun run : serverRuns) {
            run.setUser(mUserName);
            String uuid = run.getUuid();

            // A run awaiting deletion is not re-added from its server copy.
            if (!mDeleteHolder.mUuids.contains(uuid)) {
                addRunSummary(run);
                lostServerRuns.remove(uuid);
            }

            // A queued upload that the server already has counts as done: it leaves the upload
            // queue and the local run takes the server's data.
            if (mUploadHolder.remove(uuid)) {
                RunInformation runInfo = getRunByUuid(uuid);
                if (runInfo != null) {
                    runInfo.refreshWithAcademyRun(run);
                }
            }

            runsMarkedDeleteButNotRemote.remove(uuid);
            runsMarkedDownloadButNotRemote.remove(uuid);
        }

        if (lostServerRuns.size() > 0) {
            Iterator<String> iterator = lostServerRuns.iterator();
            while (iterator.hasNext()) {
                String uuid = iterator.next();
                RunInformation run = getRunByUuid(uuid);
                if (run != null) {
                    // Runs never sent to the server (runId 0 or below) and runs of another user
                    // are kept.
                    if (run.getRunId() <= 0 || !run.getRunSummary().getUser().equals(mUserName)) {
                        continue;
                    }
                    // Not in server and user still same, need to delete
                    if (run.getFileName().startsWith(uuid) || requestDate.compareTo(run.getLastModifyDate()) > 0) {
                        removeRun(run);
                    }
                }
            }
        }

        // A deletion the server no longer lists needs no server call. The run still goes through
        // removeRun for local removal, and the uuid is taken off the delete queue after that,
        // because removeRun may queue it again.
        for (String runsToDeleteUuid : runsMarkedDeleteButNotRemote) {
            RunInformation runInformation = getRunByUuid(runsToDeleteUuid);
            if (runInformation != null) {
                removeRun(runInformation);
            }
            mDeleteHolder.remove(runsToDeleteUuid);
        }

        if (!runsMarkedDownloadButNotRemote.isEmpty()) {
            // Pending downloads of runs missing from the server are dropped.
            this.mDownloadHolder.mUuids.removeAll(runsMarkedDownloadButNotRemote);
        }

        ULog.d(Logging.TAG_MY_PARROT, "synchronizeWithServer finish, server count : " + serverRuns.size() + ", local count : " + mRunsMap.size());
        ULog.d(Logging.TAG_MY_PARROT, "runsToDownload count : " + mDownloadHolder.size());
        ULog.d(Logging.TAG_MY_PARROT, "runsToUpload count : " + mUploadHolder.size());
        ULog.d(Logging.TAG_MY_PARROT, "runsToLocallyRemove count : " + mLocallyRemoveHolder.size());
        ULog.d(Logging.TAG_MY_PARROT, "runsToDelete count : " + mDeleteHolder.size());
        ULog.d(Logging.TAG_MY_PARROT, "runsToDetectAddress count : " + mDetectAddressHolder.size());
    }

    /**
     * The match ignores case; an empty or null run user never counts as the current user.
     */
    private boolean isCurrentUserRun(@NonNull RunInformation runInfo) {
        String runUserName = runInfo.getRunSummary().getUser();
        return !TextUtils.isEmpty(runUserName) && (mUserName.equalsIgnoreCase(runUserName));
    }

    /**
     * Runs saved without any user are still loaded into the map by loadLocalData.
     */
    private boolean hasNoUserRun(@NonNull RunInformation runInfo) {
        return TextUtils.isEmpty(runInfo.getRunSummary().getUser());
    }

    /**
     * This method is here to rebuild local collection from local storage.
     */
    @WorkerThread
    public void loadLocalData() {
        ULog.d(Logging.TAG_MY_PARROT, "load local data for  user : " + mUserName);
        // Everything is cleared first, so the rebuild reflects only what is on disk.
        mRunsMap.clear();
        mLocallyRemoveHolder.clear();
        mDeleteHolder.clear();
        mUploadHolder.clear();
        mDownloadHolder.clear();
        mDetectAddressHolder.clear();

        File runSummaryFolder = new File(RunOfflineManager.RUN_SUMMARY_FILES_PATH);
        File[] fileArray = runSummaryFolder.listFiles();
        if (fileArray != null && fileArray.length > 0) {
            for (File file : fileArray) {
                RunInformation run = RunInformation.create(file);
                if (run != null) {
                    // Runs of other users stay out of the map but can still enter the queues
                    // below; for those uuids the holders return null.
                    if (isCurrentUserRun(run) || hasNoUserRun(run)) {
                        mRunsMap.put(run.getUuid(), run);
                    }

                    if (run.needToLocallyRemove()) {
                        mLocallyRemoveHolder.add(run);
                    }

                    // Deletion takes precedence: a run that needs deletion is not queued for
                    // download or upload, and download is preferred over upload.
                    if (run.needToDelete()) {
                        if (isCurrentUserRun(run)) {
                            mDeleteHolder.add(run);
                        }
                    } else if (run.needDownload()) {
                        mDownloadHolder.add(run);
                    } else if (run.needUpload()) {
                        mUploadHolder.add(run);
                    }

                    if (run.needDetectAddress()) {
                        mDetectAddressHolder.add(run);
                    }
                } else {
                    // Summary files that RunInformation.create cannot turn into a run are deleted
                    // from disk.
                    file.delete();
                }
            }
        } else {
            ULog.d(Logging.TAG_MY_PARROT, "No local summary runs found ...");
        }

        ULog.d(Logging.TAG_MY_PARROT, mRunsMap.size() + " local runs found");
        ULog.d(Logging.TAG_MY_PARROT, "runsToDownload count : " + mDownloadHolder.size());
        ULog.d(Logging.TAG_MY_PARROT, "runsToUpload count : " + mUploadHolder.size());
        ULog.d(Logging.TAG_MY_PARROT, "runsToDelete count : " + mDeleteHolder.size());
        ULog.d(Logging.TAG_MY_PARROT, "runsToLocallyRemove count : " + mLocallyRemoveHolder.size());
        ULog.d(Logging.TAG_MY_PARROT, "runsToDetectAddress count : " + mDetectAddressHolder.size());

        this.mInited = true;
    }

    private void addRunSummary(@NonNull ARAcademyRun run) {
        String uuid = run.getUuid();
        RunInformation oldVersion = getRunByUuid(uuid);
        if (oldVersion != null) {
            oldVersion.refreshWithAcademyRun(run);
        } else {
            // A new server run gets a file named uuid.json, written at once, and is queued for
            // download.
            RunInformation run1 = new RunInformation(uuid + ".json", run);
            run1.writeSummaryToJson();
            this.mRunsMap.put(run1.getUuid(), run1);
            //When adding a run to the map, add it to the download list
            this.mDownloadHolder.add(run1);
            if (run1.needDetectAddress()) {
                this.mDetectAddressHolder.add(run1);
            }
        }
    }

    /**
     * This method return a list of run to display to the user. The list is filtered and sorted to
     * be displayed directly
     *
     * @return sorted run list
     */
    @NonNull
    @WorkerThread
    public List<ARAcademyRun> getRunSummaryList() {
        List<ARAcademyRun> summaryList = new ArrayList<>(mRunsMap.size());

        Iterator<Map.Entry<String, RunInformation>> iterator = mRunsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RunInformation> next = iterator.next();
            // Runs marked for local removal or server deletion are hidden from the displayed list.
            if (!next.getValue().needToLocallyRemove() && !next.getValue().needToDelete()) {
                summaryList.add(next.getValue().getRunSummary());
            }
        }

        if (summaryList.size() > 1) {
            Collections.sort(summaryList, mRunSummaryComparator);
        }

        return summaryList;
    }

    public ARAcademyRun getLastRun() {
        ARAcademyRun retVal = null;

        List<ARAcademyRun> runSummaryList = getRunSummaryList();
        for (ARAcademyRun run : runSummaryList) {
            // Because the list is sorted newest first, the first run whose user exactly equals
            // mUserName is the latest one; the result is null if there is none.
            if (TextUtils.equals(run.getUser(), mUserName)) {
                retVal = run;
                break;
            }
        }

        return retVal;
    }

    @WorkerThread
    public void clear() {
        this.mRunsMap.clear();
        this.mLocallyRemoveHolder.clear();
        this.mDeleteHolder.clear();
        this.mDetectAddressHolder.clear();
        this.mDownloadHolder.clear();
        this.mUploadHolder.clear();
        // Unlike loadLocalData, this leaves mInited false, so the collection must be loaded again
        // before use.
        this.mInited = false;
    }

    @NonNull
    public RunJobHolder getLocallyRemoveRunHolder() {
        return mLocallyRemoveHolder;
    }

    @NonNull
    public RunJobHolder getDeleteRunHolder() {
        return mDeleteHolder;
    }

    @NonNull
    public RunJobHolder getUploadHolder() {
        return mUploadHolder;
    }

    @NonNull
    public RunJobHolder getDownloadHolder() {
        return mDownloadHolder;
    }

    @NonNull
    public RunJobHolder getDetectAddressHolder() {
        return mDetectAddressHolder;
    }

    private interface IRunChecker {
        boolean checkRun(@NonNull RunInformation runInfo);
    }

    /**
     * A non-static inner class, so it reads the enclosing collection's mRunsMap when resolving
     * uuids.
     */
    public class RunJobHolder implements IJobHolder<RunInformation> {

        @NonNull
        private Set<String> mUuids;
        @NonNull
        IRunChecker mRunChecker;

        RunJobHolder(@NonNull IRunChecker checker) {
            mUuids = new HashSet<>();
            mRunChecker = checker;
        }

        @Override
        public int getJobCount() {
            return mUuids.size();
        }

        @Nullable
        @WorkerThread
        @Override
        public RunInformation getOne() {
            // Takes and removes an arbitrary uuid. If the run has left the map or no longer passes
            // the checker, the result is null and the uuid stays removed, so a null result does
            // not mean the queue is empty.
            RunInformation toReturn = getOneRunInSet();
            if (toReturn == null || !mRunChecker.checkRun(toReturn)) {
                toReturn = null;
            }
            return toReturn;
        }

        @WorkerThread
        @Override
        public void rollBack(@NonNull RunInformation instanceToRollBack) {
            // Requeues a run whose job failed, but only if it still passes the checker and is
            // still in the map.
            if (mRunChecker.checkRun(instanceToRollBack) && mRunsMap.containsKey(instanceToRollBack.getUuid())) {
                add(instanceToRollBack);
            }
        }

        private void add(@NonNull RunInformation run) {
            mUuids.add(run.getUuid());
        }

        private boolean remove(@NonNull RunInformation run) {
            return mUuids.remove(run.getUuid());
        }

        private boolean remove(@NonNull String uuid) {
            return mUuids.remove(uuid);
        }

        private int size() {
            return mUuids.size();
        }

        private void clear() {
            mUuids.clear();
        }

        @Nullable
        private RunInformation getOneRunInSet() {
            RunInformation runInfo = null;

            if (mUuids.size() > 0) {
                Iterator<String> iterator = mUuids.iterator();
                // The HashSet iteration order decides which run is taken, so the pick is
                // unspecified.
                String uuid = iterator.next();
                iterator.remove();
                runInfo = mRunsMap.get(uuid);
            }

            return runInfo;
        }

        public RunCollection getCollection() {
            return RunCollection.this;
        }
    }
}
