package com.britevik.yssd.event;

import com.britevik.yssd.model.UserModel;

/**
 * EventBus events about the member.
 */
public class UserEvent {
    /**
     * The member logged in or out.
     */
    public static class loginEvent {
    }

    /**
     * A new member registered.
     */
    public static class registerEvent {
    }

    /**
     * The profile was fetched again; userModel is null when there is none.
     */
    public static class updateUserInfoEvent {
        public UserModel userModel;

        public updateUserInfoEvent(UserModel userModel) {
            this.userModel = userModel;
        }
    }
}
