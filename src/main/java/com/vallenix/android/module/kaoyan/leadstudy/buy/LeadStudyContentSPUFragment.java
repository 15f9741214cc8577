/*
 * Sale-center content fragment for lead study that reuses the base SPU layout but hides its hint
 * group, and carries a product id. newInstance is the factory that packs every input into the
 * arguments Bundle.
 */
package com.vallenix.android.module.kaoyan.leadstudy.buy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.kaoyan.common.salecenter.KYBaseContentSPUFragment;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.JsonUtils3;
import unnamed.ViewBinder;

public class LeadStudyContentSPUFragment extends KYBaseContentSPUFragment {

    @RequestParam
    private int productId;

    /**
     * The sale guide is stored as a JSON string. faqUrl is left out entirely when null, so the key
     * is absent rather than mapped to null. productId is stored under the same name as the
     * annotated field.
     */
    static LeadStudyContentSPUFragment newInstance(GuideCenter.SaleGuide saleGuide,
                                                   String payUrl, String faqUrl, int productId) {
        Bundle args = new Bundle();
        args.putString("saleGuide", JsonUtils3.toJson(saleGuide));
        args.putString("payUrl", payUrl);
        if (faqUrl != null) {
            args.putString("faqUrl", faqUrl);
        }
        args.putInt("productId", productId);
        LeadStudyContentSPUFragment fragment = new LeadStudyContentSPUFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = super.createContentView(inflater, container, savedInstanceState);
        new ViewBinder(view).setVisible(R.id.hint_group, false);
        return view;
    }

}
