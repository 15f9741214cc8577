package com.vallenix.android.common.ubb.renderer;

/** Link text: drawn underlined in the link colour; a click opens the url. */
public class FUrlSpan extends FTextSpan {

    private final String url;

    public FUrlSpan(String text, String url) {
        super(text, false, false, true, UbbConst.URL_TEXT_COLOR);
        this.url = url;
    }

    @Override
    public FTextSpan sub(int start, int end) {
        return new FUrlSpan(getText().substring(start, end), url);
    }

    public String getUrl() {
        return url;
    }
}
