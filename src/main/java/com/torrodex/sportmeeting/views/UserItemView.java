/*
 * List row that shows a user's full name and avatar. When the whole row is tapped, it reports
 * event code 3 with that user to the list listener, if one is set.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.BindableView;
import com.torrodex.sportmeeting.model.dto.UserDTO;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_user_list_item)
public class UserItemView extends BindableView<UserDTO> {


    @ViewById
    TextView itemText;

    @ViewById
    UserAvatarView userAvatar;

    UserDTO userItem;

    public UserItemView(Context context) {
        super(context);
    }

    @Click(R.id.root_view)
    public void clickRoot() {
        if (getListEventListener() != null) {
            // Passes the user from the last bind, or null if bind has not run.
            getListEventListener().onListEvent(3, userItem);
        }
    }

    @Override
    public void bind(UserDTO value) {
        // value must be non-null, since its full name is read directly.
        this.userItem = value;
        itemText.setText(value.getFullName());
        userAvatar.bind(value);
    }

}
