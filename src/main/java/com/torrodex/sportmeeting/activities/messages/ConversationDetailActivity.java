/*
 * Shows a private message thread with one other user, chosen by the userId extra, and lets the
 * current user post to it. After the views are injected, the action bar title is set from the
 * userName extra, or from a user-info request when that extra is null. The list is then bound to
 * an adapter over the shared messages list and hidden. Every onResume reloads the thread,
 * refilling that same list and showing the list view. A message posted from the input dialog
 * reloads the thread without the loading layout. The dialog opens from the add menu item or from
 * adapter action code 1.
 */
package com.torrodex.sportmeeting.activities.messages;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.adapters.ConversationAdapter;
import com.torrodex.sportmeeting.dialogs.TextInputDialogFragment;
import com.torrodex.sportmeeting.helpers.ListEventListener;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetConversationDetailRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetConversationDetailResponseDTO;
import com.torrodex.sportmeeting.model.dto.MessageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.SendMessageRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.tasks.conversation.GetConversationDetailTask;
import com.torrodex.sportmeeting.tasks.conversation.SendMessageTask;
import com.torrodex.sportmeeting.tasks.user.GetUserInfoTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_conversation_details)
@OptionsMenu(R.menu.conversation_menu)
public class ConversationDetailActivity extends BaseActionBarActivity {

    /**
     * Identifies the other participant. It is sent as an int in the conversation and send-message
     * requests, and as its decimal string in the user-info request.
     */
    @Extra
    int userId;

    /**
     * Optional; when it is null the title is fetched by userId instead.
     */
    @Extra
    String userName;

    @ViewById
    ListView messageList;

    ConversationAdapter conversationAdapter;
    /**
     * Shared with the adapter. loadMessages clears and refills this same instance rather than
     * replacing it, so after notifyDataSetChanged the adapter built in initViews still sees
     * current data.
     */
    List<MessageDTO> messages = new ArrayList<>();


    @AfterViews
    public void initViews() {

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        updateUserInfo();

        conversationAdapter = new ConversationAdapter(this, -1, messages);
        conversationAdapter.setListEventListener(new ListEventListener<MessageDTO>() {
            @Override
            public void onListEvent(int actionCode, MessageDTO item) {
                // Only action code 1 is handled, and it opens the same input dialog as the add
                // menu item; any other code is ignored.
                switch (actionCode) {
                    case 1:
                        addMessage();
                        break;
                }
            }
        });

        messageList.setAdapter(conversationAdapter);
        // Stays hidden until loadMessages gets a 200 response or a service error. A non-200
        // response leaves it hidden.
        messageList.setVisibility(View.GONE);

        Tracker.getInstance().sendView("Detalle conversación privada");
    }

    private void updateUserInfo() {
        if (userName != null) {
            updateUserInfo(userName);
        } else {
            loadUserAndUpdateInfo();
        }
    }

    private void updateUserInfo(String userName) {
        // Fills the {user} placeholder in the title resource, so a title of "Chat with {user}" and
        // the name "runner42" give "Chat with runner42".
        getSupportActionBar().setTitle(getString(R.string.conversation_details_title).replace("{user}", userName));
    }

    /**
     * Used only when no userName extra was passed. On a 200 response the title uses the returned
     * name; otherwise a network error toast appears and no title is set.
     */
    private void loadUserAndUpdateInfo() {
        RequestByUserIdDTO requestByUserIdDTO = new RequestByUserIdDTO();
        requestByUserIdDTO.setUserId(String.valueOf(userId));
        new GetUserInfoTask(this, R.layout.view_loading, -1, -1).execute(requestByUserIdDTO,
                new TaskListener<RequestByUserIdDTO, UserDTO>() {
                    @Override
                    public void onServiceResponse(RequestByUserIdDTO request,
                            UserDTO userDTO, ResponseInfo info) {
                        if (info.getStatusCode() == 200) {
                            updateUserInfo(userDTO.getName());
                        } else {
                            ToastHelper.showNetworkError(ConversationDetailActivity.this);
                        }
                    }

                    @Override
                    public void onServiceError(RequestByUserIdDTO request, Exception e) {
                        ToastHelper.showNetworkError(ConversationDetailActivity.this);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation, so the thread is reloaded
        // each time the screen returns to the foreground.
        loadConversation();
    }

    private void loadConversation() {
        loadMessages(false);
    }

    /**
     * When refresh is true, -1 replaces the loading layout so no loading view is requested; this
     * is used after sending a message. The normal load passes false.
     */
    private void loadMessages(boolean refresh) {
        GetConversationDetailRequestDTO getConversationDetailRequestDTO =
                new GetConversationDetailRequestDTO();
        getConversationDetailRequestDTO.setUserId(userId);
        new GetConversationDetailTask(this, refresh ? -1 : R.layout.view_loading, -1, -1).execute(
                getConversationDetailRequestDTO,
                new TaskListener<GetConversationDetailRequestDTO, GetConversationDetailResponseDTO>() {
                    @Override
                    public void onServiceError(GetConversationDetailRequestDTO request, Exception e) {
                        ToastHelper.showNetworkError(ConversationDetailActivity.this.getBaseActivity());
                        messageList.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onServiceResponse(GetConversationDetailRequestDTO request,
                            GetConversationDetailResponseDTO responseDTO, ResponseInfo info) {
                        if (info.getStatusCode() == 200) {
                            // Clearing and then adding keeps the list instance the adapter depends
                            // on. A null message list in the response leaves the thread empty.
                            messages.clear();
                            if (responseDTO.getMessages() != null) {
                                messages.addAll(responseDTO.getMessages());
                            }
                            conversationAdapter.notifyDataSetChanged();
                            messageList.setVisibility(View.VISIBLE);
                        } else {
                            ToastHelper.showNetworkError(ConversationDetailActivity.this.getBaseActivity());
                        }
                    }
                });
    }

    @OptionsItem(android.R.id.home)
    public void goBack() {
        finish();
    }

    @OptionsItem(R.id.action_add)
    public void addMessage() {
        TextInputDialogFragment inputDialogFragment =
                new TextInputDialogFragment(getString(R.string.conversation_add_message_title),
                        getString(R.string.conversation_add_message_placeholder), null);
        inputDialogFragment.setInputTextDialogListener(new TextInputDialogFragment.TextInputDialogListener() {
            @Override
            public void onTextInput(TextInputDialogFragment dialog, String text) {
                // Null or empty input sends nothing.
                if (!StringUtils.isEmpty(text)) {
                    SendMessageRequestDTO sendMessageRequestDTO = new SendMessageRequestDTO();
                    sendMessageRequestDTO.setUserId(userId);
                    sendMessageRequestDTO.setText(text);
                    new SendMessageTask(getBaseActivity(), -1, -1, -1).execute(
                            sendMessageRequestDTO,
                            new TaskListener<SendMessageRequestDTO, DefaultResponseDTO>() {
                                @Override
                                public void onServiceResponse(SendMessageRequestDTO request,
                                        DefaultResponseDTO responseDTO,
                                        ResponseInfo info) {
                                    // Sending counts as a success only on 201, while the reads
                                    // check for 200. After a 201 the thread is reloaded quietly so
                                    // the new message appears.
                                    if (info.getStatusCode() == 201) {
                                        Tracker.getInstance().sendEvent("Mensaje Privado", "Publicar_Mensaje");
                                        loadMessages(true);
                                    } else {
                                        ToastHelper.showNetworkError(
                                                ConversationDetailActivity.this.getBaseActivity());
                                    }
                                }

                                @Override
                                public void onServiceError(SendMessageRequestDTO request, Exception e) {
                                    ToastHelper.showNetworkError(ConversationDetailActivity.this.getBaseActivity());
                                }
                            });
                }
            }
        });
        inputDialogFragment.show(getSupportFragmentManager(), "inputTextDialog");
    }
}
