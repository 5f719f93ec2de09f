/*
 * Lists the messages of a conversation as left or right bubble views and adds one extra row at the
 * end that holds a send-message button. A message's side depends on whether DecathlonLogic says
 * its sender's user id is the current user. The extra row sits at index objects.size(), which
 * getCount makes room for by returning one more than the list size. Pressing the button sends
 * event 1 with a null payload to the listener set through setListEventListener.
 */
package com.torrodex.sportmeeting.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.ListEventListener;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.MessageDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.views.BaseMessageView;
import com.torrodex.sportmeeting.views.MessageLeftView_;
import com.torrodex.sportmeeting.views.MessageRightView_;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<MessageDTO> {
    List<MessageDTO> objects;
    public static final int VIEW_LEFT = 0;
    public static final int VIEW_RIGHT = 1;
    public static final int VIEW_ADD = 2;
    private ListEventListener<TimelineDTO> listEventListener;

    public ConversationAdapter(Context context, int textViewResourceId, List<MessageDTO> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    public List<MessageDTO> getObjects() {
        return objects;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, VIEW_LEFT, VIEW_RIGHT and VIEW_ADD. The list view keeps a separate recycle
        // pool per type, so any convertView handed to getView was built for the same type as its
        // position.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of the list is the button row; for example, with 4
        // messages, position 4 returns VIEW_ADD.
        if (position >= objects.size()) {
            return VIEW_ADD;
        }
        MessageDTO messageDTO = objects.get(position);
        return (DecathlonLogic.getInstance().isMe(messageDTO.getFrom().getUserId())) ? VIEW_RIGHT : VIEW_LEFT;
    }

    @Override
    public int getCount() {
        // One extra row for the send button, so an empty conversation still shows one row.
        return objects.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_LEFT:
                if (convertView == null) {
                    convertView = MessageLeftView_.build(getContext());
                }
                (( BaseMessageView) convertView).bind(objects.get(position));
                break;
            case VIEW_RIGHT:
                if (convertView == null) {
                    convertView = MessageRightView_.build(getContext());
                }
                (( BaseMessageView) convertView).bind(objects.get(position));
                break;
            case VIEW_ADD:
                // The button row is inflated once and its click handler attached then. A recycled
                // view of this type already has the handler, so nothing is rebound.
                if(convertView == null){
                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View callView = inflater.inflate(R.layout.view_send_message_button,  parent, false);
                    Button sendMessage = (Button)callView.findViewById(R.id.send_message_button);
                    sendMessage.setOnClickListener(new View.OnClickListener() {
                        // The listener is read when the click happens, not when the row is built,
                        // so setListEventListener can be called after the row exists.
                        @Override
                        public void onClick(View view) {
                            // event 1: send a new message
                            listEventListener.onListEvent(1, null);
                        }
                    });
                    convertView = callView;
                }
                break;
        }

        return convertView;

    }

    public void setListEventListener(ListEventListener listEventListener) {
        this.listEventListener = listEventListener;
    }
}
