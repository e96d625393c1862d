/*
 * Holds one display item: a text, a price kept as a string, and two Integer values for images and
 * a gradient. The Integer fields read null until their setters are called.
 */
package com.valbedor.callscreenos10.gs;

public class ItemsNoAds {
    private String Text;
    private String Price;
    private Integer Images;
    private Integer Gradient;

    public Integer getGradient() {
        return Gradient;
    }

    public Integer getImages() {
        return Images;
    }

    public String getPrice() {
        return Price;
    }

    public String getText() {
        return Text;
    }

    public void setGradient(Integer gradient) {
        Gradient = gradient;
    }

    public void setImages(Integer images) {
        Images = images;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setText(String text) {
        Text = text;
    }
}
