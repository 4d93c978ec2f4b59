/*
 * Declares a provide entry point whose body is empty, so calling it has no effect.
 */
package com.ralridor.susuan.teacher.config;

public class ExtraOptions {
    public static void provide() {
    }
}
