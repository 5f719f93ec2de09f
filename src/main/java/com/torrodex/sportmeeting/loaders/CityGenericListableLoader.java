/*
 * Fetches the cities of one province over the network and hands them to a list screen through the
 * GenericListableLoader contract. A caller first stores the province id with setParameter and then
 * calls loadData. The task's listener reports either the city list or an error message back to the
 * GenericListableInterface. Titles, messages and empty-list text are read through the activity,
 * and getAdapter refills the one injected adapter with whatever list the screen passes in.
 */
package com.torrodex.sportmeeting.loaders;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.GenericListableInterface;
import com.torrodex.sportmeeting.adapters.GenericListableAdapter;
import com.torrodex.sportmeeting.helpers.Listable;
import com.torrodex.sportmeeting.model.dto.CityDTO;
import com.torrodex.sportmeeting.model.dto.GetCitiesByProvinceRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetCitiesByProvinceResponseDTO;
import com.torrodex.sportmeeting.tasks.places.GetCitiesByProvinceTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Bean that has the Activity context. It takes care of the logic of getting the cities
 * of a province through a network task.
 */
@EBean
public class CityGenericListableLoader implements GenericListableLoader {

    /**
     * Stays null unless the instance is built from an Activity context, and every string lookup in
     * this class goes through it.
     */
    @RootContext
    Activity activity;

    @Bean
    GenericListableAdapter adapter;

    private String param;

    @Override
    public String getTitle() {
        return activity.getString(R.string.create_proposal_city_title);
    }

    @Override
    public BaseAdapter getAdapter(List<Listable> objects) {
        // The same adapter instance is refilled and returned on every call, so all callers share
        // one adapter.
        adapter.updateElements(objects);
        return adapter;
    }

    @Override
    public void loadData(final GenericListableInterface genericListable) {
        //A task to make network call
        GetCitiesByProvinceRequestDTO request = new GetCitiesByProvinceRequestDTO();
        // param must already hold a decimal province id from setParameter; null or text such as
        // "abc" makes Long.valueOf throw NumberFormatException before any request is sent.
        request.setProvinceId(Long.valueOf(param));
        GetCitiesByProvinceTask task = new GetCitiesByProvinceTask(activity, R.layout.view_loading,
                -1, -1);
        task.execute(request,new TaskListener<GetCitiesByProvinceRequestDTO, GetCitiesByProvinceResponseDTO>() {
            @Override
            public void onServiceResponse(GetCitiesByProvinceRequestDTO taskRequest,
                                          GetCitiesByProvinceResponseDTO response, ResponseInfo info) {
                // Only status 200 counts as success; any other code, for example 404 or 500, is
                // reported as a load error with a message from resources.
                if (info.getStatusCode() == 200) {
                    // Each city is copied into a List<Listable> because a list of CityDTO cannot
                    // be assigned to List<Listable>; an empty response list is still passed on as
                    // a success.
                    List<Listable> cities = new ArrayList<>();
                    for (CityDTO city : response.getCities())
                        cities.add(city);

                    genericListable.loadObjectsSuccess(cities);
                }else{
                    genericListable.loadObjectsError(activity.getString(R.string.create_proposal_city_error));
                }
            }

            @Override
            public void onServiceError(GetCitiesByProvinceRequestDTO getCitiesByProvinceRequestDTO, Exception e) {
                genericListable.loadObjectsError(activity.getString(R.string.network_error));
            }
        });
    }

    @Override
    public void setParameter(String param) {
        this.param = param;
    }

    @Override
    public String getNoContentText() {
        return activity.getResources().getString(R.string.create_proposal_city_no_cities);
    }
}
