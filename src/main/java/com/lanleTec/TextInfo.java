/*
 * A plain holder for one text sticker's settings, with one getter and one setter per field and no
 * checks, copying or derived values, so any range a value needs is kept by whoever fills it.
 * Positions and rotation are floats; sizes, colours, alphas and the remaining settings are ints;
 * text, font name and background drawable are strings.
 */
package com.lanleTec;

/**
 * The values of one text sticker: position, size, text, font, colours,
 * shadow, background and rotation. Passed between the editor and StickerTextView.
 */
public class TextInfo {
    /**
     * These fields are package-private, so any class in com.lanleTec can read and write them
     * directly and skip the accessors. Until they are set they keep the Java defaults, 0 for
     * numbers and null for the three strings, so code that reads text, fontName or bgDrawable has
     * to allow for null.
     */
    float xPos;
    float yPos;
    int width;
    int height;
    String text;
    String fontName;
    int textColor;
    /**
     * textColorPos and gradientPos are plain ints stored beside the colour values; nothing in this
     * class ties them to textColor or to any list.
     */
    int textColorPos;
    int textAlpha;
    int shadowColor;
    int shadowProg;
    int bgColor;
    String bgDrawable;
    int bgAlpha;
    /**
     * Stored exactly as given, with no wrapping into a range, so 370 and 10 stay different values
     * here.
     */
    float rotation;
    int cornerRadius;
    int gradientPos;

    public float getXPos() {
        return xPos;
    }

    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    public float getYPos() {
        return yPos;
    }

    public void setYPos(float yPos) {
        this.yPos = yPos;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColorPos() {
        return textColorPos;
    }

    public void setTextColorPos(int textColorPos) {
        this.textColorPos = textColorPos;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getGradientPos() {
        return gradientPos;
    }

    public void setGradientPos(int gradientPos) {
        this.gradientPos = gradientPos;
    }
}
