/*
 * Fixes the server environment when the app is built; with REL, testServer() returns false.
 */
package com.ralridor.susuan.teacher.config;

final class ServerEnvs {

    static final ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL; // 正式服务器
}
