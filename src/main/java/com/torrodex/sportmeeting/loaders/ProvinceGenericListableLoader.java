/*
 * Fetches the provinces of one country over the network and passes them to a list screen through
 * the GenericListableLoader contract. setParameter stores the country id that loadData puts into
 * the request. The task's listener calls loadObjectsSuccess with the provinces, or
 * loadObjectsError with a message. Strings come from resources through the activity, and
 * getAdapter refills the single injected adapter with the list it is given.
 */
package com.torrodex.sportmeeting.loaders;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.GenericListableInterface;
import com.torrodex.sportmeeting.adapters.GenericListableAdapter;
import com.torrodex.sportmeeting.helpers.Listable;
import com.torrodex.sportmeeting.model.dto.GetProvincesByCountryRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetProvincesByCountryResponseDTO;
import com.torrodex.sportmeeting.model.dto.ProvinceDTO;
import com.torrodex.sportmeeting.tasks.places.GetProvincesByCountryTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Bean that has the Activity context. It takes care of the logic of getting the provinces
 * of a country through a network task.
 */
@EBean
public class ProvinceGenericListableLoader implements GenericListableLoader{

    /**
     * Remains null unless the instance was built from an Activity context; every resource string
     * here is read through it.
     */
    @RootContext
    Activity activity;

    @Bean
    GenericListableAdapter adapter;

    private String param;

    @Override
    public String getTitle() {
        return activity.getString(R.string.create_proposal_province_title);
    }

    @Override
    public BaseAdapter getAdapter(List<Listable> objects) {
        // Returns the same adapter on every call after replacing its elements with the given list.
        adapter.updateElements(objects);
        return adapter;
    }

    @Override
    public void loadData(final GenericListableInterface genericListable) {
        GetProvincesByCountryRequestDTO request = new GetProvincesByCountryRequestDTO();
        // Unlike the city and district loaders, the country id is sent as text without parsing, so
        // no NumberFormatException arises here.
        request.setCountryId(param);
        GetProvincesByCountryTask task = new GetProvincesByCountryTask(activity, R.layout.view_loading,
                -1, -1);
        task.execute(request, new TaskListener<GetProvincesByCountryRequestDTO, GetProvincesByCountryResponseDTO>() {
            @Override
            public void onServiceResponse(GetProvincesByCountryRequestDTO taskRequest,
                                          GetProvincesByCountryResponseDTO response, ResponseInfo info) {
                // Only a 200 status counts as success; every other code produces the province
                // error message from resources.
                if (info.getStatusCode() == 200) {
                    // Provinces are copied into a List<Listable> because a list of ProvinceDTO
                    // cannot be assigned to that type; an empty list is still a success.
                    List<Listable> provinces = new ArrayList<>();
                    for(ProvinceDTO province : response.getProvinces()) {
                        provinces.add(province);
                    }
                    genericListable.loadObjectsSuccess(provinces);
                }else{
                    genericListable.loadObjectsError(activity.getString(R.string.create_proposal_province_error));
                }
            }

            @Override
            public void onServiceError(GetProvincesByCountryRequestDTO getProvincesByCountryRequestDTO, Exception e) {
                // An exception from the task is always reported with the generic network error
                // string rather than the province-specific one.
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
        return activity.getResources().getString(R.string.create_proposal_province_no_provinces);
    }
}
