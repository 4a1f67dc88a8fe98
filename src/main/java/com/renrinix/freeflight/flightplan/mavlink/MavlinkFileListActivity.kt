/*
 * Shows the saved flight plans in a grid and lets the user start a new plan, save, save under a
 * new title, delete or load one, ending with a result code for the caller. initData reads the map
 * info from the launching intent, loads the plan infos newest first and builds an adapter whose
 * selection callback shows or hides the delete and load buttons. Actions that would drop the
 * working plan go through checkUnsavedPlanBeforeExecute, which can ask for a title through
 * getTitleBeforeExecute and save before the follow-up runs. Saving goes through
 * requestSaveCurrentState, which writes the snapshot, stamps title and date, and hands the map
 * info to FlightPlanDataCenter before it persists. savedPlanItems is the same list the adapter
 * displays, so changes to it here are followed by notifyDataSetChanged.
 */
package com.renrinix.freeflight.flightplan.mavlink

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.commons.view.recyclerview.ItemOffsetDecoration
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.SavedPlanParser
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.flightplan.ui.SnapshotTaker
import java.io.File
import java.util.Date

class MavlinkFileListActivity : AbsActivity() {

    @BindView(R.id.mavlink_recycler_view)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.mavlink_button_back)
    lateinit var backButton: ImageButton

    @BindView(R.id.mavlink_button_delete)
    lateinit var deleteButton: Button

    @BindView(R.id.mavlink_button_save_as)
    lateinit var saveAsButton: Button

    @BindView(R.id.mavlink_button_load)
    lateinit var loadButton: Button

    /**
     * Same list instance handed to the adapter; index positions here are adapter positions.
     */
    private lateinit var savedPlanItems: MutableList<SavedPlanGeneralInfo>
    private lateinit var mavlinkAdapter: MavlinkAdapter

    private lateinit var mapInfo: SavedPlanMapInfo
    /**
     * Decoded once from the temporary snapshot file, then reused by later saves in this activity.
     */
    private var snapshot: Bitmap? = null

    override fun getLayoutResId(): Int? {
        return R.layout.activity_mavlink_list
    }

    override fun initData() {
        mapInfo = intent.getParcelableExtra(KEY_EXTRA_MAP_INFO)
        // Newest first, which matches addCurrentMavlink inserting new entries at index 0.
        savedPlanItems = SavedPlanParser.getAllSavedPlanGeneralInfos().sortedByDescending {
            plan -> plan.date
        }.toMutableList()
        mavlinkAdapter = MavlinkAdapter(savedPlanItems).apply {
            setSelectionListener(object : MavlinkAdapter.MavlinkSelectionListener {

                override fun onSelected(position: Int) {
                    // Unselecting reports a negative position such as RecyclerView.NO_POSITION
                    // (-1), which hides the buttons.
                    if (position >= 0) {
                        setRightButtonsVisibility(true)
                    }
                    else {
                        setRightButtonsVisibility(false)
                    }
                }
            })
        }

        recyclerView.layoutManager = GridLayoutManager(this, resources.getInteger(R.integer.mavlink_list_column_number))
        recyclerView.addItemDecoration(ItemOffsetDecoration(this, R.dimen.mavlink_list_decoration_offset, ItemOffsetDecoration.Orientation.BOTH))
        recyclerView.adapter = mavlinkAdapter
        // A restored position wins over the working plan's uuid; it indexes the freshly sorted
        // list, not the list as it was before recreation.
        mavlinkAdapter.selectedItemPosition = if (savedInstanceState != null) {
            savedInstanceState!!.getInt(KEY_SELECTED_PLAN_POSITION)
        } else {
            findMavlinkIndex(FlightPlanDataCenter.uuidInWorking)
        }
        // Delete and load only make sense with a selected plan.
        setRightButtonsVisibility(mavlinkAdapter.selectedItemPosition != RecyclerView.NO_POSITION)

        if (savedInstanceState != null) {
            mavlinkAdapter.selectedItemPosition = savedInstanceState!!.getInt(KEY_SELECTED_PLAN_POSITION)
        } else {
            mavlinkAdapter.selectedItemPosition = findMavlinkIndex(FlightPlanDataCenter.uuidInWorking)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the index, not the uuid, so a restored selection depends on the list keeping its
        // order.
        outState.putInt(KEY_SELECTED_PLAN_POSITION, mavlinkAdapter.selectedItemPosition)
        super.onSaveInstanceState(outState)
    }

    private fun setRightButtonsVisibility(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the layout from shifting; the save-as button is not
        // toggled.
        deleteButton.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        loadButton.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Deferred action; title is the entered plan title, or null when the action does not need one.
     */
    interface ActionToDoListener {
        fun execute(title: String?)
    }

    @OnClick(R.id.mavlink_button_back)
    internal fun back() {
        supportFinishAfterTransition()
    }

    @OnClick(R.id.mavlink_button_new)
    internal fun onNewClick() {
        // Caller gets RESULT_NEW only after the unsaved-plan check has saved, discarded or been
        // cancelled.
        checkUnsavedPlanBeforeExecute(object : ActionToDoListener {
            override fun execute(title: String?) {
                setResult(RESULT_NEW)
                supportFinishAfterTransition()
            }
        })
    }

    @OnClick(R.id.mavlink_button_save)
    internal fun onSaveClick() {
        val uuid = FlightPlanDataCenter.uuidInWorking
        // No uuid, or no folder on disk for it, means the plan was never saved or was deleted, so
        // a title must be asked for first.
        if (uuid == null || !File(SavedPlanParser.SAVEPLAN_LIST_FOLDER, uuid).isDirectory) {
            getTitleBeforeExecute(object : ActionToDoListener {
                override fun execute(title: String?) {
                    save(title)
                }
            }, null)
        }
        else if (!FlightPlanDataCenter.isPlanSaved()) {//uuid already exist and there are unsaved data
            val index = findMavlinkIndex(uuid)
            if (index != RecyclerView.NO_POSITION) {
                // Overwrites in place, reusing the stored uuid (matched case-insensitively) and
                // keeping the current title.
                requestSaveCurrentState(savedPlanItems[index].uuid, FlightPlanDataCenter.generalInfo.title)
                mavlinkAdapter.notifyDataSetChanged()
            }
        }
    }

    @OnClick(R.id.mavlink_button_save_as)
    internal fun onSaveAsClick() {
        getTitleBeforeExecute(object : ActionToDoListener {
            override fun execute(title: String?) {
                save(title)
            }
        }, null)
    }

    @OnClick(R.id.mavlink_button_delete)
    internal fun onDeleteClick() {
        showDeleteConfirmationDialog(mavlinkAdapter.selectedItemPosition)
    }

    @OnClick(R.id.mavlink_button_load)
    internal fun onLoadClick() {
        val selectedItemPosition = mavlinkAdapter.selectedItemPosition
        // A negative position means nothing is selected, so the click is ignored.
        if (selectedItemPosition >= 0) {
            val item = savedPlanItems[selectedItemPosition]
            if (item.uuid != null) {
                checkUnsavedPlanBeforeExecute(object : ActionToDoListener {
                    override fun execute(title: String?) {
                        // The caller reads the chosen plan's uuid from KEY_EXTRA_UUID alongside
                        // RESULT_LOAD.
                        val data = Intent().apply {
                            putExtra(KEY_EXTRA_UUID, item.uuid)
                        }
                        setResult(RESULT_LOAD, data)
                        supportFinishAfterTransition()
                    }
                })
            }
        }
    }

    private fun showDeleteConfirmationDialog(selectedItemPosition: Int) {
        if (selectedItemPosition >= 0) {

            // The position is captured when the dialog opens and is read from the list only on
            // confirmation.
            MaterialDialog.Builder(this)
                    .title(R.string.delete)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive { _, _ ->
                        val item = savedPlanItems[selectedItemPosition]
                        // An item without a uuid has no folder, so nothing is deleted or removed
                        // from the list.
                        item.uuid?.let { uuid ->
                            deleteFileOrFolder(File(SavedPlanParser.SAVEPLAN_LIST_FOLDER, uuid))
                            removeMavlink(item)
                            // The working plan's folder is gone; clearing its uuid makes the next
                            // Save ask for a title again.
                            if (uuid == FlightPlanDataCenter.uuidInWorking) {
                                FlightPlanDataCenter.generalInfo.uuid = null
                            }
                        }
                    }
                    .show()
        }
    }

    private fun checkUnsavedPlanBeforeExecute(listener: ActionToDoListener) {
        // Yes asks for a title, saves, then runs listener; No runs listener without saving; Cancel
        // does nothing.
        if (!FlightPlanDataCenter.isPlanSaved()) {
            MaterialDialog.Builder(this)
                    .title(R.string.plan_not_saved)
                    .content(R.string.save_your_current_plan)
                    .positiveText(R.string.common_yes)
                    .negativeText(R.string.common_no)
                    .neutralText(R.string.cancel)
                    .onPositive { _, _ ->
                        getTitleBeforeExecute(object : ActionToDoListener {
                            override fun execute(title: String?) {
                                save(title)
                            }
                        }, listener)
                    }
                    .onNegative { _, _ ->
                        listener.execute(null)
                    }
                    .show()
        }
        else {
            listener.execute(null)
        }
    }

    /**
     * autoDismiss(false) keeps the dialog open on an empty or duplicate title so the user can
     * correct it; postActionListener runs only after a successful save.
     */
    fun getTitleBeforeExecute(saveActionListener: ActionToDoListener, postActionListener: ActionToDoListener?) {
        MaterialDialog.Builder(this)
                .title(R.string.title_text)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative { _, _ ->  }
                .input(R.string.title_text, R.string.common_empty) { _, _ -> }
                .onPositive { dialog, _ ->
                    val inputLayout = dialog.inputEditText
                    val title = inputLayout?.text.toString()
                    if (title.isNotEmpty()) {
                        //new title already exist
                        var exist = false
                        // Case-sensitive exact match against titles read from disk: an existing
                        // "Farm" blocks "Farm" but not "farm".
                        SavedPlanParser.getAllSavedPlanGeneralInfos().forEach {
                            if (title == it.title) {
                                exist = true
                            }
                        }
                        if (exist) {
                            inputLayout?.error = String.format(getString(R.string.plan_already_exist), title)
                        }
                        else {
                            // Save first, then the follow-up, then close, so the follow-up sees
                            // the saved state.
                            saveActionListener.execute(title)
                            postActionListener?.execute(null)
                            dialog.dismiss()
                        }
                    }
                }
                .autoDismiss(false)
                .show()
    }

    fun addCurrentMavlink() {
        // Stores a clone of the working info at the top, matching the newest-first order.
        savedPlanItems.add(0, FlightPlanDataCenter.generalInfo.clone())
        mavlinkAdapter.notifyDataSetChanged()
    }

    private fun removeMavlink(info: SavedPlanGeneralInfo) {
        savedPlanItems.remove(info)
        mavlinkAdapter.notifyDataSetChanged()
        setRightButtonsVisibility(false)
        // Selection is cleared because the removed item's index no longer points to it.
        mavlinkAdapter.selectedItemPosition = RecyclerView.NO_POSITION
    }

    private fun save(title: String?) {
        // The title doubles as the uuid, so the plan folder and screenshot are named after the
        // title.
        requestSaveCurrentState(title, title)
        File(SavedPlanParser.CACHED_MAVLINK_FILE_PATH).delete()
        // After this, findMavlinkIndex(title) finds the new entry because its uuid equals its
        // title; e.g. saving "Survey" inserts it at index 0 and selects position 0.
        addCurrentMavlink()
        mavlinkAdapter.selectedItemPosition = findMavlinkIndex(title)
    }

    fun requestSaveCurrentState(uuid: String?, title: String?) {
        val info = FlightPlanDataCenter.generalInfo
        // A null or empty uuid skips the screenshot and leaves info.uuid unchanged, yet still
        // stamps title and date and saves.
        if (!uuid.isNullOrEmpty()) {
            //update screenshot
            if (snapshot == null) {
                val bmOptions = BitmapFactory.Options()
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
                snapshot = BitmapFactory.decodeFile(SnapshotTaker.getTemporarySnapshotFilePath(), bmOptions)
            }
            snapshot?.let { bitmap ->
                //save screenshot
                val snapshotFilePath = SavedPlanParser.getSavedPlanScreenshotFilePath(uuid)

                // Without a screenshot path the bitmap is not written and the thumbnails are not
                // refreshed.
                snapshotFilePath?.let {
                    FileUtils.writeBitmap(bitmap, snapshotFilePath)
                    // Makes the adapter redraw thumbnails, since the file changed under an
                    // unchanged uuid.
                    mavlinkAdapter.forceUpdateBitmap()
                }
            }
            info.uuid = uuid
        }
        info.title = title
        info.date = Date()
        // Map info from the launching intent must be set before saveCurrentState persists it.
        FlightPlanDataCenter.mapInfo = mapInfo
        FlightPlanDataCenter.saveCurrentState(uuid)
    }

    fun findMavlinkIndex(uuid: String?): Int {
        if (uuid != null) {
            // Linear scan returning the first case-insensitive uuid match; a null or absent uuid
            // yields NO_POSITION.
            for (i in savedPlanItems.indices) {
                val item = savedPlanItems[i]
                if (uuid.equals(item.uuid, ignoreCase = true)) {
                    return i
                }
            }
        }
        return RecyclerView.NO_POSITION
    }

    private fun deleteFileOrFolder(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory)
            // Children go first because a directory that still has entries cannot be deleted.
            for (child in fileOrDirectory.listFiles())
                deleteFileOrFolder(child)

        fileOrDirectory.delete()
    }

    companion object {
        /**
         * Request code and result codes the caller uses to read what this screen returned.
         */
        const val REQUEST_CODE = 200
        const val KEY_EXTRA_UUID = "KEY_EXTRA_UUID"
        const val RESULT_NEW = 1
        const val RESULT_LOAD = 2
        private const val DIALOG_CONTENT_PADDING = 10
        private const val KEY_EXTRA_MAP_INFO = "KEY_EXTRA_MAP_INFO"
        private const val KEY_SELECTED_PLAN_POSITION = "KEY_SELECTED_PLAN_POSITION"

        /**
         * The only place KEY_EXTRA_MAP_INFO is put in; initData reads it back.
         */
        fun newIntent(context: Context, mapInfo: SavedPlanMapInfo): Intent {
            return Intent(context, MavlinkFileListActivity::class.java).apply {
                putExtra(KEY_EXTRA_MAP_INFO, mapInfo)
            }
        }
    }
}
