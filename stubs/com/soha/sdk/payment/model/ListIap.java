// Stand-in for the game SDK's product list (not served here).
package com.soha.sdk.payment.model;

import java.util.List;

public class ListIap {
    private List<IapItem> data;

    public List<IapItem> getData() {
        return data;
    }
}
