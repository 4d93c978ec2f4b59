/*
 * Picks the API base address from the fixed server environment: the test host when ServerConfig
 * reports TEST, otherwise the release host. Chat-room calls add "chatroom/" to that base.
 */
package com.ralridor.susuan.teacher.config;

/**
 * App Server 地址配置
 */
public class DemoServers {

    private static final String API_SERVER = "https://app.netease.im/api/";

    private static final String API_SERVER_TEST = "https://apptest.netease.im/api/";

    public static final String apiServer() {
        return ServerConfig.testServer() ? API_SERVER_TEST : API_SERVER;
    }

    public static final String chatRoomAPIServer() {
        return apiServer() + "chatroom/";
    }
}
