/*
 * Lets one adapter use a different row view class for each item.
 */
package com.weltebex.android.helpers;

import com.weltebex.android.widgets.BindableView;

/**
 * Chooses the row view class for an item of an ExtendedAdapter.
 */
public interface ViewMapper {

    Class<? extends BindableView> getViewForObject(Object object);
}
