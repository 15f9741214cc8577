/*
 * Shows a camp's product sets as rows built in code, keeps one set flagged selected, and shows the
 * title of that set's selected exam. setProductSets settles the selection and derives the product
 * to price. It then redraws and requests that product's discount through hubProvider. A row tap
 * rewrites the selection flags on the same list, tells the listener, and runs setProductSets
 * again. render uses view and the discount request uses hubProvider; attachStub inflates through
 * the base class, and init binds the presenter and owner through it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.training_camp.buy.data.ProductSet;
import com.vallenix.android.training_camp.buy.pay.CampExamContent;
import com.vallenix.android.training_camp.buy.pay.CampProductInfo;

import java.util.List;

/**
 * The camp pay page's choice (CampPayActivity): the camp's product sets, one selected, and the
 * exam of the selected set, which picks the product paid for. Each choice asks the order's best
 * discount for that product (PayProductPresenter), which the pay panel totals.
 */
public class CampProductSetView extends BaseOrderPresenter {

    /** The pay page learns each choice, and opens the exam choice. */
    public interface Listener {
        void onProductSetSelected(ProductSet productSet);

        void onProductInfoSelected(CampProductInfo productInfo);

        void onExamSelectClick();
    }

    /**
     * May be null; every call to it is guarded.
     */
    private Listener listener;
    /**
     * Kept as given, not copied, and its items' selected flags are changed in place, so the
     * caller's ProductSet objects see each choice.
     */
    private List<ProductSet> productSets;

    @Override
    protected int getLayoutRes() {
        return R.layout.camp_pay_product_set_view;
    }

    public View attachStub(ViewStub stub) {
        return inflateView(stub);
    }

    public void init(PayProductPresenter model, LifecycleOwner owner, DiscountCallback callback) {
        bind(model, owner, callback);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setProductSets(List<ProductSet> productSets) {
        this.productSets = productSets;
        // The first set already flagged selected wins; any later flagged set is left as it is.
        ProductSet selected = null;
        for (ProductSet productSet : productSets) {
            if (productSet.isSelected()) {
                selected = productSet;
                break;
            }
        }
        if (selected == null && !productSets.isEmpty()) {
            // None chosen yet: the first recommended set, else the first, as the pay page picks.
            selected = productSets.get(0);
            for (ProductSet productSet : productSets) {
                if (productSet.recommended) {
                    selected = productSet;
                    break;
                }
            }
            // The flag is written so later calls find this set. Example: sets [A, B recommended,
            // C] with none selected gives B; with none recommended, A.
            selected.setSelected(true);
        }
        CampProductInfo product = null;
        if (selected != null) {
            CampExamContent exam = selectedExam(selected);
            // The selected exam's content is priced first. With no selected exam, or an exam
            // without content, ProductSet.select with null picks the product.
            product = exam != null && exam.getContent() != null
                    ? exam.getContent() : ProductSet.select(selected, null);
        }
        render(selected);
        // An empty list sends no discount request.
        if (product != null) {
            hubProvider.loadDiscount(product);
        }
    }

    private void render(ProductSet selected) {
        LinearLayout sets = view.findViewById(R.id.product_sets);
        // Old rows are removed first, so repeated calls do not add duplicates.
        sets.removeAllViews();
        int pad = DimenUtils.dpToPx(12);
        for (ProductSet productSet : productSets) {
            TextView row = new TextView(view.getContext());
            row.setText(productSet.getTitle());
            // Compared by identity, so only the exact object chosen above shows as selected.
            row.setSelected(productSet == selected);
            row.setBackgroundResource(R.drawable.moment_pay_product_item_bg);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOnClickListener(v -> onSetClicked(productSet));
            sets.addView(row);
        }
        TextView examSelect = view.findViewById(R.id.exam_select);
        CampExamContent exam = selected == null ? null : selectedExam(selected);
        // Shows empty text when the set has no selected exam.
        examSelect.setText(exam != null ? exam.getTitle() : "");
        examSelect.setOnClickListener(v -> {
            if (listener != null) {
                listener.onExamSelectClick();
            }
        });
    }

    private void onSetClicked(ProductSet productSet) {
        for (ProductSet other : productSets) {
            // Every other set is cleared, so the first-flagged search in setProductSets lands on
            // the tapped set.
            other.setSelected(other == productSet);
        }
        // The listener gets ProductSet.select with null, taken before any exam is looked at. The
        // discount request in setProductSets prices the selected exam's content first.
        CampProductInfo product = ProductSet.select(productSet, null);
        if (listener != null) {
            listener.onProductSetSelected(productSet);
            listener.onProductInfoSelected(product);
        }
        // Runs setProductSets on the same list to redraw and request the new discount.
        setProductSets(productSets);
    }

    /** The selected exam of a set: an exam content, else one of its categories. */
    private static CampExamContent selectedExam(ProductSet productSet) {
        // A set with no exam list has no selected exam.
        if (productSet.getExamTypeContents() == null) {
            return null;
        }
        // Each exam is checked before its categories, and the first match in that order wins.
        // Example: if exam A is unselected with a selected category A1, and exam B is selected, A1
        // is returned.
        for (CampExamContent exam : productSet.getExamTypeContents()) {
            if (exam.isSelected()) {
                return exam;
            }
            if (exam.getExamCatContents() != null) {
                for (CampExamContent cat : exam.getExamCatContents()) {
                    if (cat.isSelected()) {
                        return cat;
                    }
                }
            }
        }
        return null;
    }
}
