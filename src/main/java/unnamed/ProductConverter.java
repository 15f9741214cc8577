/*
 * Maps a lecture onto a sales Product by copying its id, title, both prices, the invitation-code
 * flag and the order-flow flags. Content type is always set to 0.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.salecenter.data.Product;

public class ProductConverter {

    public static Product fromLecture(Lecture lecture) {
        // A null lecture gives a null product, so callers must check the result.
        if (lecture == null) {
            return null;
        }
        Product product = new Product();
        product.setProductId(lecture.getId());
        product.setTitle(lecture.getTitle());
        product.setContentType(0);
        // The lecture's original price becomes the list price, and its pay price becomes the pay
        // price.
        product.setPrice(lecture.getOriginPrice());
        product.setPayPrice(lecture.getPayPrice());
        product.setInviteCodeEnable(lecture.isSupportInvitationCode());

        product.setHasAddress(lecture.isHasAddress());
        product.setHasUserFormBeforeOrder(lecture.isHasUserFormBeforeOrder());
        product.setHasUserFormAfterOrder(lecture.isHasUserFormAfterOrder());
        product.setNeedAgreement(lecture.isNeedAgreement());
        return product;
    }
}
