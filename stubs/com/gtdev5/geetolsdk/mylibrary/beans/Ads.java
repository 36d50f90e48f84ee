// Stand-in for the app's backend SDK (not served): one ad of the app data, as Gson reads it.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Ads {
    private String img;

    public String getImg() {
        return img;
    }
}
