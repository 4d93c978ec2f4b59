package com.ralridor.susuan.teacher.session;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;

/**
 * Opens chat sessions. The chat screens belong to the IM service, so a session is handed to it
 * by its id: a person's IM account is their user uuid, a class group's IM team is its teamId.
 */
public class SessionHelper {

    /** Opens the one-to-one chat with the user whose IM account is account. */
    public static void startP2PSession(Context context, String account) {
        NIMClient.openSession("p2p:" + account);
    }

    /** Opens the group chat of the IM team teamId. */
    public static void startTeamSession(Context context, String teamId) {
        NIMClient.openSession("team:" + teamId);
    }
}
