/*
 * Singleton notification logic that reuses the base fetch, then reorders the returned
 * notifications newest first before handing the response back.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseNotificationLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetNotificationsResponseDTO;
import com.torrodex.sportmeeting.model.dto.NotificationDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.ResponseInfo;

import java.util.Collections;
import java.util.Comparator;

/**
 * Lógica NotificationLogic
 */
public class NotificationLogic extends BaseNotificationLogic {

    // Hacer la clase Singleton
	private NotificationLogic() {	}

    // Instancia para el Singleton
	public static NotificationLogic getInstance() {
		// Holder idiom: the instance is created on the first call, and class initialization runs
		// that creation once, even across threads.
		return NotificationHolder.instance;
	}

    // Implementación Singleton
	private static class NotificationHolder {

		public static final NotificationLogic instance = new NotificationLogic();
	}

    @Override
    public GetNotificationsResponseDTO getNotifications(DefaultRequestDTO defaultRequestDTO, ResponseInfo responseInfo) throws ServiceException {

        GetNotificationsResponseDTO responseDTO = super.getNotifications(defaultRequestDTO, responseInfo);
        // Sorts the list in place, so callers get the reordered list inside the same DTO.
        Collections.sort(responseDTO.getNotifications(), new Comparator<NotificationDTO>() {

            @Override
            public int compare(NotificationDTO lhs, NotificationDTO rhs) {

                // Larger timestamps sort first: times 200 and 100 compare as -1, which puts 200
                // ahead. Equal times return 0, and because Collections.sort is stable they keep
                // the base order.
                return lhs.getTimeInMillis() == rhs.getTimeInMillis()? 0: lhs.getTimeInMillis() > rhs.getTimeInMillis()? -1: 1;
            }
        });

        return responseDTO;
    }
}
