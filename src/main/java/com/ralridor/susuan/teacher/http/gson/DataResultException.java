package com.ralridor.susuan.teacher.http.gson;

import java.io.IOException;

/**
 * A reply whose "success" is false, with its code and msg.
 */
public class DataResultException extends IOException {
    private final int code;
    private final String msg;

    public DataResultException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
