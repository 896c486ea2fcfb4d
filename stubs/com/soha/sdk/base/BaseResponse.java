// Stand-in for the game SDK's plain server answer (not served here).
package com.soha.sdk.base;

public class BaseResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
