/*
 * Data maps the list_cfa array. The tests store a bare object with that key under the init
 * preference.
 */
package com.example.sohaads.ads.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The game SDK's init answer; its data, stored under "PREF_RESPONSE_INIT_DATA", lists the ad
 * networks in the order they are tried.
 */
public class ResponseInit {

    public static class Data {
        @SerializedName("list_cfa")
        private List<AdsObject> listCfa;

        public List<AdsObject> getListCfa() {
            return listCfa;
        }
    }
}
