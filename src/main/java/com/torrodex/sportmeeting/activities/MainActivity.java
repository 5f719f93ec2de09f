/*
 * Hosts the signed-in home screen, which shows one section at a time chosen from its options menu.
 * The timeline and calendar sections are fragments placed in the content frame. Messages and
 * notifications reuse one list view by swapping adapters, and each loads its data from the server.
 * Loading a list marks its unread rows read on the server and then refreshes the unread counts
 * that label the menu items. Results from screens started here come back through onActivityResult,
 * which either opens a new conversation or asks the timeline to reload.
 */
package com.torrodex.sportmeeting.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.messages.ConversationDetailActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.dialogs.InviteDialogFragment;
import com.torrodex.sportmeeting.fragments.CalendarFragment_;
import com.torrodex.sportmeeting.fragments.DashboardFragment;
import com.torrodex.sportmeeting.fragments.DashboardFragment_;
import com.torrodex.sportmeeting.helpers.ShowMoreBaseAdapter;
import com.weltebex.android.helpers.TagFormat;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.WhatsappLogic;
import com.torrodex.sportmeeting.model.dto.ConversationDTO;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetConversationStatsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetMyConversationsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetNotificationStatsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetNotificationsResponseDTO;
import com.torrodex.sportmeeting.model.dto.NotificationDTO;
import com.torrodex.sportmeeting.model.dto.RequestByListOfNotificationsIds;
import com.torrodex.sportmeeting.model.dto.RequestByListOfUserIds;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.tasks.conversation.GetConversationStatsTask;
import com.torrodex.sportmeeting.tasks.conversation.GetMyConversationsTask;
import com.torrodex.sportmeeting.tasks.conversation.MarkConversationReadTask;
import com.torrodex.sportmeeting.tasks.notification.GetNotificationStatsTask;
import com.torrodex.sportmeeting.tasks.notification.GetNotificationsTask;
import com.torrodex.sportmeeting.tasks.notification.MarkNotificationReadTask;
import com.torrodex.sportmeeting.views.ConversationListItemView_;
import com.torrodex.sportmeeting.views.NotificationListItemView_;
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

/**
 * Home screen. Its menu switches between the sections: the timeline and the calendar of my
 * proposals are fragments, while conversations and notifications are lists shown in place of the
 * fragment. The menu also opens my profile and logs out.
 */
@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.main_menu)
public class MainActivity extends BaseActionBarActivity {

	/**
	 * The user picked in SelectUserActivity starts a new conversation.
	 */
	private static final int SELECT_USER_REQUEST = 2200;

	/**
	 * TIMELINE has no case of its own in showSection's switch; it is handled by the default
	 * branch.
	 */
	public enum Section {
		TIMELINE, PROPOSALS, MESSAGES, NOTIFICATIONS
	}

	/**
	 * Section shown at start. Without it, the timeline.
	 */
	@Extra
	Section mainSection;

	@Extra
	boolean accessWithLogin;

	@ViewById(R.id.content_frame)
	FrameLayout contentFrame;

	@ViewById(R.id.section_list)
	ListView sectionList;

	/**
	 * The last section passed to showSection; onCreateOptionsMenu reads it to show the
	 * new-conversation item only in the messages section.
	 */
	private Section currentSection;

	/**
	 * Null while the timeline is not the section shown.
	 */
	private DashboardFragment dashboardFragment;

	/**
	 * The adapters hold these lists, so they are refilled in place.
	 */
	private List<ConversationDTO> conversations = new ArrayList<ConversationDTO>();
	private List<NotificationDTO> notifications = new ArrayList<NotificationDTO>();
	/**
	 * Both adapters are created with the activity and kept across section switches; showSection
	 * only changes which one the list uses.
	 */
	private ShowMoreBaseAdapter<ConversationDTO, ConversationListItemView_> conversationsAdapter = new ShowMoreBaseAdapter<ConversationDTO, ConversationListItemView_>(ConversationDTO.class, ConversationListItemView_.class, conversations, ShowMoreBaseAdapter.MODE_NORMAL);
	private ShowMoreBaseAdapter<NotificationDTO, NotificationListItemView_> notificationsAdapter = new ShowMoreBaseAdapter<NotificationDTO, NotificationListItemView_>(NotificationDTO.class, NotificationListItemView_.class, notifications, ShowMoreBaseAdapter.MODE_NORMAL);

	/**
	 * Unread counts, shown in the titles of their menu items.
	 */
	private int numConversations = 0;
	private int numNotifications = 0;

	@AfterViews
	void initViews() {
		showSection(mainSection != null ? mainSection : Section.TIMELINE);

		// The count starts at -1, so the first start counts 0 and shows the dialog, and then every
		// third start does.
		DecathlonLogic.getInstance().increaseInviteDialogCount();
		if (DecathlonLogic.getInstance().showInviteDialog()) {
			showInviteDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so counts changed while other screens were open
		// show when the user comes back.
		loadStats();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Runs again on every supportInvalidateOptionsMenu; the "count" tag in the title text is
		// replaced by the number, so with 3 unread conversations the tag reads 3.
		menu.findItem(R.id.item_section_messages).setTitle(TagFormat.from(getString(R.string.main_menu_messages))
				.with("count", String.valueOf(numConversations)).format());
		menu.findItem(R.id.item_section_notifications).setTitle(TagFormat.from(getString(R.string.main_menu_notifications))
				.with("count", String.valueOf(numNotifications)).format());
		menu.findItem(R.id.item_new_conversation).setVisible(currentSection == Section.MESSAGES);
		return super.onCreateOptionsMenu(menu);
	}

	@OptionsItem(R.id.item_section_timeline)
	void timelineSelected() {
		showSection(Section.TIMELINE);
	}

	@OptionsItem(R.id.item_section_proposals)
	void proposalsSelected() {
		showSection(Section.PROPOSALS);
	}

	@OptionsItem(R.id.item_section_messages)
	void messagesSelected() {
		showSection(Section.MESSAGES);
	}

	@OptionsItem(R.id.item_section_notifications)
	void notificationsSelected() {
		showSection(Section.NOTIFICATIONS);
	}

	@OptionsItem(R.id.item_my_profile)
	void myProfileSelected() {
		// Opens the profile of the signed-in user, whose id is read from the stored user
		// preferences.
		UserProfileActivity_.intent(this).userId(App.getInstance().getUserPreferences().userId().get()).start();
	}

	@OptionsItem(R.id.item_new_conversation)
	void newConversationSelected() {
		// The chosen user comes back through onActivityResult under SELECT_USER_REQUEST.
		SelectUserActivity_.intent(this).startForResult(SELECT_USER_REQUEST);
	}

	@OptionsItem(R.id.item_logout)
	void logoutSelected() {
		// Clears the shared logic state and filters before the login screen starts; finish then
		// removes this screen so that back does not return to it.
		DecathlonLogic.getInstance().clear();
		DecathlonLogic.getInstance().cleanFilters();
		LoginActivity_.intent(this).start();
		finish();
	}

	/**
	 * The timeline's screens are started with this activity, so their results arrive here. Those
	 * that changed something ask for the timeline to be reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results and results without data are dropped for every request code.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == SELECT_USER_REQUEST) {
				// The picker's result carries the chosen user under the "user" key, and that
				// user's id and name open the conversation.
				UserDTO user = data.getParcelableExtra("user");
				ConversationDetailActivity_.intent(this).userId(user.getUserId()).userName(user.getName()).start();
			} else if (data.getBooleanExtra("reloadTimeline", false) && dashboardFragment != null) {
				dashboardFragment.needReloadTimeline();
			}
		}
	}

	/**
	 * A fragment section replaces the fragment shown; a list section removes it, so that only the
	 * list and this activity's menu remain.
	 */
	private void showSection(Section section) {
		// dashboardFragment is reset first and set again only in the default branch, which keeps
		// it null for every other section.
		currentSection = section;
		Fragment fragment = null;
		dashboardFragment = null;
		switch (section) {
			case PROPOSALS:
				fragment = CalendarFragment_.builder().build();
				break;
			case MESSAGES:
				// The adapter is swapped before the load starts, so the list shows the rows from
				// the last load until the response refills it.
				sectionList.setAdapter(conversationsAdapter);
				// Every visit to the section reloads from the server, and that reload also marks
				// any newly arrived rows read.
				loadConversations();
				break;
			case NOTIFICATIONS:
				sectionList.setAdapter(notificationsAdapter);
				loadNotifications();
				break;
			default:
				dashboardFragment = DashboardFragment_.builder().build();
				fragment = dashboardFragment;
				break;
		}

		// The shown fragment is looked up before the transaction starts. With no new fragment it
		// is removed, and if none is shown the frame does not change.
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment shownFragment = fragmentManager.findFragmentById(R.id.content_frame);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (fragment != null) {
			transaction.replace(R.id.content_frame, fragment);
		} else if (shownFragment != null) {
			transaction.remove(shownFragment);
		}
		transaction.commit();

		// The frame and the list are never both visible: a fragment section shows the frame and a
		// list section shows the list.
		contentFrame.setVisibility(fragment != null ? View.VISIBLE : View.GONE);
		sectionList.setVisibility(fragment != null ? View.GONE : View.VISIBLE);
		// Rebuilds the menu so that the new-conversation item follows the section now shown.
		supportInvalidateOptionsMenu();
	}

	private void loadConversations() {
		new GetMyConversationsTask(this, R.layout.view_loading, -1, -1).execute(new DefaultRequestDTO(), new TaskListener<DefaultRequestDTO, GetMyConversationsResponseDTO>() {
			@Override
			public void onServiceResponse(DefaultRequestDTO request, GetMyConversationsResponseDTO response, ResponseInfo responseInfo) {
				// A reply other than 200 leaves the list as it was and shows no message; only a
				// thrown error shows the network toast.
				if (responseInfo.getStatusCode() == 200) {
					conversations.clear();
					conversations.addAll(response.getConversations());
					conversationsAdapter.notifyDataSetChanged();
					// Runs only after the rows are in, because it reads the unread flags from this
					// list.
					markConversationsRead();
				}
			}

			@Override
			public void onServiceError(DefaultRequestDTO request, Exception ex) {
				ToastHelper.showNetworkError(MainActivity.this);
			}
		});
	}

	/**
	 * The rows keep showing as unread until the next load; the server and the count are told now.
	 */
	private void markConversationsRead() {
		List<String> users = new ArrayList<String>();
		for (ConversationDTO conversation : conversations) {
			// Each unread conversation adds its partner's user id as text, so three unread rows
			// send three ids.
			if (!conversation.getReaded()) {
				users.add(String.valueOf(conversation.getWith().getUserId()));
			}
		}
		// With no unread rows, no request is sent and the counts are not reloaded here.
		if (!users.isEmpty()) {
			RequestByListOfUserIds request = new RequestByListOfUserIds();
			request.setUsers(users);
			new MarkConversationReadTask(this).execute(request, new TaskListener<RequestByListOfUserIds, DefaultResponseDTO>() {
				@Override
				public void onServiceResponse(RequestByListOfUserIds request, DefaultResponseDTO response, ResponseInfo responseInfo) {
					// Any reply, whatever its status, reloads the counts; a failure leaves them as
					// they were.
					loadStats();
				}

				@Override
				public void onServiceError(RequestByListOfUserIds request, Exception ex) {
				}
			});
		}
	}

	private void loadNotifications() {
		new GetNotificationsTask(this, R.layout.view_loading, -1, -1).execute(new DefaultRequestDTO(), new TaskListener<DefaultRequestDTO, GetNotificationsResponseDTO>() {
			@Override
			public void onServiceResponse(DefaultRequestDTO request, GetNotificationsResponseDTO response, ResponseInfo responseInfo) {
				// As with conversations, only a 200 reply refills the list, and the unread
				// notifications are then marked.
				if (responseInfo.getStatusCode() == 200) {
					notifications.clear();
					notifications.addAll(response.getNotifications());
					notificationsAdapter.notifyDataSetChanged();
					markNotificationsRead();
				}
			}

			@Override
			public void onServiceError(DefaultRequestDTO request, Exception ex) {
				ToastHelper.showNetworkError(MainActivity.this);
			}
		});
	}

	/**
	 * As with conversations, the rows keep showing as unread until the next load.
	 */
	private void markNotificationsRead() {
		List<String> ids = new ArrayList<String>();
		for (NotificationDTO notification : notifications) {
			// Collects only the ids of unread notifications, so rows already read are not sent
			// again.
			if (!notification.getReaded()) {
				ids.add(String.valueOf(notification.getNotificationId()));
			}
		}
		if (!ids.isEmpty()) {
			RequestByListOfNotificationsIds request = new RequestByListOfNotificationsIds();
			request.setNotifications(ids);
			new MarkNotificationReadTask(this).execute(request, new TaskListener<RequestByListOfNotificationsIds, DefaultResponseDTO>() {
				@Override
				public void onServiceResponse(RequestByListOfNotificationsIds request, DefaultResponseDTO response, ResponseInfo responseInfo) {
					loadStats();
				}

				@Override
				public void onServiceError(RequestByListOfNotificationsIds request, Exception ex) {
				}
			});
		}
	}

	/**
	 * Refreshes both unread counts; each rebuilds the menu when it arrives.
	 */
	private void loadStats() {
		// The two requests run independently and may finish in either order. Each one updates its
		// own count and rebuilds the menu, and a failure keeps the old count.
		new GetNotificationStatsTask(this).execute(new DefaultRequestDTO(), new TaskListener<DefaultRequestDTO, GetNotificationStatsResponseDTO>() {
			@Override
			public void onServiceResponse(DefaultRequestDTO request, GetNotificationStatsResponseDTO response, ResponseInfo responseInfo) {
				if (responseInfo.getStatusCode() == 200) {
					numNotifications = response.getNumNotifications();
					supportInvalidateOptionsMenu();
				}
			}

			@Override
			public void onServiceError(DefaultRequestDTO request, Exception ex) {
			}
		});
		new GetConversationStatsTask(this).execute(new DefaultRequestDTO(), new TaskListener<DefaultRequestDTO, GetConversationStatsResponseDTO>() {
			@Override
			public void onServiceResponse(DefaultRequestDTO request, GetConversationStatsResponseDTO response, ResponseInfo responseInfo) {
				if (responseInfo.getStatusCode() == 200) {
					numConversations = response.getNumConversations();
					supportInvalidateOptionsMenu();
				}
			}

			@Override
			public void onServiceError(DefaultRequestDTO request, Exception ex) {
			}
		});
	}

	/**
	 * The listener is set before show, so the dialog's choices lead to WhatsApp sharing or to the
	 * Facebook invite screen.
	 */
	private void showInviteDialog() {
		InviteDialogFragment inviteDialog = new InviteDialogFragment();
		inviteDialog.setInviteDialogListener(new InviteDialogFragment.InviteDialogListener() {
			@Override
			public void onInviteWhatsapp() {
				WhatsappLogic.shareApp(MainActivity.this);
			}

			@Override
			public void onInviteFacebook() {
				FacebookInviteFriendsActivity_.intent(MainActivity.this).start();
			}
		});
		inviteDialog.show(getSupportFragmentManager(), "inviteDialog");
	}
}
