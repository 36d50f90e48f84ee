// Stand-in for the app's backend SDK (not served): the app data (switches, share address, config,
// ads, plans, VIP record), as Gson reads it and DataSaveUtils keeps it.
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

public class UpdateBean {
    private boolean issucc;
    private String share_url;
    private Config config;
    private List<Swt> swt;
    private List<Ads> ads;
    private List<Gds> gds;
    private Vip vip;

    public boolean getIssucc() {
        return issucc;
    }

    public String getShare_url() {
        return share_url;
    }

    public Config getConfig() {
        return config;
    }

    public List<Swt> getSwt() {
        return swt;
    }

    public List<Ads> getAds() {
        return ads;
    }

    public List<Gds> getGds() {
        return gds;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    public static class Config {
        private String wxid;

        public String getWxid() {
            return wxid;
        }
    }

    /** The VIP record: its expiry time as the screens show it. */
    public static class Vip {
        private String time;

        public Vip(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }
    }
}
