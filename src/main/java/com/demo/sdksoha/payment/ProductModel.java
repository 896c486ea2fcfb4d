/*
 * Holds four public text fields for one product, each set once through the constructor.
 */
package com.demo.sdksoha.payment;

public class ProductModel {
    public String orderInfo;
    public String nameProduct;
    public String imageUrl;
    public String price;

    public ProductModel(String orderInfo, String nameProduct, String imageUrl, String price) {
        this.orderInfo = orderInfo;
        this.nameProduct = nameProduct;
        this.imageUrl = imageUrl;
        this.price = price;
    }
}
