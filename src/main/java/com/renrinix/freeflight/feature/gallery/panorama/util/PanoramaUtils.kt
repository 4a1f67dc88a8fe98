package com.renrinix.freeflight.feature.gallery.panorama.util

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType
import java.io.File
import java.util.UUID

/**
 * Utility methods for panorama files
 */
object PanoramaUtils {

    /**
     * Method to build the absolute path of a generated File from its folder path, its unique identifier and its generation type
     */
    fun getOutputFileAbsolutePath(absolutePath: String, uid: String, type: GeneratedPanoramaType?): String =
            File(absolutePath, "${getGeneratedFileName(uid, type)}.jpg").absolutePath

    /**
     * Method to return a generation type of a given File name
     */
    fun getGeneratedPanoramaType(fileName: String) = GeneratedPanoramaType.values().firstOrNull { fileName.contains("_$it") }

    /**
     * Method to get all valid panorama raw files among a list of input media
     */
    fun getPanoramaRawFiles(files: Array<File>) = files
            // keep only JPEG files
            .filter { it.extension.equals("jpg", true) || it.extension.equals("jpeg", true) }
            // also filter thumbnail and generation files
            .filterNot { it.name.contains("generated") || it.name.contains(".thumbnail.") }
            .toTypedArray()

    /**
     * Method to check if all panorama of panorama type have been generated.
     * If a panorama is generable with several generated types, all of types should have a generated file.
     */
    fun hasAllPanoramaBeenGenerated(folderPath: String, panoramaType: MediaItem.PanoramaType?, mediaUid: String): Boolean {
        // A spherical panorama is never reported as fully generated; for it this always returns
        // false.
        return if (panoramaType != MediaItem.PanoramaType.SPHERICAL) {
            getGeneratedType(panoramaType).all { hasPanoramaBeenGenerated(folderPath, mediaUid, it) }
        } else {
            false
        }
    }

    /**
     * Method to check if at least one panorama of panorama type has been generated.
     * If a panorama is generable with several generated types, at least one of types should have generated file.
     */
    fun hasPanoramaBeenGenerated(folderPath: String, panoramaType: MediaItem.PanoramaType?, mediaUid: String): Boolean {
        // Null and spherical types check SPHERE, TINY_PLANET and TUNNEL, and one existing file is
        // enough.
        return getGeneratedType(panoramaType).any { hasPanoramaBeenGenerated(folderPath, mediaUid, it) }
    }

    /**
     * Method to check if a panorama has been generated from a folder given its identifier and generation type.
     */
    fun hasPanoramaBeenGenerated(folderPath: String, uid: String, type: GeneratedPanoramaType): Boolean {
        return with(File(folderPath)) {
            // A missing folder, or a path that is a plain file, counts as nothing generated yet.
            if (isDirectory) {
                // This is a substring match on names like "generated_abc_SPHERE" for uid "abc", so
                // any extension counts. Files written with a null type carry a random UUID suffix
                // instead and never match here.
                listFiles().any { it.nameWithoutExtension.contains(getGeneratedFileName(uid, type)) }
            } else {
                false
            }
        }
    }

    /**
     * Method to generate a File name from its unique identifier and its generation type
     */
    private fun getGeneratedFileName(uid: String, type: GeneratedPanoramaType?) = "generated_${uid}_${type?.toString() ?: UUID.randomUUID()}"

    /**
     * Method to get a panorama folder path from its panorama type and its unique name.
     */
    fun getPanoramaFolderPath(folderPrefix: String, panoramaType: MediaItem.PanoramaType?, mediaUid: String) =
            FileUtils.buildPath(folderPrefix + "panorama", when (panoramaType) {
                // Null and spherical types share the "sphere" folder, in line with
                // getGeneratedType.
                MediaItem.PanoramaType.HORIZONTAL_180 -> "horizontal"
                MediaItem.PanoramaType.VERTICAL_180 -> "vertical"
                else -> "sphere"
            }, mediaUid)

    /**
     * Method to get the different generated type from a panorama type.
     */
    private fun getGeneratedType(panoramaType: MediaItem.PanoramaType?) = when (panoramaType) {
        // Each 180° panorama yields one output. Anything else, including null, yields three, and
        // the all/any checks iterate over those.
        MediaItem.PanoramaType.HORIZONTAL_180 -> setOf(GeneratedPanoramaType.PANORAMA_HORIZONTAL)
        MediaItem.PanoramaType.VERTICAL_180 -> setOf(GeneratedPanoramaType.PANORAMA_VERTICAL)
        else -> setOf(GeneratedPanoramaType.PANORAMA_SPHERE, GeneratedPanoramaType.PANORAMA_TINY_PLANET, GeneratedPanoramaType.PANORAMA_TUNNEL)
    }
}
