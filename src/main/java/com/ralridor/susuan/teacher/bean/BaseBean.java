/*
 * A generic holder that a JSON parser fills with one reply, where T is the type of its data part;
 * it has getters only.
 */
package com.ralridor.susuan.teacher.bean;

/**
 * The backend's reply envelope: {"success", "code", "msg", "data"}.
 */
public class BaseBean<T> {
    private boolean success;
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
