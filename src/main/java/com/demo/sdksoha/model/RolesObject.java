/*
 * Holds one role's id, name and level, which MainActivity reads to label the chosen character.
 */
package com.demo.sdksoha.model;

/**
 * One role (character) of the player on a server.
 */
public class RolesObject {
    private int roleId;
    private String roleName;
    private int roleLevel;

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }
}
