/*
 * Builds a GenericListableAdapter tied to a Context: the constructor and rebind both store the
 * context, copy it into the inherited context field, then run initAdapter, so rebind sets the
 * adapter up again for the new context.
 */
package com.torrodex.sportmeeting.adapters;

import android.content.Context;

public final class GenericListableAdapter_
    extends GenericListableAdapter
{

    private Context context_;

    private GenericListableAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GenericListableAdapter_ getInstance_(Context context) {
        return new GenericListableAdapter_(context);
    }

    private void init_() {
        context = context_;
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
