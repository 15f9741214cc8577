/*
 * A two-page filter panel: page 0 lists degrees in a MajorGroup, and page 1 holds a MajorContent
 * for drilling into the majors under the chosen degree. init inflates the layout and wires the
 * pager. setup must then be called with the activity before any other public method, because it
 * fetches the activity-scoped ArticleTagViewModel that this view and MajorContent both read and
 * write. The selected degree lives in that view model's selected-tag data and the chosen major
 * path in its tag-list data. Picking a degree clears the path and fetches that degree's majors,
 * and swiping to page 1 with no degree chosen bounces back to page 0.
 */
package com.vallenix.android.moment.home.zhaokao.filter.major;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.ZhaokaoApis;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.selectable.SelectableGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleTagViewModel;
import unnamed.BasePagerAdapter;
import unnamed.CollectionUtils;
import unnamed.ViewUtils;
import androidx.lifecycle.ViewModelProviders;

public class DegreeMajorContent extends FbLinearLayout {
  /**
   * Degree tags passed to setup; their selected flags are changed in place by buildTabViews and
   * reset.
   */
  private List<ArticleTag> tags;
  private FbActivity activity;
  @BindView(R.id.tab_layout)
  TabLayout tabLayout;
  @BindView(R.id.view_pager)
  ViewPager innerViewPager;
  private DegreePagerAdapter pagerAdapter;
  private MajorGroup majorGroup;
  private ArticleTagViewModel filterViewModel;
  private MajorContent majorContent;

  public DegreeMajorContent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DegreeMajorContent(Context context) {
    super(context);
  }

  public DegreeMajorContent(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    super.init(context, inflater, attrs);
    inflater.inflate(R.layout.moment_zhaokao_degree_major_content, this);
    // Binding must follow the inflate so that tabLayout and innerViewPager exist before the
    // adapter and listener are attached.
    ButterKnife.bind(this);
    pagerAdapter = new DegreePagerAdapter();
    innerViewPager.setAdapter(pagerAdapter);
    innerViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Page 1 is the majors page, and it needs a degree because majors are fetched by degree
        // id.
        if (position == 1) {
          ArticleTag selectedDegree = filterViewModel.getSelectedTagData().getValue();
          if (selectedDegree == null) {
            ToastUtils.showShort("请先选择学历");
            // Posted so the switch back runs after the pager has finished dispatching this
            // selection, not inside it.
            innerViewPager.post(new Runnable() {
              @Override
              public void run() {
                innerViewPager.setCurrentItem(0);
              }
            });
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    // Tab titles come from DegreePagerAdapter.getPageTitle, so the tabs follow the pager's two
    // pages.
    tabLayout.setupWithViewPager(innerViewPager);
  }

  public void setup(FbActivity activity, List<ArticleTag> tags, ArticleTag degree, List<ArticleTag> majors) {
    this.activity = activity;
    this.tags = tags;
    // ViewModelProviders scopes the view model to the activity, so the MajorContent built below
    // gets this same instance and sees the degree set here.
    filterViewModel = ViewModelProviders.of(activity).get(ArticleTagViewModel.class);
    filterViewModel.setSelectedTag(degree);
    // Building the views also replaces majorGroup and majorContent with fresh instances on every
    // setup call.
    List<View> tabViews = buildTabViews(activity, tags, degree, majors);
    pagerAdapter.setViews(tabViews);
    pagerAdapter.notifyDataSetChanged();
    // With a preset major path the panel opens on the majors page, otherwise on the degree list;
    // for example, setup(a, tags, null, emptyList) opens page 0.
    if (CollectionUtils.isEmpty(majors)) {
      innerViewPager.setCurrentItem(0);
    } else {
      innerViewPager.setCurrentItem(1);
    }
  }

  public ArticleTag getSelectedDegree() {
    return filterViewModel.getSelectedTagData().getValue();
  }

  /**
   * The major path from the top level down to the deepest chosen level, as kept by MajorContent;
   * it is null right after a degree change.
   */
  public List<ArticleTag> getSelectedMajor() {
    return filterViewModel.getTagListData().getValue();
  }

  private List<View> buildTabViews(final FbActivity activity, List<ArticleTag> tags, ArticleTag defaultDegree, List<ArticleTag> majors) {
    List<View> result = new ArrayList<>();
    majorGroup = createDegreeGroup();
    // Selection flags are synced to defaultDegree by id; with no default they are left as they
    // arrive.
    if (defaultDegree != null) {
      for (ArticleTag degree : tags) {
        if (degree.getId() == defaultDegree.getId()) {
          degree.setSelected(true);
        } else {
          degree.setSelected(false);
        }
      }
    }
    majorGroup.bindTags(tags, false);
    result.add(majorGroup);
    majorContent = new MajorContent(getContext());
    // A preset path rebuilds every level from the server; without one, only the default degree's
    // top-level majors are fetched; with neither, the majors page stays empty until a degree is
    // picked.
    if (!CollectionUtils.isEmpty(majors)) {
      majorContent.initWithTags(activity, majors);
    } else if (defaultDegree != null) {
      loadMajors(defaultDegree);
    }
    result.add(majorContent);
    return result;
  }


  private MajorGroup createDegreeGroup() {
    return createGroup(new SelectableGroup.SelectionListener<ArticleTag>() {
      @Override
      public void onSelected(ArticleTag degree, List<ArticleTag> list) {
        onDegreeChanged(degree, list);
      }

    });
  }

  private void onDegreeChanged(final ArticleTag degree, List<ArticleTag> majors) {
    // The group is deselectable, so a tap can also clear the degree; either way the old major path
    // is dropped because it belonged to the previous degree.
    if (degree.isSelected()) {
      filterViewModel.setSelectedTag(degree);
    } else {
      filterViewModel.setSelectedTag(null);
    }
    filterViewModel.setTagList(null);
    if (degree.isSelected()) {
      loadMajors(degree);
    }
  }

  /**
   * Fetches the degree's top-level majors and shows them as the first level in majorContent.
   */
  private void loadMajors(final ArticleTag degree) {
    ZhaokaoApis.create()
        .getFilterTags(degree.getId(), 10)
        .subscribe(new ApiObserverNew<BaseRsp<List<ArticleTag>>>(activity) {
          @Override
          public void onData(BaseRsp<List<ArticleTag>> listBaseRsp) {
            List<ArticleTag> childTags = listBaseRsp.getData();
            if (childTags == null) {
              childTags = new ArrayList<>();
            }
            majorContent.showMajors(activity, childTags);
            // Jumps to the majors page only if there are majors and the degree is still selected
            // when the response arrives, so a degree deselected in the meantime leaves the user on
            // page 0.
            if (!CollectionUtils.isEmpty(childTags) && degree.isSelected()) {
              innerViewPager.setCurrentItem(1);
            }
          }
        });
  }

  private MajorGroup createGroup(SelectableGroup.SelectionListener<ArticleTag> listener) {
    MajorGroup group = new MajorGroup(getContext());
    group.setSelectionListener(listener);
    return group;
  }

  /**
   * Acts on the visible page: on page 0 it clears the degree and majors and rebuilds both pages
   * through setup with no degree; on page 1 it only clears the major path inside majorContent and
   * keeps the degree.
   */
  public void reset() {
    if (innerViewPager.getCurrentItem() == 0) {
      filterViewModel.setSelectedTag(null);
      filterViewModel.setTagList(null);
      for (ArticleTag degree : tags) {
        degree.setSelected(false);
      }
      setup(activity, tags, null, new ArrayList<ArticleTag>());
    } else {
      majorContent.reset();
    }
  }

  public class DegreePagerAdapter extends BasePagerAdapter {
    private List<View> views = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = views.get(position);
      ViewUtils.addViewMatchParent(container, view);
      return view;
    }

    @Override
    public int getCount() {
      return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(((View) object));
    }

    // Pages are always recreated when the data set changes.
    @Override
    public int getItemPosition(Object object) {
      return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      String title = "专业";
      // Position 0 gets the degree title; every other position gets the major title.
      if (position == 0) {
        title = "最高学历";
      }
      return title;
    }

    /**
     * Only swaps the list reference, so callers must call notifyDataSetChanged afterwards, as
     * setup does.
     */
    private void setViews(List<View> views) {
      this.views = views;
    }

  }
}
