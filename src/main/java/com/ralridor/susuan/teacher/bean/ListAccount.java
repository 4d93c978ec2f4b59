package com.ralridor.susuan.teacher.bean;

import java.util.List;

/**
 * The reply of the friend list request (URL_LIST).
 * Parsed with Gson, so field names equal the JSON keys.
 */
public class ListAccount {
    /**
     * The friends' uuids.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
