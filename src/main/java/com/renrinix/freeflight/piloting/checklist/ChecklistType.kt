/*
 * Checklist kinds; their ordinals are passed in intents and fragment arguments.
 */
package com.renrinix.freeflight.piloting.checklist

enum class ChecklistType {
    FOLLOW_ME, DRONIE
}
