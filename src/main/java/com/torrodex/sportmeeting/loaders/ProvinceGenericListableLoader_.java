/*
 * Produces a ProvinceGenericListableLoader tied to a Context by assigning its activity and adapter
 * fields directly. getInstance_ always builds a new instance, and rebind repeats the wiring when
 * the context changes.
 */
package com.torrodex.sportmeeting.loaders;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torrodex.sportmeeting.adapters.GenericListableAdapter_;

public final class ProvinceGenericListableLoader_
    extends ProvinceGenericListableLoader
{

    private Context context_;

    private ProvinceGenericListableLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static ProvinceGenericListableLoader_ getInstance_(Context context) {
        return new ProvinceGenericListableLoader_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ProvinceGenericListableLoader_", ("Due to Context class "+ context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        adapter = GenericListableAdapter_.getInstance_(context_);
    }

    /**
     * After rebind with a non-Activity context, activity keeps its earlier value while the adapter
     * is replaced for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
