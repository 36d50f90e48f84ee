// Stand-in for the app's backend SDK (not served): the new-version answer, as Gson reads it.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class GetNewBean {
    private boolean hasnew;
    private String vername;
    private String log;
    private String downurl;

    public boolean isHasnew() {
        return hasnew;
    }

    public String getVername() {
        return vername;
    }

    public String getLog() {
        return log;
    }

    public String getDownurl() {
        return downurl;
    }
}
