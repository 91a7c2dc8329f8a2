/*
 * Adapts the line-style UI container to a compact layout by overriding its configuration after the
 * base values are applied, and keeps an app icon and title in sync with each show. The app info
 * helper is built in initAppInfo from the base class's icon and title views and is used again on
 * every showWithParams call.
 */
package com.samsung.android.pentastic.ui.compact;

import com.samsung.android.pentastic.R;
import com.samsung.android.pentastic.ui.base.UiCommonData;
import com.samsung.android.pentastic.ui.line.LineUiAppInfo;
import com.samsung.android.pentastic.ui.line.LineUiConfigs;
import com.samsung.android.pentastic.ui.line.LineUiContainer;
import com.samsung.android.sdk.aircommand.home.HomeController;

class CompactUiContainer extends LineUiContainer {
    /**
     * Null until initAppInfo runs; showWithParams dereferences it, so initAppInfo must come first.
     */
    protected LineUiAppInfo appInfo;

    public CompactUiContainer(UiCommonData data) {
        super(data);
    }

    @Override
    protected void applyConfigs(LineUiConfigs configs) {
        // The base configuration is applied first so the compact colours and sizes below override
        // it rather than being overwritten.
        super.applyConfigs(configs);

        configs.compact = true;
        // The bubble colours and all sizes come from compact_ui resources and are read on every
        // call.
        configs.bubbleBorderColor = commonData.context.getColor(R.color.compact_ui_bubble_border_bg);
        configs.bubbleColor = commonData.context.getColor(R.color.compact_ui_bubble_bg);
        configs.bubbleSpacing = commonData.context.getResources().getDimensionPixelSize(R.dimen.compact_ui_bubble_spacing);
        configs.bubbleMargin = commonData.context.getResources().getDimensionPixelSize(R.dimen.compact_ui_bubble_margin);
        configs.defaultImageViewSize = commonData.context.getResources().getDimensionPixelSize(R.dimen.compact_ui_default_image_view_size);
        configs.imageViewLeftMargin = commonData.context.getResources().getDimensionPixelSize(R.dimen.compact_ui_image_view_left_margin);
        configs.imageViewRightMargin = commonData.context.getResources().getDimensionPixelSize(R.dimen.compact_ui_image_view_right_margin);
        configs.titleViewLeftMargin = commonData.context.getResources().getDimensionPixelSize(R.dimen.compact_ui_title_view_left_margin);
    }

    @Override
    protected void showWithParams(HomeController.ShowParams params) {
        super.showWithParams(params);
        // Runs after the base show has handled the params, refreshing the icon and title from
        // showData as it then stands.
        appInfo.update(showData);
    }

    @Override
    public void initAppInfo() {
        super.initAppInfo();
        // Built only after the base class has initialised its app info, so iconView and titleView
        // are passed in as the base leaves them.
        appInfo = new LineUiAppInfo(commonData, iconView, titleView);
    }
}
