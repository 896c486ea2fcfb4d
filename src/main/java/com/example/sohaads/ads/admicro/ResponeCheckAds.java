/*
 * Carries only the numeric code of the check's JSON answer.
 */
package com.example.sohaads.ads.admicro;

/**
 * The Admicro check's answer: code 200 when an ad is ready.
 */
public class ResponeCheckAds {
    private int code;

    public int getCode() {
        return code;
    }
}
