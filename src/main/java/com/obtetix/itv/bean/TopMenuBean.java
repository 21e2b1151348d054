/*
 * A serializable holder for one menu entry, made of six strings: an id, a name, a status id with
 * its status text, and two icon values. It is filled either all at once through the six-argument
 * constructor or field by field through the setters.
 */
package com.obtetix.itv.bean;

import java.io.Serializable;

public class TopMenuBean implements Serializable {
    /**
     * The fields are package-private, so classes in this package can read and write them directly
     * without going through the accessors.
     */
    String topmenuId;
    String topmenuName;
    String topmenuStatusId;
    String topmenuStatus;
    String topmenuIcon;
    String topmenuActiveIcon;

    /**
     * Leaves every field null until the setters run, so readers must expect null for any value
     * that was never set.
     */
    public TopMenuBean() {

    }

    /**
     * Every parameter is a String, so passing two arguments in the wrong order still compiles and
     * silently puts values in the wrong fields; keep calls in exactly this order.
     */
    public TopMenuBean(String topmenuId, String topmenuName, String topmenuStatusId, String topmenuStatus, String topmenuIcon, String topmenuActiveIcon) {
        this.topmenuId = topmenuId;
        this.topmenuName = topmenuName;
        this.topmenuStatusId = topmenuStatusId;
        this.topmenuStatus = topmenuStatus;
        this.topmenuIcon = topmenuIcon;
        this.topmenuActiveIcon = topmenuActiveIcon;
    }

    public String getTopmenuId() {
        return topmenuId;
    }

    public void setTopmenuId(String topmenuId) {
        this.topmenuId = topmenuId;
    }

    public String getTopmenuName() {
        return topmenuName;
    }

    public void setTopmenuName(String topmenuName) {
        this.topmenuName = topmenuName;
    }

    public String getTopmenuStatusId() {
        return topmenuStatusId;
    }

    public void setTopmenuStatusId(String topmenuStatusId) {
        this.topmenuStatusId = topmenuStatusId;
    }

    public String getTopmenuStatus() {
        return topmenuStatus;
    }

    public void setTopmenuStatus(String topmenuStatus) {
        this.topmenuStatus = topmenuStatus;
    }

    public String getTopmenuIcon() {
        return topmenuIcon;
    }

    public void setTopmenuIcon(String topmenuIcon) {
        this.topmenuIcon = topmenuIcon;
    }

    public String getTopmenuActiveIcon() {
        return topmenuActiveIcon;
    }

    public void setTopmenuActiveIcon(String topmenuActiveIcon) {
        this.topmenuActiveIcon = topmenuActiveIcon;
    }
}
