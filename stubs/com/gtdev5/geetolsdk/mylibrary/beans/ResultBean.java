// Stand-in for the app's backend SDK (not served): a plain server answer (code, msg, issucc), as Gson reads it.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class ResultBean {
    private String code;
    private String msg;
    private boolean issucc;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isIssucc() {
        return issucc;
    }
}
