/*
 * Screen where the user types a promo code for one in-app product, sends it through InAppManager
 * and sees the outcome. newIntent stores the product as an enum ordinal, and initData reads it
 * back, fills the title, description and image, tints the borders and shows the current drone's
 * name and serial. A validate click switches to the processing state and calls sendPromoCode.
 * InAppManager then reports through onPromotionStartEnded, which maps the result code to a
 * ViewState. The activity registers itself as InAppManager's listener in onResume and calls
 * removeListener in onPause.
 */
package com.renrinix.freeflight.feature.inapp.promo

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTouch

import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.feature.inapp.InAppManager
import com.renrinix.freeflight.util.InAppProduct
import com.renrinix.freeflight.util.ui.ThemeTintDrawable

class InAppShopPromoActivity : AbsActivity(), InAppManager.InAppListener {

    companion object {

        private const val EXTRA_PRODUCT = "extra_product"

        /**
         * Only the product's ordinal travels in the intent, and initData indexes
         * InAppProduct.values() with it, so the number must be a valid index into that enum.
         */
        fun newIntent(context: Context, product: InAppProduct): Intent {
            val intent = Intent(context, InAppShopPromoActivity::class.java)
            intent.putExtra(EXTRA_PRODUCT, product.ordinal)
            return intent
        }

        /**
         * Each state changes only the views listed for it in setState, so the screen shows the
         * last state layered over the earlier ones.
         */
        enum class ViewState {
            DEFAULT_STATE,
            ACTIVATED_STATE,
            ERROR_STATE,
            PROCESSING_STATE
        }
    }

    @BindView(R.id.layout_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.promo_code_desc)
    lateinit var descView: TextView

    @BindView(R.id.promo_code_loader)
    lateinit var promoCodeProgress: ProgressBar

    @BindView(R.id.promo_code_validate)
    lateinit var promoCodeValidate: Button

    @BindView(R.id.promo_code_activated_image)
    lateinit var promoCodeActivatedImage: ImageView

    @BindView(R.id.promo_code_activated_text)
    lateinit var promoCodeActivatedText: TextView

    @BindView(R.id.promo_code_not_valid_image)
    lateinit var promoCodeNotValidImage: ImageView

    @BindView(R.id.promo_code_not_valid_text)
    lateinit var promoCodeNotValidText: TextView

    @BindView(R.id.promo_code_edit_text)
    lateinit var promoCodeView: EditText

    @BindView(R.id.promo_code_drone_container)
    lateinit var droneContainer: ViewGroup

    @BindView(R.id.promo_code_drone_image)
    lateinit var droneImage: ImageView

    @BindView(R.id.promo_code_drone_name)
    lateinit var droneName: TextView

    @BindView(R.id.promo_code_drone_serial)
    lateinit var droneSerial: TextView

    @BindView(R.id.promo_code_image)
    lateinit var imageView: ImageView

    @BindView(R.id.promo_code_title)
    lateinit var titleView: TextView

    /**
     * Assigned in initData on every path, before any click can use it in sendPromoCode.
     */
    private lateinit var product: InAppProduct


    override fun getLayoutResId(): Int = R.layout.activity_promo_code

    override fun initData() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // A missing extra falls back to FOLLOW_ME's ordinal, and a null intent goes straight to
        // FOLLOW_ME.
        intent?.let {
            val productOrdinal = it.getIntExtra(EXTRA_PRODUCT, InAppProduct.FOLLOW_ME.ordinal)
            product = InAppProduct.values()[productOrdinal]
        } ?: run { product = InAppProduct.FOLLOW_ME }

        // Only these two products get their own texts and image; for any other product the
        // layout's contents are left as they are.
        when (product) {
            InAppProduct.FOLLOW_ME -> setupView(R.string.in_app_shop_follow_me_title,
                    R.string.in_app_shop_follow_me_description,
                    R.drawable.ic_follow_me_big)
            InAppProduct.FLIGHT_PLAN -> setupView(R.string.in_app_shop_flight_plan_title,
                    R.string.in_app_shop_flight_plan_description,
                    R.drawable.ic_flight_plan_big)
            else -> {
            }
        }

        // The existing background drawables are replaced by copies tinted with the border colour,
        // and the drone icon is tinted the same way.
        droneContainer.background = ThemeTintDrawable.getTintedDrawable(this,
                droneContainer.background, R.color.in_app_shop_promo_code_borders_color)

        promoCodeView.background = ThemeTintDrawable.getTintedDrawable(this,
                promoCodeView.background, R.color.in_app_shop_promo_code_borders_color)

        droneImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this,
                droneImage.drawable, R.color.in_app_shop_promo_code_borders_color))

        // Both fields become empty strings when there is no current drone, and the serial is also
        // empty when the drone has no SystemInfo peripheral.
        droneName.text = InAppManager.currentDrone?.name ?: ""
        droneSerial.text = InAppManager.currentDrone?.getPeripheral<SystemInfo>(SystemInfo::class.java)?.serialNumber ?: ""

    }

    override fun onResume() {
        super.onResume()

        InAppManager.listener = this
    }

    override fun onPause() {
        InAppManager.removeListener()

        super.onPause()
    }

    override fun onRegistrationInformationChanged() {
    }

    override fun onPurchaseInformationChanged() {
    }

    /**
     * The spinner is hidden first on every path. A result of -1 marks the code as activated; 0
     * resets the form and asks the user to connect; 1 and every other value show the error.
     * ACTIVATED_STATE does not re-enable the field, so after a success the input stays disabled
     * and the validate button stays invisible.
     */
    override fun onPromotionStartEnded(result: Int) {
        promoCodeProgress.visibility = View.GONE
        when (result) {
            -1 -> {
                setState(ViewState.ACTIVATED_STATE)
            }
            0 -> {
                setState(ViewState.DEFAULT_STATE)
                showConnectToInternetSnackbar()
            }
            1 -> {
                setState(ViewState.ERROR_STATE)
            }
            else -> {
                setState(ViewState.ERROR_STATE)
            }
        }
    }

    private fun setupView(@StringRes title: Int, @StringRes desc: Int, @DrawableRes image: Int) {
        titleView.setText(title)
        descView.setText(desc)
        imageView.setImageResource(image)
    }

    @OnClick(R.id.back_button)
    fun onBackClicked() {
        finish()
    }

    /**
     * Returns false so the touch is not consumed and the EditText still gets focus and the
     * keyboard. While the field is enabled, any touch clears the previous success or error marks.
     */
    @OnTouch(R.id.promo_code_edit_text)
    fun onValidateTouched(): Boolean {
        if (promoCodeView.isEnabled) {
            setState(ViewState.DEFAULT_STATE)
        }
        return false
    }

    @OnClick(R.id.promo_code_validate)
    fun onValidateClicked() {
        // When offline, nothing is sent and the view state is left unchanged.
        if (!InAppManager.isInternetAvailable()) {
            showConnectToInternetSnackbar()
        } else {
            // The text is sent as typed, with no trimming and no check for an empty code.
            val promoCode = promoCodeView.text.toString()
            setState(ViewState.PROCESSING_STATE)
            InAppManager.sendPromoCode(product, promoCode)
        }
    }

    private fun showConnectToInternetSnackbar() {
        // The snackbar action opens the system Wi-Fi settings screen.
        Snackbar.make(rootView, getString(R.string.connect_to_internet), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.device_settings)) { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
                .show()
    }

    /**
     * Views not named for a state keep their previous values. For example, PROCESSING_STATE hides
     * the validate button, and a later ERROR_STATE does not show it again. It only reappears
     * through DEFAULT_STATE, such as when the user touches the field again.
     */
    private fun setState(state: ViewState) {
        when (state) {
            ViewState.ACTIVATED_STATE -> {
                promoCodeActivatedImage.visibility = View.VISIBLE
                promoCodeActivatedText.visibility = View.VISIBLE
            }
            ViewState.DEFAULT_STATE -> {
                promoCodeView.isEnabled = true
                promoCodeValidate.visibility = View.VISIBLE
                promoCodeActivatedImage.visibility = View.GONE
                promoCodeActivatedText.visibility = View.GONE
                promoCodeNotValidImage.visibility = View.GONE
                promoCodeNotValidText.visibility = View.GONE
            }
            ViewState.ERROR_STATE -> {
                promoCodeView.isEnabled = true
                promoCodeNotValidImage.visibility = View.VISIBLE
                promoCodeNotValidText.visibility = View.VISIBLE
            }
            ViewState.PROCESSING_STATE -> {
                promoCodeView.isEnabled = false
                promoCodeValidate.visibility = View.INVISIBLE
                promoCodeProgress.visibility = View.VISIBLE
            }
        }
    }
}
