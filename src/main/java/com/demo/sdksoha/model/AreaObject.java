/*
 * Holds one server of the downloaded list. roles starts empty, so an area whose data never sets it
 * yields an empty list rather than null.
 */
package com.demo.sdksoha.model;

import java.util.ArrayList;

/**
 * One game server of the server list JSON, with the player's roles on it.
 */
public class AreaObject {
    private int areaId;
    private String areaName;
    private ArrayList<RolesObject> roles = new ArrayList<>();

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public ArrayList<RolesObject> getRoles() {
        return roles;
    }
}
