// Stand-in for the game SDK's in-app product (not served here).
package com.soha.sdk.payment.model;

public class IapItem {
    private String order_info;
    private String point;
    private String price;
    private String image;

    public String getOrder_info() {
        return order_info;
    }

    public String getPoint() {
        return point;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }
}
