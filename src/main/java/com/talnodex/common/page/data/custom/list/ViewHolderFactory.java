/*
 * Builds the holder for an inflated item view of a given type.
 */
package com.talnodex.common.page.data.custom.list;

import android.view.View;

public interface ViewHolderFactory {

    ItemViewHolder createViewHolder(View itemView, int itemType);

}
