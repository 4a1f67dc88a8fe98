/*
 * Fragment that lists the goggles models from GogglesRepository and stores the user's choice in
 * the FPV preferences. initData builds the adapter and registers this fragment as its listener.
 * onResume and each selection push the stored preference back into the adapter, so the check mark
 * follows what is saved. Its buttons close the host activity or open the goggles preview.
 */
package com.renrinix.freeflight.feature.fpv.goggles

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport
import com.renrinix.freeflight.prefs.settings.FPVPrefs

class GogglesListFragment : AbsAutoConnectionFragment(), GogglesListAdapter.GogglesSelectionListener {

    lateinit var gogglesAdapter: GogglesListAdapter

    @BindView(R.id.fpv_goggles_list_recyclerview)
    lateinit var gogglesRecyclerView: RecyclerViewEmptySupport

    private val fpvPrefs by lazy { FPVPrefs(appContext) }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_goggles_list
    }

    override fun initData() {
        super.initData()

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        gogglesRecyclerView.layoutManager = layoutManager

        gogglesAdapter = GogglesListAdapter(context).apply {
            setGogglesList(GogglesRepository.gogglesList)
            setGoggleSelectionListener(this@GogglesListFragment)
        }

        gogglesRecyclerView.adapter = gogglesAdapter
    }

    override fun onResume() {
        super.onResume()
        // The preference is read again on every resume so the check mark matches the stored value.
        // This needs gogglesAdapter to have been set in initData.
        gogglesAdapter.setSelectedGoggles(fpvPrefs.preferredFpvGoggles)
    }

    @OnClick(R.id.back_button)
    fun goBack() {
        activity?.finish()
    }

    @OnClick(R.id.goggles_preview_button)
    fun goToGogglesPreview() {
        activity?.let { startActivity(GogglesPreviewActivity.newIntent(it)) }
    }

    override fun onGogglesSelected(goggles: FpvGoggles) {
        fpvPrefs.preferredFpvGoggles = goggles
        // The value is read back from the preferences instead of passed on directly, so the marked
        // row reflects what was actually stored.
        gogglesAdapter.setSelectedGoggles(fpvPrefs.preferredFpvGoggles)
    }
}
