/*
 * A payment screen for a training camp that receives the product sets through route parameters and
 * picks an initial set and product. It builds a product-set view that the base pay activity uses
 * as its order provider. Selection changes flow back from that view through listener callbacks
 * into two fields. The exam-select dialog reads those fields, and its choice is written onto the
 * selected set's exam contents before the view is redrawn.
 */
package com.vallenix.android.training_camp.buy.pay;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.vallenix.android.module.pay.activity.base_new.BasePaySlideActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.training_camp.buy.data.ProductSet;

import java.util.List;

import unnamed.CampProductSetView;
import unnamed.CollectionUtils;
import unnamed.CourseStatLogger;
import unnamed.DimenUtils;
import unnamed.EventLogger;
import unnamed.ExamSelectDialog;
import io.reactivex.Observable;
import unnamed.PayChannelView;
import unnamed.PayNavigator;
import unnamed.PayOrderProvider;
import unnamed.PayProductPresenter;
import unnamed.R;
import unnamed.ScreenUtils;

@Route("/camp/pay")
public class CampPayActivity extends BasePaySlideActivity {

    @RequestParam
    private String tiCourse;

    @RequestParam
    private List<ProductSet> productSetList;

    /**
     * These two fields are written by initSelection and by the view listener. showExamSelectDialog
     * and selectExamContent read selectedProductSet.
     */
    private ProductSet selectedProductSet;

    private CampProductInfo selectedProductInfo;

    private CampProductSetView productSetView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initSelection needs a non-empty list: with no recommended set it calls get(0).
        initSelection(productSetList);

        CourseStatLogger.log("course", tiCourse);
    }

    @Override
    public boolean isDataLoaded() {
        return !CollectionUtils.isEmpty(productSetList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.camp_pay_activity;
    }

    /**
     * The first recommended set wins, because later sets see a non-null selectedProductSet and are
     * deselected. For example, with [A, B(recommended), C(recommended)], B is selected and A and C
     * are cleared. With no recommended set, A is selected. ProductSet.select runs for every set,
     * but only the chosen set's result is kept.
     */
    protected void initSelection(List<ProductSet> productSetList) {
        for (ProductSet productSet : productSetList) {
            CampProductInfo productInfo = ProductSet.select(productSet, null);
            if (productSet.recommended && selectedProductSet == null) {
                productSet.setSelected(true);
                selectedProductSet = productSet;
                selectedProductInfo = productInfo;
            } else {
                productSet.setSelected(false);
            }
        }
        if (selectedProductSet == null) {
            selectedProductSet = productSetList.get(0);
            selectedProductSet.setSelected(true);
            selectedProductInfo =
                    ProductSet.select(selectedProductSet, null);
        }

    }

    @Override
    public PayOrderProvider createPayHandler(@NonNull PayChannelView payParams) {
        PayProductPresenter payModel = new PayProductPresenter();
        productSetView = new CampProductSetView();
        productSetView.attachStub(contentStub);
        ConstraintLayout rootView = findViewById(R.id.content_container);
        ConstraintSet rootSet = new ConstraintSet();
        rootSet.clone(rootView);
        // The scroll area's height comes from the screen width, not its height. For example, a
        // 1080px-wide screen at density 3 gives 1080 - 450 = 630px.
        rootSet.constrainHeight(R.id.scroll_view, ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(150.0F));
        rootSet.applyTo(rootView);
        productSetView.init(payModel, this,
                new PayNavigator(this, keCourse, payParams, payModel));

        // The listener is attached after the initial sets are pushed.
        productSetView.setProductSets(productSetList);
        // These callbacks only record the user's choice; they do not redraw anything.
        productSetView.setListener(new CampProductSetView.Listener() {
            @Override
            public void onProductSetSelected(ProductSet productSet) {
                selectedProductSet = productSet;
            }

            @Override
            public void onProductInfoSelected(CampProductInfo productInfo) {
                selectedProductInfo = productInfo;
            }

            @Override
            public void onExamSelectClick() {
                showExamSelectDialog();
            }
        });

        return productSetView;
    }

    private void showExamSelectDialog() {
        // The dialog gets selectExamContent as its result callback and the set that is selected
        // when it opens.
        new ExamSelectDialog(getActivity(), getDialogManager(), this::selectExamContent, selectedProductSet).show(this);
    }

    /**
     * fromIterable has no scheduler here, so forEach marks every item synchronously before
     * setProductSets redraws the view. Matching is by reference, so the content passed back must
     * be an instance from this same set's list. Exactly that instance ends up selected and all
     * others are cleared.
     */
    private void selectExamContent(CampExamContent examContent) {
        Observable
                .fromIterable(selectedProductSet.getExamTypeContents())
                .forEach(courseSuiteItem -> markSelected(examContent, courseSuiteItem));
        productSetView.setProductSets(productSetList);
    }

    /**
     * The method declares Exception because it is used as an RxJava Consumer, whose accept method
     * throws Exception.
     */
    private static void markSelected(CampExamContent examContent,
                              CampExamContent courseSuiteItem) throws Exception {
        boolean matches = courseSuiteItem == examContent;
        courseSuiteItem.setSelected(matches);
    }

    @Override
    public void openResultPage() {
        super.openResultPage();

        EventLogger.log(10013245L, "course", tiCourse);
    }

    public void onPayFailed() {
    }

    public void onPayCancel() {
        EventLogger.log(10013244L, "course", tiCourse);
    }

    @Override
    public String getPageName() {
        return "camp.pay";
    }
}
