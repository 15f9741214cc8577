/*
 * A drill-down picker for a hierarchy of majors. Each level is a MajorGroup page in an inner
 * ViewPager, a flow row shows the chosen path as breadcrumbs, and a search box finds majors by
 * name under the selected degree. The chosen path is kept in the activity-scoped
 * ArticleTagViewModel's tag list, shared with DegreeMajorContent, and the observer set in
 * setListener turns every change to it into breadcrumbs. Callers start it with showMajors (first
 * level only) or initWithTags (rebuild every level of a known path); both call bindActivity first,
 * which must run before anything that touches viewModel. Choosing an item trims the deeper levels,
 * updates the path and fetches the next level.
 */
package com.vallenix.android.moment.home.zhaokao.filter.major;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.ZhaokaoApis;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ArticleTagUtils;
import unnamed.ArticleTagViewModel;
import unnamed.BasePagerAdapter;
import unnamed.CollectionUtils;
import unnamed.KeyboardUtils;
import unnamed.ObjectCopier;
import unnamed.ValueConsumer;
import io.reactivex.Observable;
import androidx.lifecycle.ViewModelProviders;

public class MajorContent extends FbLinearLayout {
  /**
   * Pages in order of depth; each group's view tag holds its depth index, which truncateGroups
   * reads.
   */
  private List<MajorGroup> groups = new ArrayList<>();

  @BindView(R.id.view_pager)
  ViewPager majorViewPager;
  private MajorPagerAdapter pagerAdapter;
  @BindView(R.id.search_bar_content)
  EditText searchBarContent;
  @BindView(R.id.selected_major)
  FbFlowLayout selectedMajorFlowView;
  @BindView(R.id.search_group)
  MajorGroup searchGroup;

  private FbActivity activity;
  private ArticleTagViewModel viewModel;
  /**
   * Maps the id of each search hit's deepest tag to that hit's full path from the latest search,
   * so choosing a hit can rebuild every level.
   */
  private Map<Long, List<ArticleTag>> tagChildren = new HashMap<>();
  /**
   * Stops observers and the text watcher from being added again when bindActivity runs more than
   * once.
   */
  private boolean listenerAttached;

  public MajorContent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MajorContent(Context context) {
    super(context);
  }

  public MajorContent(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    super.init(context, inflater, attrs);
    inflater.inflate(R.layout.moment_zhaokao_major_content, this);
    ButterKnife.bind(this);
    pagerAdapter = new MajorPagerAdapter();
    majorViewPager.setAdapter(pagerAdapter);
  }

  public void showMajors(FbActivity activity, List<ArticleTag> majors) {
    bindActivity(activity);
    addGroup(majors, 0);
  }

  public void initWithTags(FbActivity activity, final List<ArticleTag> tags) {
    bindActivity(activity);
    // The path is published only after all levels are rebuilt, so the breadcrumbs and the pages
    // agree.
    loadGroups(tags, new Runnable() {
      @Override
      public void run() {
        applyTags(tags);
      }
    });
  }

  private void applyTags(List<ArticleTag> tags) {
    viewModel.setTagList(tags);
  }

  private void bindActivity(FbActivity activity) {
    this.activity = activity;
    viewModel = ViewModelProviders.of(activity).get(ArticleTagViewModel.class);
    // The adapter is told about the cleared list here; the following addGroup or loadGroups refills it.
    groups.clear();
    pagerAdapter.setGroups(groups);
    pagerAdapter.notifyDataSetChanged();
    setListener(activity);
    renderSelectedTags(new ArrayList<ArticleTag>());
    searchGroup.bindTags(new ArrayList<ArticleTag>(), false);
    searchBarContent.setText("");
  }

  /**
   * Keeps only the top level, with its selection cleared, and empties the path; deeper pages are
   * dropped. With no groups, the adapter is just refreshed.
   */
  public void reset() {
    viewModel.setTagList(null);
    if (groups.size() > 0) {
      groups.get(0).clearSelection();
      groups = groups.subList(0, 1);
    }
    pagerAdapter.setGroups(groups);
    pagerAdapter.notifyDataSetChanged();
    majorViewPager.setCurrentItem(0);
  }

  private void setListener(FbActivity activity) {
    if (listenerAttached) {
      return;
    }
    listenerAttached = true;
    // Any earlier observer this activity registered on the tag list is removed before this one is
    // added.
    viewModel.getTagListData().removeObservers(activity);
    viewModel.getTagListData().observe(activity, tags -> onTagsChanged(tags));
    searchGroup.setSelectionListener(new SelectableGroup.SelectionListener<ArticleTag>() {
      @Override
      public void onSelected(ArticleTag tag, List<ArticleTag> list) {
        onMajorChosen(tag, list);
      }
    });
    searchBarContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or whitespace-only text hides the results instead of searching; every other edit
        // sends a new search request.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
          searchGroup.setVisibility(View.GONE);
        } else {
          searchGroup.setVisibility(View.VISIBLE);
          searchMajor2(s.toString());
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  private void onTagsChanged(List<ArticleTag> tags) {
    renderSelectedTags(tags);
  }

  private void onMajorChosen(ArticleTag tag, List<ArticleTag> list) {
    // tagChildren holds only hits from the latest non-empty search; a hit not found there just
    // closes the results.
    if (tagChildren.containsKey(tag.getId())) {
      List<ArticleTag> children = tagChildren.get(tag.getId());
      final List<ArticleTag> finalChildren = children;
      loadGroups(children, new Runnable() {
        @Override
        public void run() {
          viewModel.setTagList(finalChildren);
        }
      });
    }
    KeyboardUtils.hideSoftInput(searchBarContent);
    searchGroup.setVisibility(View.GONE);
  }

  private void renderSelectedTags(List<ArticleTag> tags) {
    selectedMajorFlowView.removeAllViews();
    // An empty path shows a single exclusive placeholder tagged 0, so tapping it truncates to the
    // first level.
    if (CollectionUtils.isEmpty(tags)) {
      ArticleTag placeholder = new ArticleTag();
      placeholder.setExclusive(true);
      placeholder.setName("请选择");
      View placeholderView = createSelectedView(placeholder, false);
      placeholderView.setTag(0);
      selectedMajorFlowView.addView(placeholderView);
    } else {
      for (ArticleTag tag : tags) {
        // The view tag is the tag's position in the path, which onSelectedViewClicked uses as a
        // depth; the last item hides its arrow.
        View view = createSelectedView(tag, tags.indexOf(tag) == tags.size() -1);
        view.setTag(tags.indexOf(tag));
        selectedMajorFlowView.addView(view);
      }
    }
  }

  private View createSelectedView(ArticleTag tag, boolean isLast) {
    MajorSelectedView majorSelectedView = new MajorSelectedView(activity);
    majorSelectedView.bind(tag, isLast, new ValueConsumer<ArticleTag>() {
      @Override
      public void accept(ArticleTag tag) {
        onSelectedViewClicked(majorSelectedView, tag);
      }
    });
    return majorSelectedView;
  }

  private void onSelectedViewClicked(MajorSelectedView view, ArticleTag majorSelected) {
    int index = (Integer) view.getTag();
    truncateGroups(index);
    List<ArticleTag> tags = viewModel.getTagListData().getValue();
    List<ArticleTag> newTags = new ArrayList<>();
    if (!CollectionUtils.isEmpty(tags)) {
      // Keeps the path up to and including the tapped depth; for example, tapping depth 1 of [A,
      // B, C] leaves [A, B] and removes the pages deeper than 1.
      newTags = tags.subList(0, index + 1);
    }
    viewModel.setTagList(newTags);
    searchGroup.setVisibility(View.GONE);
  }

  /**
   * Searches within the selected degree. Each result row is one path from the top level down and
   * appears as a single item named by joining the level names with hyphens; for example, the row
   * [X, Y] becomes "X-Y" carrying Y's id.
   */
  private void searchMajor2(String query) {
    ArticleTag degree = viewModel.getSelectedTagData().getValue();
    ZhaokaoApis.create()
        .searchMajor(degree.getId(), query)
        .subscribe(new ApiObserverNew<BaseRsp<List<List<ArticleTag>>>>(activity) {
          @Override
          public void onData(BaseRsp<List<List<ArticleTag>>> listBaseRsp) {
            if (CollectionUtils.isEmpty(listBaseRsp.getData())) {
              searchGroup.bindTags(new ArrayList<ArticleTag>(), false);
              return;
            }
            // Cleared only when results are non-empty, so an empty response empties the list but
            // keeps the previous mapping.
            tagChildren.clear();
            List<ArticleTag> tags = new ArrayList<>();
            for (List<ArticleTag> majors : listBaseRsp.getData()) {
              if (majors.size() > 0) {
                ArticleTag tag = majors.get(majors.size() - 1);
                ArticleTag temp = ObjectCopier.copy(tag, ArticleTag.class);
                String name = "";
                for (int i = 0; i < majors.size(); i++) {
                  if (i != 0) {
                    name += "-";
                  }
                  name += majors.get(i).getName();
                }
                temp.setName(name);
                tags.add(temp);
                tagChildren.put(tag.getId(), majors);
              }
            }
            searchGroup.bindTags(tags, false);
          }
        });
  }

  /**
   * Fetches the children of the path's deepest tag and appends them as a new page at depth
   * majors.size(), headed by a no-selection item, then moves to that page.
   */
  private void loadNextLevel(final List<ArticleTag> majors) {
    if (!CollectionUtils.isEmpty(majors)) {
      final ArticleTag last = majors.get(majors.size() - 1);
      ZhaokaoApis.create()
          .getFilterTags(last.getId(), 10)
          .subscribe(new ApiObserverNew<BaseRsp<List<ArticleTag>>>(activity) {
            @Override
            public void onData(BaseRsp<List<ArticleTag>> listBaseRsp) {
              List<ArticleTag> childs = listBaseRsp.getData();
              // No page is added if the tag has no children, or if by the time they arrive the tag
              // has been deselected or is exclusive.
              if (!CollectionUtils.isEmpty(childs) && last.isSelected() && !last.isExclusive()) {
                int index = majors.size();
                childs.add(0, createNoSelectionTag());
                addGroup(childs, index);
                majorViewPager.setCurrentItem(groups.size() - 1);
              }
            }
          });
    }
  }

  /**
   * The exclusive flag marks this item as choosing nothing at its level; onGroupSelected never
   * adds exclusive tags to the path.
   */
  private ArticleTag createNoSelectionTag() {
    ArticleTag placeholder = new ArticleTag();
    placeholder.setName("暂不选择");
    placeholder.setExclusive(true);
    return placeholder;
  }

  /**
   * Rebuilds every level for a known path: one request per tag for the siblings under its parent,
   * zipped so that pages are built only after all responses arrive, in path order. With an empty
   * path only the callback runs.
   */
  private void loadGroups(final List<ArticleTag> majors, final Runnable onLoaded) {
    if (CollectionUtils.isEmpty(majors)) {
      onLoaded.run();
      return;
    }
    List observers = new ArrayList<>();
    for (ArticleTag tag : majors) {
      observers.add(ZhaokaoApis.create().getFilterTags(tag.getParentId(), 10));
    }
    Observable.zip(observers, objects -> zipResults(objects)).subscribe(new ApiObserverNew<List<List<ArticleTag>>>(activity) {
      @Override
      public void onData(List<List<ArticleTag>> tags) {
        MajorContent.this.groups.clear();
        List<Long> ids = ArticleTagUtils.toIds(majors);
        for (int index = 0; index < tags.size(); index++) {
          int selectedIndex = 0;
          List<ArticleTag> list = tags.get(index);
          for (ArticleTag tag : list) {
            if (ids.contains(tag.getId())) {
              // Shifted by one below the first level because a no-selection item is inserted at
              // the head next; for example, a match at list index 2 on level 1 scrolls to row 3.
              selectedIndex = list.indexOf(tag) + (index > 0 ? 1 : 0);
              tag.setSelected(true);
              break;
            }
          }
          if (index > 0) {
            list.add(0, createNoSelectionTag());
          }
          MajorGroup group = createGroup(index);
          group.bindTags(list, false);
          group.scrollToIndex(selectedIndex);
          groups.add(group);
        }
        MajorContent.this.pagerAdapter.setGroups(groups);
        MajorContent.this.pagerAdapter.notifyDataSetChanged();
        // Opens on the deepest rebuilt level.
        MajorContent.this.majorViewPager.setCurrentItem(groups.size() - 1);
        onLoaded.run();
      }
    });
  }

  private static List<List<ArticleTag>> zipResults(Object[] objects) throws Exception {
    List<List<ArticleTag>> result = new ArrayList<>();
    // Responses come back in request order, so each result's index equals its depth in the path.
    for (int index = 0; objects != null && index < objects.length ; index ++) {
      result.add(((BaseRsp<List<ArticleTag>>) objects[index]).getData());
    }
    return result;
  }

  /**
   * Removes the pages deeper than index and keeps index itself, comparing against the depth stored
   * in each group's view tag.
   */
  private void truncateGroups(int index) {
    Iterator<MajorGroup> it = groups.iterator();
    while (it.hasNext()) {
      MajorGroup group = it.next();
      int groupIndex = (Integer) group.getTag();
      if (groupIndex > index) {
        it.remove();
      }
    }
    pagerAdapter.setGroups(groups);
    pagerAdapter.notifyDataSetChanged();
  }

  /**
   * Appends without checking depth; callers pass the depth the new page will have.
   */
  private void addGroup(List<ArticleTag> tags, int index) {
    MajorGroup group = createGroup(index);
    group.bindTags(tags, false);
    groups.add(group);
    pagerAdapter.setGroups(groups);
    pagerAdapter.notifyDataSetChanged();
  }

  private MajorGroup createGroup(final int index) {
    MajorGroup group = new MajorGroup(getContext());
    group.setSelectionListener(new SelectableGroup.SelectionListener<ArticleTag>() {
      @Override
      public void onSelected(ArticleTag tag, List<ArticleTag> list) {
        onGroupSelected(index, tag, list);
      }
    });
    group.setTag(index);
    return group;
  }

  /**
   * Keeps the path above this level, then adds the tag if it is a real selection. For example,
   * with path [A, B], choosing C at depth 1 gives [A, C] and fetches C's children, while choosing
   * the no-selection item or deselecting gives [A].
   */
  private void onGroupSelected(int index, ArticleTag tag, List<ArticleTag> list) {
    truncateGroups(index);
    List<ArticleTag> majors = viewModel.getTagListData().getValue();
    List<ArticleTag> newMajors = new ArrayList<>();
    if (index > 0 && !CollectionUtils.isEmpty(majors)) {
      newMajors = new ArrayList<>(majors.subList(0, index));
    }
    if (tag.isSelected() && !tag.isExclusive()) {
      newMajors.add(tag);
      loadNextLevel(newMajors);
    }
    viewModel.setTagList(newMajors);
  }

  public class MajorPagerAdapter extends BasePagerAdapter {
    private List<MajorGroup> groups = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The group itself is the page object, which isViewFromObject compares by identity.
      MajorGroup majorGroup = groups.get(position);
      container.addView(majorGroup);
      return majorGroup;
    }

    @Override
    public int getCount() {
      return groups.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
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

    private void setGroups(List<MajorGroup> groups) {
      this.groups = groups;
    }
  }
}
