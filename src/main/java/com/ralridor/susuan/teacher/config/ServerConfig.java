/*
 * Defines three server environments, each tagged with a one-letter code, and reports whether the
 * fixed ServerEnvs.SERVER choice is TEST.
 */
package com.ralridor.susuan.teacher.config;

final class ServerConfig {

    public enum ServerEnv {
        TEST("t"),

        PRE_REL("p"),

        REL("r");

        ServerEnv(String tag) {
            this.tag = tag;
        }

        String tag;
    }

    public static boolean testServer() {
        return ServerEnvs.SERVER == ServerEnv.TEST;
    }
}
