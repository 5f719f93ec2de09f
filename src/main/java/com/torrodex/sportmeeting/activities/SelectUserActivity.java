/*
 * Lets the user search other users by name and pick one, which goes back to the calling screen as
 * the activity result. Edits to the search field and "show more" list events each schedule the
 * same delayed Runnable. When it runs, it sends the current text and page to FindUsersByNameTask.
 * Page 0 results replace the shown list and later pages are appended to it. currentUsers is the
 * shared list that the adapter renders.
 */
package com.torrodex.sportmeeting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.ListEventListener;
import com.torrodex.sportmeeting.helpers.ShowMoreBaseAdapter;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.UserPreferences_;
import com.torrodex.sportmeeting.model.dto.FindUsersByNameRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.torrodex.sportmeeting.tasks.search.FindUsersByNameTask;
import com.torrodex.sportmeeting.views.UserItemView_;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_select_user)
public class SelectUserActivity extends BaseActionBarActivity implements ListEventListener<UserDTO> {

    @ViewById
    LinearLayout usersLayout;
    @ViewById
    LinearLayout selectedUsersLayout;
    @ViewById
    ListView userList;
    @ViewById
    TextView noUsersText;
    @ViewById
    EditText searchText;

    @Pref
    UserPreferences_ preferences;

    /**
     * Page index sent with each search; every qualifying edit resets it to 0 and each "show more"
     * event raises it by one.
     */
    private int currentPage = 0;
    private List<UserDTO> currentUsers = new ArrayList<UserDTO>();
    /**
     * The adapter is built around currentUsers itself, so changes made to that list appear only
     * after notifyDataSetChanged.
     */
    private ShowMoreBaseAdapter<UserDTO,UserItemView_> usersAdapter = new ShowMoreBaseAdapter<UserDTO, UserItemView_>(UserDTO.class,UserItemView_.class,currentUsers, 1);

    @AfterViews
    public void init(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.select_user));
        // Both the list and the empty-results text stay hidden until the first search answer
        // decides which one to show.
        userList.setVisibility(View.GONE);
        userList.setAdapter(usersAdapter);
        usersAdapter.setListEventListener(this);
        noUsersText.setVisibility(View.GONE);
    }



    // Debounces the search: it runs one second after the last edit, once at least 3 characters are typed
    @AfterTextChange(R.id.searchText)
    void countChars(Editable user_input, TextView countText) {
        // With AndroidAnnotations this view is searchText, the same view onListEvent posts on, so
        // this also cancels a pending "show more" search.
        countText.removeCallbacks(searchUsers);
        // Input shorter than 3 characters only cancels the pending search and leaves the last
        // results on screen.
        if (user_input.toString().trim().length()>=3) {
            currentPage = 0;
            countText.postDelayed(searchUsers, 1000);
        }
    }



    @OptionsItem(android.R.id.home)
    public void back(){
        finish();
    }



    /**
     * Reads the text and currentPage when it runs, not when it was posted, so edits made during
     * the delay are what get sent.
     */
    private Runnable searchUsers = new Runnable() {
        public void run() {
            FindUsersByNameRequestDTO requestDTO = new FindUsersByNameRequestDTO();
            requestDTO.setName(searchText.getText().toString().trim());
            requestDTO.setPage(currentPage);
            new FindUsersByNameTask(SelectUserActivity.this,R.layout.view_loading, -1, -1).execute(requestDTO, new TaskListener<FindUsersByNameRequestDTO, UserListDTO>() {
                @Override
                public void onServiceResponse(FindUsersByNameRequestDTO requestDto, UserListDTO responseDto, ResponseInfo responseInfo) {
                    // Any status other than 200 leaves the current list unchanged and only shows
                    // an error toast.
                    if (responseInfo.getStatusCode() == 200) {
                        if (responseDto.getResult().size() == 0) {
                            // An empty later page keeps the users that earlier pages found.
                            if (requestDto.getPage() == 0) {
                                noUsersText.setVisibility(View.VISIBLE);
                                currentUsers.clear();
                                userList.setVisibility(View.GONE);
                            }
                        } else {
                            userList.setVisibility(View.VISIBLE);
                            noUsersText.setVisibility(View.GONE);
                            updateUsers(responseDto.getResult(), requestDto.getPage());
                        }
                    } else {
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.create_proposal_invite_users_error));
                    }
                }
                @Override
                public void onServiceError(FindUsersByNameRequestDTO dto, Exception e) {
                    ToastHelper.showNetworkError(getBaseActivity());
                }
            });
        }
    };

    // Action 2 loads the next page of results, action 3 returns the chosen user
    @Override
    public void onListEvent(int actionId, UserDTO user) {
        if(actionId == 2) {
            // Goes through the same one-second delay as typing, and only while the trimmed text
            // still has at least 3 characters.
            searchText.removeCallbacks(searchUsers);
            if (searchText.getText().toString().trim().length()>=3) {
                currentPage++;
                searchText.postDelayed(searchUsers, 1000);
            }
        } else if (actionId == 3) {
            Intent returnIntent = new Intent();
            Bundle b = new Bundle();
            // The caller reads the chosen user from the "user" extra of the returned intent.
            b.putParcelable("user",user);
            returnIntent.putExtras(b);
            setResult(RESULT_OK,returnIntent);
            finish();
        }
    }

    /**
     * Page 0 replaces the list and later pages are appended, so a first page of 10 users followed
     * by a second page of 10 leaves 20 entries.
     */
    private void updateUsers(List<UserDTO> users, int page) {
        if (page==0) {
            currentUsers.clear();
        }
        currentUsers.addAll(users);
        usersAdapter.notifyDataSetChanged();
    }


}
