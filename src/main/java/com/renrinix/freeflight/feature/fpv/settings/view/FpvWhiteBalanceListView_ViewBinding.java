/*
 * Runs the shared white balance list binding, then sets the list's text size and item padding in
 * pixels from two FPV dimension resources.
 */
package com.renrinix.freeflight.feature.fpv.settings.view;

import android.content.res.Resources;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.WhiteBalanceListView_ViewBinding;

public final class FpvWhiteBalanceListView_ViewBinding extends WhiteBalanceListView_ViewBinding {
	public FpvWhiteBalanceListView_ViewBinding(FpvWhiteBalanceListView target) {
		this(target, target);
	}

	public FpvWhiteBalanceListView_ViewBinding(FpvWhiteBalanceListView listView, View source) {
		super(listView, source);

		// Resources are fetched once and reused for both dimension reads.
		Resources res = source.getContext().getResources();
		listView.textSize = res.getDimension(R.dimen.fpv_settings_ruler_text_size) ;
		listView.itemPadding = res.getDimension(R.dimen.fpv_settings_list_items_padding);
	}
}
