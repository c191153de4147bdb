package com.selnelor.tv;

public final class Manifest {
    public final static class permission {
        /**
         * Permission name strings used for push messaging.
         */
        public static final String C2D_MESSAGE = "com.fanxin.app.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.fanxin.app.permission.MIPUSH_RECEIVE";
        /** Signature permission of the manifest: only this app may send or receive the chat broadcast. */
        public static final String CHAT = "com.selnelor.tv.permission.CHAT";
    }
}
