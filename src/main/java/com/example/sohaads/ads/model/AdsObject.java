/*
 * Filled from the init JSON, so field names keep the JSON's snake_case keys. In the tests, status
 * is "production" or "testing", code names the network, link_ads is the admicro page and
 * rewarded_video is the unit or placement id.
 */
package com.example.sohaads.ads.model;

/**
 * One ad network of the init data: its code, the mode (status), and its ids or ad link.
 */
public class AdsObject {
    private String status;
    private String code;
    private String link_ads;
    private String id_app;
    private IdAds id_ads;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getLink_ads() {
        return link_ads;
    }

    public String getId_app() {
        return id_app;
    }

    public IdAds getId_ads() {
        return id_ads;
    }

    public static class IdAds {
        private String rewarded_video;

        public String getRewarded_video() {
            return rewarded_video;
        }
    }
}
