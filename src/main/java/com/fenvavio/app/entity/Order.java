/*
 * A serializable order record with plain getters, plus platformWithId. That method builds a short
 * display label from the order's platform, mark name and platform-side number.
 */
package com.fenvavio.app.entity;

import com.fenvavio.app.util.Cts;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    private String address;
    private String line_additional;

    private String mobile;
    private String userName;
    private String remark;
    private String expectTimeStrInList;
    private String expectTime;
    private String orderTime;
    private String dayId;   //系统单号
    private String platform_dayId;  //平台单号
    private String platform_oid;  //订单ID
    private String es_mark_name;  //饿百等标记
    private String direction;  //订单方向
    private String store_name;  //商铺名称
    private int id;
    /**
     * Flag read by isPaidDone, where only the value 1 counts as paid.
     */
    private int paid_done;
    private int platform;    //平台ID
    private int eb_order_from;

    private List<Item> items;

    public boolean isPaidDone() {
        return this.paid_done == 1;
    }

    /**
     * True for null or zero-length input; used so that a missing platform_dayId falls back to
     * platform_oid.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * The label is "(platformName mark#id)". For example, a platform_dayId of "0" with a
     * platform_oid of "98765" and no mark name gives "(name #98765)", where name is whatever
     * Cts.Platform.find returns for the platform.
     */
    public String platformWithId() {
        // A null, empty or "0" platform_dayId counts as absent, so the platform_oid is shown
        // instead.
        String id = isEmpty(this.getPlatform_dayId()) || "0".equals(this.getPlatform_dayId())
                ? this.getPlatform_oid() : this.getPlatform_dayId();
        // For Cts.PLAT_JDDJ, an id longer than 8 characters is blanked, leaving just "#" at the
        // end of the label.
        if (this.getPlatform() == Cts.PLAT_JDDJ.id && id != null && id.length() > 8) {
            //京东平台订单ID太长，不显示
            id = "";
        }
        // A null mark name becomes "" and is trimmed, so the label never contains the text "null"
        // and has no stray padding before "#".
        String markName = this.getEs_mark_name() == null ? "" : this.getEs_mark_name();
        markName = markName.trim();
        // A Cts.PLAT_BD order with eb_order_from equal to 2 is labelled with the Cts.PLAT_ELEME
        // platform name instead of its own.
        if (this.getPlatform() == Cts.PLAT_BD.id && this.getEb_order_from() == 2) {
            return String.format("(%s %s#%s)", Cts.Platform.find(Cts.PLAT_ELEME.id).name, markName, id);
        } else {
            return String.format("(%s %s#%s)", Cts.Platform.find(this.getPlatform()).name, markName, id);
        }
    }


    public int getEb_order_from() {
        return eb_order_from;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getDayId() {
        return dayId;
    }

    public String getPlatform_dayId() {
        return platform_dayId;
    }

    public String getPlatform_oid() {
        return platform_oid;
    }

    public int getPlatform() {
        return platform;
    }

    public String getEs_mark_name() {
        return es_mark_name;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddress() {
        return address;
    }

    public String getExpectTimeStrInList() {
        return expectTimeStrInList;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getLine_additional() {
        return line_additional;
    }

    public String getDirection() {
        return direction;
    }
}
