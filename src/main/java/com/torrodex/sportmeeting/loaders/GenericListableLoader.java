package com.torrodex.sportmeeting.loaders;

import android.widget.BaseAdapter;

import com.torrodex.sportmeeting.activities.GenericListableInterface;
import com.torrodex.sportmeeting.helpers.Listable;

import java.util.List;

/**
 * Supplies the title, adapter, data and empty-state text for one list screen. The shown loaders
 * read the parameter in loadData, so setParameter comes first.
 */
public interface GenericListableLoader {

    //Gets the title to show
    String getTitle();

    //Gets the adapter to show objects
    BaseAdapter getAdapter(List<Listable> objects);

    //Loads the data
    void loadData(GenericListableInterface genericListable);

    //Set a special param to the loader
    void setParameter(String param);

    //Something to say if we have no content
    String getNoContentText();

}
