/*
 * Declares callbacks for a top and a bottom button press.
 */
package com.renrinix.freeflight.feature.fpv.piloting

interface FpvButtonListener {

    fun onTopButtonClicked()

    fun onBottomButtonClicked()

}
