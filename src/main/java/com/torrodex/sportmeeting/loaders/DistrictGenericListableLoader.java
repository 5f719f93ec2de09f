/*
 * Fetches the districts of one city over the network and hands them to a list screen through the
 * GenericListableLoader contract. The caller stores the city id with setParameter before calling
 * loadData. The task's listener then calls loadObjectsSuccess or loadObjectsError on the given
 * GenericListableInterface. Titles, messages and the empty-list text come from string resources
 * read through the activity, and getAdapter refills the single injected adapter with the list it
 * receives.
 */
package com.torrodex.sportmeeting.loaders;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.GenericListableInterface;
import com.torrodex.sportmeeting.adapters.GenericListableAdapter;
import com.torrodex.sportmeeting.helpers.Listable;
import com.torrodex.sportmeeting.model.dto.DistrictDTO;
import com.torrodex.sportmeeting.model.dto.GetDistrictsByCityRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetDistrictsByCityResponseDTO;
import com.torrodex.sportmeeting.tasks.places.GetDistrictsByCityTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Bean that has the Activity context. It takes care of the logic of getting the districts
 * of a city through a network task.
 */
@EBean
public class DistrictGenericListableLoader implements  GenericListableLoader{

    /**
     * Null unless the instance was built from an Activity context; getTitle, getNoContentText and
     * both listener callbacks depend on it.
     */
    @RootContext
    Activity activity;

    @Bean
    GenericListableAdapter adapter;

    private String param;

    @Override
    public String getTitle() {
        return activity.getString(R.string.create_proposal_district_title);
    }

    @Override
    public BaseAdapter getAdapter(List<Listable> objects) {
        // No new adapter is created here, so every call reuses and overwrites the contents of the
        // same one.
        adapter.updateElements(objects);
        return adapter;
    }

    @Override
    public void loadData(final GenericListableInterface genericListable) {
        GetDistrictsByCityRequestDTO request = new GetDistrictsByCityRequestDTO();
        // The city id is parsed from param, so setParameter must have been called with a decimal
        // number; null or non-numeric text throws NumberFormatException here.
        request.setCityId(Long.valueOf(param));
        GetDistrictsByCityTask task = new GetDistrictsByCityTask(activity, R.layout.view_loading,
                -1, -1);
        task.execute(request, new TaskListener<GetDistrictsByCityRequestDTO, GetDistrictsByCityResponseDTO>() {
            @Override
            public void onServiceResponse(GetDistrictsByCityRequestDTO taskRequest,
                                          GetDistrictsByCityResponseDTO response, ResponseInfo info) {
                // Any status other than 200 is turned into a load error with a message from
                // resources, even if a body came back.
                if (info.getStatusCode() == 200) {
                    // Copying is needed because a list of DistrictDTO is not a List<Listable>; an
                    // empty district list still reaches loadObjectsSuccess.
                    List<Listable> districts = new ArrayList<>();
                    for(DistrictDTO district : response.getDistricts()) {
                        districts.add(district);
                    }
                    genericListable.loadObjectsSuccess(districts);
                }else{
                    genericListable.loadObjectsError(activity.getString(R.string.create_proposal_city_error));
                }
            }

            @Override
            public void onServiceError(GetDistrictsByCityRequestDTO getDistrictsByCityRequestDTO,
                                       Exception e) {
                // Failures that produce an exception instead of a status code all map to the
                // generic network error text.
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
        return activity.getResources().getString(R.string.create_proposal_district_no_districts);
    }
}
