// Stand-in for the app's backend SDK (not served): keeps the app data (UpdateBean) as JSON in
// SpUtils and hands out its parts. VIP is only what saveVip stored; the app itself stores none.
package com.gtdev5.geetolsdk.mylibrary.util;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.Ads;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;

import java.util.ArrayList;
import java.util.List;

public class DataSaveUtils {
    private static final String KEY = "app_update";
    private static final DataSaveUtils INSTANCE = new DataSaveUtils();

    public static DataSaveUtils getInstance() {
        return INSTANCE;
    }

    public void saveAppData(UpdateBean bean) {
        SpUtils.getInstance().putString(KEY, bean == null ? "" : new Gson().toJson(bean));
    }

    /** The kept app data, or an empty bean before any is kept. */
    public UpdateBean getUpdate() {
        UpdateBean bean = GsonUtils.getFromClass(SpUtils.getInstance().getString(KEY), UpdateBean.class);
        return bean != null ? bean : new UpdateBean();
    }

    /** For tests: stores a VIP record expiring at {@code time} (null removes it). */
    public void saveVip(String time) {
        UpdateBean bean = getUpdate();
        bean.setVip(time == null ? null : new UpdateBean.Vip(time));
        saveAppData(bean);
    }

    public boolean isVip() {
        return getUpdate().getVip() != null;
    }

    public UpdateBean.Vip getVip() {
        return getUpdate().getVip();
    }

    public List<Ads> getAllAds() {
        List<Ads> list = getUpdate().getAds();
        return list != null ? list : new ArrayList<Ads>();
    }

    public List<Gds> getAllGds() {
        List<Gds> list = getUpdate().getGds();
        return list != null ? list : new ArrayList<Gds>();
    }

    public List<Swt> getSwt() {
        List<Swt> list = getUpdate().getSwt();
        return list != null ? list : new ArrayList<Swt>();
    }
}
