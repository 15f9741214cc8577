/*
 * One breadcrumb item in the chosen-major row. It shows a tag name, marks real tags as selected
 * and exclusive placeholders as not, hides the trailing arrow on the last item, and passes the
 * bound tag to a listener on click. bind relies on the views set up by init's inflate and binding.
 */
package com.vallenix.android.moment.home.zhaokao.filter.major;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ValueConsumer;

public class MajorSelectedView extends FbLinearLayout {
  @BindView(R.id.title)
  TextView titleView;
  @BindView(R.id.arrow)
  View arrowView;

  public MajorSelectedView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MajorSelectedView(Context context) {
    super(context);
  }

  public MajorSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    super.init(context, inflater, attrs);
    inflater.inflate(R.layout.moment_zhaokao_major_selected_view, this);
    ButterKnife.bind(this);
  }

  public void bind(final ArticleTag tag, boolean isLast, final ValueConsumer<ArticleTag> listener) {
    // Exclusive tags, such as the empty-path placeholder, are drawn unselected.
    titleView.setSelected(!tag.isExclusive());
    titleView.setText(tag.getName());
    titleView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.accept(tag);
        // The listener runs before the analytics click tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    arrowView.setVisibility(isLast ? View.GONE : View.VISIBLE);
  }
}
