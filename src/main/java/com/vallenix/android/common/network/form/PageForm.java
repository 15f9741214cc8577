/*
 * Builds paging parameters; toPage is always sent, and pageSize is sent only with the two-argument
 * constructor.
 */
package com.vallenix.android.common.network.form;

import unnamed.ParamForm;

public class PageForm extends ParamForm {

    private static final String PARAM_TO_PAGE = "toPage";
    private static final String PARAM_PAGE_SIZE = "pageSize";

    public PageForm(int toPage) {
        addParam(PARAM_TO_PAGE, toPage);
    }

    public PageForm(int toPage, int pageSize) {
        addParam(PARAM_TO_PAGE, toPage);
        addParam(PARAM_PAGE_SIZE, pageSize);
    }

}
