/*
 * Holds LiveData for a sale guide page: the description to show, the list of sale contents, and
 * the current content. setSaleGuide sets the description from the guide. getContentData loads the
 * contents from the server on first need and selects the first one. chooseLabels sends the
 * selected labels, then the chosen services, and applies the returned SPU detail to the current
 * content. applyContent shows the chosen product's description when it has one, otherwise it falls
 * back to the guide. saleGuide must be set before getContentData makes a request, because the
 * request uses its sale center id.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.salecenter.SaleCenterApi;
import com.vallenix.android.business.salecenter.data.ContentSPUDetail;
import com.vallenix.android.business.salecenter.data.ContentSummary;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.CustomerRequest;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.business.salecenter.data.LabelRequest;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.business.salecenter.data.ProductDescription;
import com.vallenix.android.business.salecenter.data.SPULabel;
import com.vallenix.android.business.salecenter.data.SPULabelGroup;
import com.vallenix.android.business.salecenter.data.SaleContent;
import com.vallenix.android.business.salecenter.data.SalesViewDescription;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.RspObserver;

import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SaleGuideViewModel extends BaseViewModel {

    /**
     * Written only through updateDescription, which skips values that checkSame finds equal.
     */
    private MutableLiveData<SalesViewDescription> descriptionData = new MutableLiveData<>();
    private MutableLiveData<List<SaleContent>> contentsData = new MutableLiveData<>();
    private MutableLiveData<SaleContent> contentData = new MutableLiveData<>();

    public static MutableLiveData<List<SaleContent>> contentsDataOf(SaleGuideViewModel viewModel) {
        return viewModel.contentsData;
    }

    /**
     * Lets anonymous observers reach the private applyContent.
     */
    public static void applyContentFrom(SaleGuideViewModel viewModel, SaleContent content) {
        viewModel.applyContent(content);
    }

    /**
     * The product description is preferred. fillGuideSummary changes it in place before it is
     * published. Precondition: saleGuide is non-null.
     */
    public void setSaleGuide(GuideCenter.SaleGuide saleGuide) {
        this.saleGuide = saleGuide;
        if (saleGuide.getProductDescription() != null) {
            fillGuideSummary(saleGuide);
            updateDescription(saleGuide.getProductDescription());
        } else {
            updateDescription(saleGuide.getContentDescription());
        }
    }

    public GuideCenter.SaleGuide getSaleGuide() {
        return saleGuide;
    }

    private GuideCenter.SaleGuide saleGuide;

    private void updateDescription(SalesViewDescription salesViewDescription) {
        // The first value is set even if it is null. After that, a null or equal description does
        // not notify observers.
        if (descriptionData.getValue() == null) {
            descriptionData.setValue(salesViewDescription);
        } else {
            if (salesViewDescription != null && !descriptionData.getValue().checkSame(salesViewDescription)) {
                descriptionData.setValue(salesViewDescription);
            }
        }
    }


    public MutableLiveData<SalesViewDescription> getDescriptionData() {
        return descriptionData;
    }

    public MutableLiveData<List<SaleContent>> getContentsData() {
        return contentsData;
    }

    public void setContent(SaleContent content) {
        // contentData is set here before applyContent, and applyContent sets it again at its end.
        contentData.setValue(content);
        applyContent(content);
    }

    public LiveData<SaleContent> getContentData(boolean skipRequest) {
        // With skipRequest true, or once a content exists, the current LiveData is returned with
        // no request.
        if (!skipRequest && contentData.getValue() == null) {
            SaleCenterApi.createApi().getSaleContents(saleGuide.getSaleCenter().getId()).subscribe(
                    new RspObserver<List<SaleContent>>() {
                        @Override
                        public void onRspSuccess(List<SaleContent> contentList) {
                            // For a null or empty list, a toast is shown and contentData stays as
                            // it was.
                            if (CollectionUtils2.isEmpty(contentList)) {
                                ToastUtils.showShort("商品数据不存在");
                                return;
                            }
                            contentsDataOf(SaleGuideViewModel.this).setValue(contentList);
                            // The first content is selected by default.
                            setContent(contentList.get(0));
                        }
                    }
            );
        }
        return contentData;
    }

    public void chooseLabels(Collection<SPULabel> selectedLabels) {
        SaleContent content = contentData.getValue();
        // With no current content, nothing is sent.
        if (content == null) {
            return;
        }
        List<SPULabel> spuLabels = new LinkedList<>();
        List<CustomerRequest.ChosenService> chosenServices = new LinkedList<>();

        for (SPULabel spuLabel : selectedLabels) {
            // Custom labels become ChosenService entries, using the service type of their customer
            // service and the id of their chosen option. All other labels go into the
            // LabelRequest.
            if (spuLabel instanceof Customer.CustomSPULabel) {
                CustomerRequest.ChosenService chosenService = new CustomerRequest.ChosenService();
                Customer.CustomSPULabel customSPULabel = (Customer.CustomSPULabel) spuLabel;
                chosenService.setServiceType(customSPULabel.getCustomerService().getServiceType());
                chosenService.setServiceId(customSPULabel.getServiceOption().getId());
                chosenServices.add(chosenService);
            } else {
                spuLabels.add(spuLabel);
            }
        }

        LabelRequest labelRequest = new LabelRequest();
        labelRequest.setLabels(spuLabels);

        // The SPU detail from the first response is carried to the final observer here, because
        // the flatMap result only carries the Customer.
        AtomicReference<ContentSPUDetail> reference = new AtomicReference<>();
        SaleCenterApi api = SaleCenterApi.createApi();
        // chooseService uses the product id and type of the content chosen by chooseSPU. If
        // chooseSPU fails, chooseService is never called.
        api.chooseSPU(content.getContentSPUDetail().getId(), labelRequest).flatMap(rsp ->
                chooseService(reference, chosenServices, api, rsp))
                .subscribe(new ApiObserver<BaseRsp<Customer>>() {
                    @Override
                    public void onData(BaseRsp<Customer> data) {
                        // The customer is attached to the new SPU detail, that detail replaces the
                        // content's detail, and then applyContent publishes the result again.
                        reference.get().setCustomer(data.getData());
                        content.setContentSPUDetail(reference.get());
                        applyContentFrom(SaleGuideViewModel.this, content);
                    }
                });
    }

    /**
     * Declared to throw Exception so it fits the flatMap function. Precondition: rsp.getData() is
     * non-null.
     */
    private static ObservableSource<BaseRsp<Customer>> chooseService(AtomicReference<ContentSPUDetail> reference, List<CustomerRequest.ChosenService> chosenServices, SaleCenterApi api, BaseRsp<ContentSPUDetail> rsp) throws Exception {
        reference.set(rsp.getData());
        Product product = rsp.getData().getChosenContent();
        return api.chooseService(CustomerRequest.create(product.getProductId(),
                product.getContentType(),
                chosenServices));
    }

    private void applyContent(SaleContent content) {
        ContentSPUDetail spu = content.getContentSPUDetail();
        // The chosen branch needs the flag, a chosen content, and at least one of its two
        // descriptions.
        if (spu.isHasUserChosenContent() && spu.getChosenContent() != null &&
                (spu.getChosenContent().getContentDescription() != null ||
                        spu.getChosenContent().getProductDescription() != null)) {
            Product chosenContent = spu.getChosenContent();

            // As in setSaleGuide, a product description wins over a content description.
            if (chosenContent.getProductDescription() != null) {
                fillChosenLabels(spu);
                updateDescription(chosenContent.getProductDescription());
            } else {
                updateDescription(chosenContent.getContentDescription());
            }
        } else {
            // reset guide
            if (saleGuide != null) {
                // re-applied
                setSaleGuide(saleGuide);
            }
        }
        // The content is published after the description has been updated.
        contentData.setValue(content);
    }

    /**
     * Fills the guide's product description in place. The summary comes from the default content,
     * and the title tags come from the SPU title plus each label group's title.
     */
    private static void fillGuideSummary(GuideCenter.SaleGuide saleGuide) {
        if (saleGuide != null &&
                saleGuide.getProductDescription() != null &&
                saleGuide.getSaleCenter() != null &&
                saleGuide.getSaleCenter().saleContent != null &&
                saleGuide.getSaleCenter().saleContent.getContentSPUSummary() != null) {

            ProductDescription productDescription = saleGuide.getProductDescription();

            GuideCenter.SaleContentExt.ContentSPUSummary spuSummary = saleGuide.getSaleCenter().saleContent.getContentSPUSummary();

            productDescription.setContentSummary(spuSummary.getDefaultContent());

            List<String> tags = new ArrayList<>();
            for (SPULabelGroup labelGroup : spuSummary.getLabels()) {
                tags.add(labelGroup.getLabelTitle());
            }

            ProductDescription.TitleTags titleTags = new ProductDescription.TitleTags(spuSummary.getTitle(), tags, true);
            productDescription.setTitleTags(titleTags);
        }
    }

    /**
     * Fills the chosen product's description in place. The summary is built from its content type
     * and product id, and the tags from each chosen label's value. With no chosen labels, the
     * existing title tags are kept.
     */
    private static void fillChosenLabels(ContentSPUDetail spu) {
        if (spu == null) {
            return;
        }
        if (spu.getChosenContent() == null) {
            return;
        }
        if (spu.getChosenContent().getProductDescription() == null) {
            return;
        }
        Product chosenContent = spu.getChosenContent();
        ProductDescription productDescription = chosenContent.getProductDescription();
        productDescription.setContentSummary(new ContentSummary(chosenContent.getContentType(),
                chosenContent.getProductId()));
        if (!CollectionUtils2.isEmpty(spu.getChosenContentLabels())) {
            List<String> tags = new ArrayList<>();
            for (SPULabel label : spu.getChosenContentLabels()) {
                tags.add(label.getLabelValue());
            }
            ProductDescription.TitleTags titleTags = new ProductDescription.TitleTags(chosenContent.getTitle(), tags, false);
            productDescription.setTitleTags(titleTags);
        }
    }
}
