package com.ralridor.susuan.teacher.bean;

/**
 * The data of the head image upload reply (image/userHeaderUpLoad).
 */
public class HeadImgBean {
    /**
     * URL of the uploaded image.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
