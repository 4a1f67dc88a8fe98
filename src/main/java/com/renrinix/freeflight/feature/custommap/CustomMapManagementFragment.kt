/*
 * Lets the user pick, import and delete map files kept in one public app folder, and returns the
 * chosen file's path to the hosting activity. initData wires the adapter and starts a FileObserver
 * on that folder; files moved into it or deleted from it trigger a reload on the UI thread, and
 * onResume reloads too. An import copies a picked .kml or .zip document into the folder under a
 * name that clashes with no existing entry. Selecting a row finishes the activity with RESULT_OK
 * and the path extra, while the back button finishes it with RESULT_CANCELED.
 */
package com.renrinix.freeflight.feature.custommap

import android.app.Activity
import android.content.Intent
import android.os.FileObserver
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.internal.io.Files
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.getDirectories
import com.renrinix.freeflight.commons.extensions.getKmlFiles
import com.renrinix.freeflight.commons.extensions.getZipFiles
import com.renrinix.freeflight.commons.extensions.getFileName
import com.renrinix.freeflight.commons.extensions.getTempFile
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport
import java.io.File

class CustomMapManagementFragment : AbsFragment(), CustomMapAdapter.CustomMapListener {

    companion object {
        private const val FILE_CHOOSER_REQUEST_CODE = 2

        /**
         * Key under which onCustomMapSelected puts the selected map's path in the result intent.
         */
        const val EXTRA_CUSTOM_MAP_PATH = "extra_custom_map_path"
    }


    @BindView(R.id.custom_map_root_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.custom_map_recycler_view)
    lateinit var customMapView: RecyclerViewEmptySupport

    @BindView(R.id.custom_map_emptyview)
    lateinit var emptyView: ViewGroup

    private lateinit var customMapAdapter: CustomMapAdapter
    private lateinit var fileObserver: FileObserver

    private val customMapDir: String = FileUtils.getPublicAppFolderPath("Custom maps")

    override fun getLayoutResId(): Int = R.layout.fragment_custom_map

    @OnClick(R.id.add_custom_record_button)
    internal fun importDeviceMap() {
        // The picker is offered these MIME types, and the file name's suffix is checked again in
        // onActivityResult.
        val mimeTypes = arrayOf("application/vnd.google-earth.kml+xml", "application/zip")
        val fileChooseIntent = Intent()
                .setType("application/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                .setAction(Intent.ACTION_OPEN_DOCUMENT)
        startActivityForResult(Intent.createChooser(fileChooseIntent, null), FILE_CHOOSER_REQUEST_CODE)
    }

    @OnClick(R.id.back_button)
    internal fun onButtonBackClicked() {
        activity?.let {
            it.setResult(Activity.RESULT_CANCELED)
            it.finish()
        }
    }

    override fun initData() {
        customMapView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        customMapAdapter = CustomMapAdapter(context)
        customMapAdapter.setOnCustomMapSelectedListener(this)
        customMapView.adapter = customMapAdapter
        customMapView.emptyView = emptyView

        loadCustomMapList()

        // FileObserver callbacks run off the main thread, so the reload is posted to the UI
        // thread; when the fragment has no activity, the event is ignored.
        fileObserver = object : FileObserver(customMapDir, MOVED_TO or DELETE) {
            override fun onEvent(event: Int, file: String?) {
                activity?.let {
                    it.runOnUiThread { loadCustomMapList() }
                }
            }
        }
        // Watching starts only after customMapAdapter is assigned, because every event calls
        // loadCustomMapList, which uses it.
        fileObserver.startWatching()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only the returned data is inspected: without a Uri nothing happens, whatever
            // resultCode is.
            FILE_CHOOSER_REQUEST_CODE -> data?.data?.let { selectedFile ->
                val fileName = selectedFile.getFileName(requireActivity())
                        ?.takeIf { it.endsWith(".kml") || it.endsWith(".zip") }
                fileName?.let {
                    // Content is first read into a temp file; a null result shows the
                    // unable-to-open toast, and a name not ending in .kml or .zip shows the
                    // wrong-format toast.
                    val tempFile = selectedFile.getTempFile(requireActivity())
                    tempFile?.let { Files.copyFile(it, File(customMapDir, getRightFileName(fileName))) }
                            ?: run { Toast.makeText(appContext, R.string.map_custom_unable_open_file, Toast.LENGTH_SHORT).show() }
                } ?: run { Toast.makeText(appContext, R.string.map_custom_wrong_file_format, Toast.LENGTH_SHORT).show() }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        loadCustomMapList()
    }

    override fun onDestroy() {
        super.onDestroy()
        fileObserver.stopWatching()
    }

    // Appends "(n)" before the extension until the name no longer clashes with an existing map
    private fun getRightFileName(fileName: String): String {
        // Example: with map.kml and map(2).kml present, the loop tries map(2).kml and then
        // map(3).kml, and returns map(3).kml. For a name with no dot, such as map, the result is
        // map(2).
        if (isNamePresent(fileName)) {
            var count = 2
            var newName = fileName
            while (isNamePresent(newName)) {
                newName = "${fileName.substringBeforeLast(".")}($count)" +
                        (fileName.substringAfterLast(".", "").takeUnless { it.isBlank() }?.let { ".$it" } ?: "")
                count++
            }
            return newName
        }
        return fileName
    }

    /**
     * Matches exact names among the folder's .kml files, .zip files and directories.
     */
    private fun isNamePresent(fileName: String) = getCustomMapFiles().any { it.name == fileName }

    fun loadCustomMapList() {
        // Creates the folder only when nothing exists at that path.
        if (!File(customMapDir).isDirectory && !File(customMapDir).exists()) {
            File(customMapDir).mkdirs()
        }
        customMapAdapter.populate(getCustomMapFiles())
        customMapAdapter.notifyDataSetChanged()
    }

    /**
     * Lists kml files, then zip files, then directories, treating a null listing as empty; the
     * adapter re-sorts them by creation date.
     */
    private fun getCustomMapFiles(): MutableList<File> {
        val list = mutableListOf<File>()
        list.addAll(File(customMapDir).getKmlFiles() ?: listOf())
        list.addAll(File(customMapDir).getZipFiles() ?: listOf())
        list.addAll(File(customMapDir).getDirectories() ?: listOf())
        return list
    }

    override fun onCustomMapSelected(customMap: File) {
        activity?.let {
            it.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_CUSTOM_MAP_PATH, customMap.path))
            it.finish()
        }
    }

    /**
     * No explicit reload is done here: deleting an entry raises the observer's DELETE event, which
     * refreshes the list.
     */
    override fun onCustomMapRemoved(customMap: File) = deleteFile(customMap)

    private fun deleteFile(customMap: File) {
        if (customMap.isDirectory) {
            // Children are deleted before their directory, because File.delete does not remove a
            // non-empty directory.
            for (file in customMap.listFiles()) {
                deleteFile(file)
            }
        }
        customMap.delete()
    }
}
