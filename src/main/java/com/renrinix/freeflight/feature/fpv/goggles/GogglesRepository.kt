/*
 * Holds a fixed catalogue of eleven FPV goggle models and maps between each model and its position
 * in that catalogue. The positions act as numeric ids. getGoggleId turns a model into its index,
 * and getGoggle turns an index back into a model, falling back to CockpitGlasses 3 when the index
 * is out of range.
 */
package com.renrinix.freeflight.feature.fpv.goggles

object GogglesRepository {

    private val PARROT_COCKPITGLASSES_1 = FpvGoggles(
        "cockpitGlasses1",
        "CockpitGlasses 1",
        "Parrot - CockpitGlasses 1",
        1
    )
    private val PARROT_COCKPITGLASSES_2 = FpvGoggles(
        "cockpitGlasses2",
        "CockpitGlasses 2",
        "Parrot - CockpitGlasses 2",
        1
    )
    private val PARROT_COCKPITGLASSES_3 = FpvGoggles(
        "cockpitGlasses3",
        "CockpitGlasses 3",
        "Parrot - CockpitGlasses 3",
        2
    )
    private val GOOGLE_DAYDREAMVIEW = FpvGoggles(
        "googleDayDreamView",
        "DayDream View",
        "Google - DayDream View",
        0
    )
    private val HOMIDO_V2 = FpvGoggles(
        "homido2",
        "Homido V2",
        "Homido V2",
        1
    )
    private val HOMIDO_PRIME = FpvGoggles(
        "homidoPrime",
        "Homido Prime",
        "Homido Prime",
        1
    )
    private val HOMIDO = FpvGoggles(
        "homido",
        "Homido",
        "Homido",
        0
    )
    private val MERGE_VR = FpvGoggles(
        "mergeVR",
        "Merge VR",
        "Merge VR",
        1
    )
    private val BNEXT = FpvGoggles(
        "bNext",
        "BNext",
        "BNext",
        0
    )
    private val SKILLKORP_VR5 = FpvGoggles(
        "skillkorpVR5",
        "Skillkorp VR5",
        "Skillkorp VR5",
        1
    )
    private val ZEISS_VR_ONE = FpvGoggles(
        "zeissVROne",
        "Zeiss VR One",
        "Zeiss VR One",
        0
    )

    /**
     * List order defines the ids, so inserting or reordering entries changes which model an
     * existing id resolves to, while appending keeps existing ids intact.
     */
    val gogglesList: List<FpvGoggles> = listOf(
        PARROT_COCKPITGLASSES_1,
        PARROT_COCKPITGLASSES_2,
        PARROT_COCKPITGLASSES_3,
        GOOGLE_DAYDREAMVIEW,
        HOMIDO_V2,
        HOMIDO_PRIME,
        HOMIDO,
        MERGE_VR,
        BNEXT,
        SKILLKORP_VR5,
        ZEISS_VR_ONE
    )

    /**
     * Any index outside 0..10, such as -1 or 11, yields CockpitGlasses 3 instead of throwing.
     */
    fun getGoggle(index: Int): FpvGoggles =
        if (index !in gogglesList.indices) PARROT_COCKPITGLASSES_3 else gogglesList[index]

    /**
     * Returns -1 for goggles not in the list, which getGoggle then resolves to CockpitGlasses 3.
     */
    fun getGoggleId(goggles: FpvGoggles): Int = gogglesList.indexOf(goggles)
}
