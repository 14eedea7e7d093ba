package com.britevik.yssd.event;

import com.britevik.yssd.model.AuthenModel;

/**
 * EventBus events about the certification items.
 */
public class CertificationEvent {
    /**
     * The member's certification states were fetched again.
     */
    public static class reloadEvent {
        public AuthenModel authenModel;

        public reloadEvent(AuthenModel authenModel) {
            this.authenModel = authenModel;
        }
    }
}
