package com.vallenix.android.common.network.form;

import unnamed.ParamForm;

/**
 * How an image is to be served: its quality, the widest it may be, and whether the server turns
 * it upright.
 */
public class GetImageForm extends ParamForm {

    public GetImageForm(int quality, int maxWidth, boolean autoRotate) {
        addParam("quality", quality);
        addParam("maxWidth", maxWidth);
        addParam("autoRotate", autoRotate);
    }
}
