/*
 * Fills the inherited fragment arguments and view fields of InviteUsersFragment before its init
 * runs. onCreate registers this fragment as a view-change listener and copies the argument Bundle
 * into fields. onCreateView inflates fragment_invite_users when the superclass gives no view.
 * onViewCreated then fires the notifier, whose onViewChanged binds the views, wires the invite-all
 * click and calls init, which starts the first users load. FragmentBuilder_ writes the Bundle
 * under the same keys that injectFragmentArguments_ reads.
 */
package com.torrodex.sportmeeting.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.QuickReturnListView;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteUsersFragment_ extends InviteUsersFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; both sides must use
     * the same key for an argument to arrive.
     */
    public static final String PROPOSAL_SPORT_ID_ARG = "proposalSportId";
    public static final String PROPOSAL_GENDER_ARG = "proposalGender";
    public static final String PROPOSAL_PROVINCE_ID_ARG = "proposalProvinceId";
    public static final String PROPOSAL_CITY_ID_ARG = "proposalCityId";
    public static final String PROPOSAL_DISTRICT_ID_ARG = "proposalDistrictId";
    public static final String INVITED_USERS_LIST_ARG = "invitedUsersList";
    /**
     * Per-instance notifier that holds the listener registered during onCreate until the view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is made current so that registerOnViewChangedListener in init_
        // attaches to it. The previous one is put back after super.onCreate, so code running later
        // sees the notifier it had before.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(
                        onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null until onCreateView has stored contentView_, so view lookups only work from
     * onViewChanged onward.
     */
    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ =
                super.onCreateView(
                        inflater,
                        container,
                        savedInstanceState);
        // Fragment.onCreateView returns null by default, so the layout is inflated here;
        // attachToRoot is false because the container adds the returned view itself.
        if (contentView_ == null) {
            contentView_ =
                    inflater.inflate(
                            R.layout.fragment_invite_users,
                            container,
                            false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after the view exists, which runs onViewChanged and so init;
        // before this the view fields are still null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        inviteAllLayout = (LinearLayout) hasViews.findViewById(R.id.invite_all_layout);
        inviteAllSelectText = (TextView) hasViews.findViewById(R.id.invite_all_select_text);
        noUsersText = (TextView) hasViews.findViewById(R.id.no_users_text);
        inviteAllCountText = (TextView) hasViews.findViewById(R.id.invite_all_count_text);
        friendsList = (QuickReturnListView) hasViews.findViewById(R.id.friends_list);
        // The click target is looked up separately; if the layout has no such id, no click handler
        // is set and inviteAll is never reached.
        View view_invite_all_layout = hasViews.findViewById(R.id.invite_all_layout);
        if (view_invite_all_layout != null) {
            view_invite_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InviteUsersFragment_.this.inviteAll();
                }
            });
        }
        // init runs last because it uses friendsList, inviteAllLayout and the text views bound
        // above.
        init();
    }

    private void injectFragmentArguments_() {
        // With no arguments at all, every field keeps its default; otherwise only keys present in
        // the Bundle overwrite a field.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(PROPOSAL_CITY_ID_ARG)) {
                // Ids are stored with putSerializable by the builder, so they are read back with
                // getSerializable and cast to Long; a null id passed to the builder comes back as
                // null.
                proposalCityId = ((Long) args_.getSerializable(PROPOSAL_CITY_ID_ARG));
            }
            if (args_.containsKey(PROPOSAL_GENDER_ARG)) {
                proposalGender = args_.getString(PROPOSAL_GENDER_ARG);
            }
            if (args_.containsKey(PROPOSAL_DISTRICT_ID_ARG)) {
                proposalDistrictId = ((Long) args_.getSerializable(PROPOSAL_DISTRICT_ID_ARG));
            }
            if (args_.containsKey(PROPOSAL_SPORT_ID_ARG)) {
                proposalSportId = args_.getString(PROPOSAL_SPORT_ID_ARG);
            }
            if (args_.containsKey(PROPOSAL_PROVINCE_ID_ARG)) {
                proposalProvinceId = ((Long) args_.getSerializable(PROPOSAL_PROVINCE_ID_ARG));
            }
            if (args_.containsKey(INVITED_USERS_LIST_ARG)) {
                // The parcelable list read here is the list that onSelect and inviteAll change.
                invitedUsersList = args_.getParcelableArrayList(INVITED_USERS_LIST_ARG);
            }
        }
    }

    /**
     * Each setter stores one argument and returns the builder, so calls chain, for example
     * builder().proposalSportId(id).invitedUsersList(list).build().
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The returned object is an InviteUsersFragment_, whose onCreate and onViewCreated perform
         * the argument injection and view binding.
         */
        public InviteUsersFragment build() {
            InviteUsersFragment_ fragment_ = new InviteUsersFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public FragmentBuilder_ proposalCityId(Long proposalCityId) {
            args_.putSerializable(PROPOSAL_CITY_ID_ARG, proposalCityId);
            return this;
        }

        public FragmentBuilder_ proposalGender(String proposalGender) {
            args_.putString(PROPOSAL_GENDER_ARG, proposalGender);
            return this;
        }

        public FragmentBuilder_ proposalDistrictId(Long proposalDistrictId) {
            args_.putSerializable(PROPOSAL_DISTRICT_ID_ARG, proposalDistrictId);
            return this;
        }

        public FragmentBuilder_ proposalSportId(String proposalSportId) {
            args_.putString(PROPOSAL_SPORT_ID_ARG, proposalSportId);
            return this;
        }

        public FragmentBuilder_ proposalProvinceId(Long proposalProvinceId) {
            args_.putSerializable(PROPOSAL_PROVINCE_ID_ARG, proposalProvinceId);
            return this;
        }

        public FragmentBuilder_ invitedUsersList(ArrayList<PeopleDTO> invitedUsersList) {
            args_.putParcelableArrayList(INVITED_USERS_LIST_ARG, invitedUsersList);
            return this;
        }
    }
}
