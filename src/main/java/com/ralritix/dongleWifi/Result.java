package com.ralritix.dongleWifi;

/**
 * One found network: a dongle (type 0) from the phone's scan, or an access point from the
 * dongle's scan.
 */
public class Result {
    private String name;
    private String singalLevel;
    private String security;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSingalLevel() {
        return singalLevel;
    }

    public void setSingalLevel(String singalLevel) {
        this.singalLevel = singalLevel;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Same network: same name and type. */
    public boolean compare(Result other) {
        return other != null && type == other.type && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public String toString() {
        return name + "(" + singalLevel + ")";
    }
}
