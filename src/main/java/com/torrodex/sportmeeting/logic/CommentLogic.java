/*
 * Exposes the inherited comment operations through one instance, created lazily on the first
 * getInstance call, plus two privacy string constants; the private one's value is "PROPOSAL".
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.logic.base.BaseCommentLogic;

public class CommentLogic extends BaseCommentLogic {

	private CommentLogic() {

	}

	public static CommentLogic getInstance() {
		return CommentHolder.instance;
	}

	private static class CommentHolder {
		public static final CommentLogic instance = new CommentLogic();
	}

	public static final String PRIVACY_PUBLIC = "PUBLIC";
	public static final String PRIVACY_PRIVATE = "PROPOSAL";

}
