/*
 * Builds purchase requests for a lecture. createUnpaidOrder wraps one product, plus any chosen
 * customer-service options, into a RequestOrder and sends it to checkUnPaidOrder.
 * getLectureSaleProduct fetches the lecture's sale detail and turns a successful response into a
 * Product. The agreement flag and id are only stored here for callers to read back.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.ke.pay.LecturePayApis;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * 讲座购买：检查未支付订单、获取售卖商品信息
 */
public class LecturePayHelper extends BasePayViewModel {

	// The agreement the user signed on this page: whether it is signed, and its id (0 for none).
	private boolean agreementSigned;
	private long agreementId;

	public LecturePayHelper(PayPresenter payPresenter) {
		super(payPresenter);
	}

	public void setAgreement(boolean signed, Long agreementId) {
		this.agreementSigned = signed;
		// A null id is stored as 0.
		this.agreementId = agreementId == null ? 0 : agreementId;
	}

	public boolean isAgreementSigned() {
		return agreementSigned;
	}

	public long getAgreementId() {
		return agreementId;
	}

	public Observable<BaseRsp<UnPaidOrder>> createUnpaidOrder(String prefix, long productId, List<Customer.CustomerServiceOption> customerServiceOptions) {
		RequestOrder order = new RequestOrder();

		RequestOrder.Item item = new RequestOrder.Item();
		// The main product goes in with content type 0 and quantity 1.
		item.setContentType(0);
		item.setProductId(productId);
		item.setQuantity(1);

		List<RequestOrder.Item> items = null;
		if (CollectionUtils2.isNotEmpty(customerServiceOptions)) {
			items = new ArrayList<>();
			// Each option becomes an affiliated item with its own content type and id and quantity
			// 1. For example, two options give one main item carrying two affiliated items, and a
			// null or empty option list gives none.
			for (Customer.CustomerServiceOption option : customerServiceOptions) {
				RequestOrder.Item affiliatedItem = new RequestOrder.Item();
				affiliatedItem.setContentType(option.getOrderContent().getContentType());
				affiliatedItem.setProductId(option.getOrderContent().getContentId());
				affiliatedItem.setQuantity(1);
				items.add(affiliatedItem);
			}
			if (!CollectionUtils2.isEmpty(items)) {
				item.setAffiliatedItems(items);
			}
		}

		// The order always holds exactly one top-level item.
		order.setContents(Collections.singletonList(item));
		return PayApis.createApi().checkUnPaidOrder(prefix, order);
	}

	public Observable<Product> getLectureSaleProduct(String prefix, long lectureId) {
		// flatMap routes each response through mapLectureRsp, so a failed response reaches
		// subscribers as an error rather than as a Product.
		return LecturePayApis.createApi().getLectureDetailForSale(prefix, lectureId).flatMap(LecturePayHelper::mapLectureRsp);
	}

	private static ObservableSource mapLectureRsp(BaseRsp<Lecture> rsp) throws Exception {
		// An unsuccessful response throws ApiException carrying its message, and inside flatMap
		// that becomes the stream's error.
		if (rsp == null || !rsp.isSuccess()) {
			throw new ApiException(rsp.getMessage());
		}
		Product product = ProductConverter.fromLecture(rsp.getData());
		return Observable.just(product);
	}
}
