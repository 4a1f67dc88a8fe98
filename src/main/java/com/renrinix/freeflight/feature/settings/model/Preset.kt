/*
 * Holds the fixed flight values applied when switching preset mode, one group per value of the
 * Mode enum. Each mode has a defaults interface with seven constants: vertical speed, rotation
 * speed, pitch/roll angle, banked turn, camera tilt, dynamic horizon and reactivity. It also has a
 * Recommendation interface with four of those values: vertical speed, rotation speed, pitch/roll
 * angle and reactivity. The interfaces declare no members of their own, so the values are read as
 * companion constants, such as Preset.Film.DEFAULT_VERTICAL_SPEED.
 */
package com.renrinix.freeflight.feature.settings.model

/**
 * This class represent all default values that are used while switching preset mode.
 */
class Preset {

    /**
     * Four modes, each paired by name with a defaults interface and a Recommendation interface
     * below.
     */
    enum class Mode {
        FILM,
        SPORT,
        CINEMATIC,
        RACING
    }

    /**
     * Default value pre-set for `Film` mode.
     */
    interface Film {
        companion object {
            /**
             * Vertical speed is the only Double here; the other numeric values are Int and the
             * rest are Boolean.
             */
            const val DEFAULT_VERTICAL_SPEED = 1.0
            const val DEFAULT_ROTATION_SPEED = 10
            const val DEFAULT_PITCH_ROLL_ANGLE = 10
            const val DEFAULT_BANKED_TURN_VALUE = true
            const val DEFAULT_CAMERA_TILT = 10
            const val DEFAULT_IS_DYNAMIC_HORIZON = false
            const val DEFAULT_REACTIVITY = 15
        }
    }

    /**
     * @see Film
     */
    interface FilmRecommendation {
        /**
         * Each value is above its Film counterpart, for example vertical speed 1.5 against 1.0 and
         * reactivity 20 against 15.
         */
        companion object {
            const val DEFAULT_VERTICAL_SPEED = 1.5
            const val DEFAULT_ROTATION_SPEED = 15
            const val DEFAULT_PITCH_ROLL_ANGLE = 15
            const val DEFAULT_REACTIVITY = 20
        }
    }

    /**
     * @see Film
     */
    interface Sport {
        companion object {
            const val DEFAULT_VERTICAL_SPEED = 2.0
            const val DEFAULT_ROTATION_SPEED = 20
            const val DEFAULT_PITCH_ROLL_ANGLE = 25
            const val DEFAULT_BANKED_TURN_VALUE = false
            const val DEFAULT_CAMERA_TILT = 20
            const val DEFAULT_IS_DYNAMIC_HORIZON = false
            const val DEFAULT_REACTIVITY = 20

        }
    }

    /**
     * All four values equal the matching ones in Sport.
     */
    interface SportRecommendation {
        companion object {
            const val DEFAULT_VERTICAL_SPEED = 2.0
            const val DEFAULT_ROTATION_SPEED = 20
            const val DEFAULT_PITCH_ROLL_ANGLE = 25
            const val DEFAULT_REACTIVITY = 20
        }
    }

    /**
     * @see Film
     */
    interface Cinematic {
        companion object {
            const val DEFAULT_VERTICAL_SPEED = 2.5
            const val DEFAULT_ROTATION_SPEED = 20
            const val DEFAULT_PITCH_ROLL_ANGLE = 20
            const val DEFAULT_BANKED_TURN_VALUE = true
            const val DEFAULT_CAMERA_TILT = 10
            const val DEFAULT_IS_DYNAMIC_HORIZON = true
            const val DEFAULT_REACTIVITY = 15
        }
    }

    /**
     * Every value is above the Cinematic default, for example pitch/roll angle 30 against 20.
     */
    interface CinematicRecommendation {
        companion object {
            const val DEFAULT_VERTICAL_SPEED = 3.0
            const val DEFAULT_ROTATION_SPEED = 25
            const val DEFAULT_PITCH_ROLL_ANGLE = 30
            const val DEFAULT_REACTIVITY = 20
        }
    }

    /**
     * @see Film
     */
    interface Racing{
        companion object {
            const val DEFAULT_VERTICAL_SPEED = 3.0
            const val DEFAULT_ROTATION_SPEED = 40
            const val DEFAULT_PITCH_ROLL_ANGLE = 25
            const val DEFAULT_BANKED_TURN_VALUE = true
            const val DEFAULT_CAMERA_TILT = 20
            const val DEFAULT_IS_DYNAMIC_HORIZON = true
            const val DEFAULT_REACTIVITY = 30
        }
    }

    /**
     * All four values equal the matching ones in Racing.
     */
    interface RacingRecommendation{
        companion object {
            const val DEFAULT_VERTICAL_SPEED = 3.0
            const val DEFAULT_ROTATION_SPEED = 40
            const val DEFAULT_PITCH_ROLL_ANGLE = 25
            const val DEFAULT_REACTIVITY = 30
        }
    }

}
