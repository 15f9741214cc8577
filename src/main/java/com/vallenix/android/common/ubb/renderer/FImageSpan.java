package com.vallenix.android.common.ubb.renderer;

/** An image of the text ("[img=WxH]id[/img]"), sized by the markup until its bitmap loads. */
public class FImageSpan extends FBitmapGlyph {

    private final String imageId;

    public FImageSpan(String imageId, int width, int height) {
        super(width, height);
        this.imageId = imageId;
    }

    public String getImageId() {
        return imageId;
    }

    @Override
    public String getText(int from, int to) {
        return "";
    }
}
