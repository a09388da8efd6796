package com.github.paolorotolo.appintro.model;

/**
 * Stand-in for AppIntro's slide description (AppIntro is not served): title, description, image
 * and background colour of one slide.
 */
public class SliderPage {

    public CharSequence title;
    public CharSequence description;
    public int imageDrawable;
    public int bgColor;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
