// Stand-in for the game SDK's saved login (not served here).
package com.soha.sdk.login.model;

public class SohaLoginResult {
    private String accessToken;

    public SohaLoginResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
