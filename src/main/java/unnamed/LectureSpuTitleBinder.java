/*
 * Shows a lecture detail title in a TextView, first as built text. When the detail has special
 * identities, the title is rebuilt after preloading the identity icons and shown again. A LiveData
 * observed by the given owner carries the title into the view. A tag on the view records the
 * detail of the latest bind, so results for an older detail are dropped.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.detail.LectureSPUDetail;

public class LectureSpuTitleBinder {
    private final TextView titleView;
    private MutableLiveData<CharSequence> titleLiveData = new MutableLiveData<>();
    private final SpecialGuideHelper styler;


    public LectureSpuTitleBinder(TextView titleView, SpecialGuideHelper styler) {
        this.titleView = titleView;
        this.styler = styler;
    }

    public void bind(LifecycleOwner owner, LectureSPUDetail detail) {
        // Kept on the view, since each bind of the detail page makes a new binder for it.
        titleView.setTag(R.id.title, detail);
        CharSequence plain = buildTitle(detail);
        titleView.setText(plain);
        boolean containsJumpLink = !CollectionUtils2.isEmpty(detail.getSpecialIdentities());
        if (!containsJumpLink) {
            return;
        }
        // Removing the observers first keeps a repeated bind from stacking observers on the same
        // LiveData for this owner.
        titleLiveData.removeObservers(owner);
        titleLiveData.setValue(plain);
        titleLiveData.observe(owner, titleView::setText);
        // Icons are preloaded inside the supplier before the title is rebuilt, and the result is
        // delivered on the main scheduler.
        ApiHelper.fromSupplier(() ->prepareTitle(detail)).observeOn(MainScheduler.main()).subscribe(new ApiObserver2<CharSequence>() {
            @Override
            public void onNext(CharSequence title) {
                super.onNext(title);
                // Identity check against the tag: if a later bind has tagged a different detail,
                // this late result is discarded.
                if (detail != titleView.getTag(R.id.title)) {
                    return;
                }
                titleLiveData.setValue(title);
                styler.showTitleIconGuideDelayed(titleView, title, detail.getSpecialIdentities());
            }
        });
    }

    private CharSequence prepareTitle(LectureSPUDetail detail) throws Exception{
        IdentityIconLoader.preload(detail.getSpecialIdentities());
        return buildTitle(detail);
    }

    /**
     * Jump spans are applied only when identities exist and the built title is a
     * SpannableStringBuilder. They receive the chosen lecture id, or 0 when no lecture is chosen.
     */
    private CharSequence buildTitle(LectureSPUDetail detail) {
        CharSequence title = LectureSaleTextUtils.buildTitleWithIdentities(
                detail.getTitle(), detail.getSpecialIdentities(), null);
        if (CollectionUtils2.isNotEmpty(detail.getSpecialIdentities()) && title instanceof SpannableStringBuilder) {
            LectureSaleTextUtils.applyJumpSpans(titleView, detail.getSpecialIdentities(),
                    (SpannableStringBuilder) title,
                    detail.getChosenLecture() != null ? detail.getChosenLecture().getId() : 0);
        }
        return title;
    }
}
