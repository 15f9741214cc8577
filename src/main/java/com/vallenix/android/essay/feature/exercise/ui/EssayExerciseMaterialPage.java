/*
 * Shows an exam paper's reading materials as swipeable pages, with either a tab strip or a title
 * bar, an "n/total" position counter and an optional countdown. setSolution fills the inner
 * adapter, which builds one scrollable UBB text page per material and loads that material's saved
 * highlight marks. A single UbbMarkController adds, removes and reads marks for whichever material
 * the pager shows at that moment, keyed by the paper id and the material id. Page changes close
 * the mark menu, store the position, refresh the counter and notify the slide listener. When the
 * countdown finishes, it hides itself and then notifies the countdown listener.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.ui.CountDownView;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePagerAdapter;
import unnamed.ChineseNumberFormatter;
import unnamed.DensityUtils;
import unnamed.MarkStore;
import unnamed.ShenlunImageProcessor;
import unnamed.UbbMarkController;

public class EssayExerciseMaterialPage extends FbLinearLayout {

    @BindView(R.id.material_view_pager)
    ViewPager viewPager;
    @BindView(R.id.material_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.jam_count_down_view)
    CountDownView jamCountDownView;

    @BindView(R.id.material_title_container)
    ViewGroup materialTitleContainer;
    @BindView(R.id.material_title_view)
    TextView materialTitleView;
    @BindView(R.id.material_position_view)
    TextView materialPositionView;

    /**
     * Stays null until setSolution; updatePosition returns early while it is null, and every mark
     * callback reads its id and materials list.
     */
    protected PaperSolution solution;
    protected MaterialAdapter adapter;
    /**
     * Zero-based index of the page last selected; only onPageSelected changes it, so it stays 0
     * until the first page change.
     */
    private int currentPosition;

    protected UbbMarkController markHelper;
    private CountDownListener countDownListener;
    private MaterialSlideListener materialSlideListener;
    /**
     * Last value given to setCountDownTime, kept so startCountDown can restart from the same
     * duration.
     */
    private long countDownDuration;

    public EssayExerciseMaterialPage(final Context context) {
        super(context);
    }

    public EssayExerciseMaterialPage(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EssayExerciseMaterialPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(final Context context, final LayoutInflater inflater, final AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        // The layout is attached to this view before binding, because ButterKnife.bind looks the
        // annotated views up in this view's hierarchy and setupPager uses them right after.
        inflater.inflate(R.layout.essay_exercise_material_page, this, true);
        ButterKnife.bind(this);
        setupPager();
    }

    protected void setupPager() {
        adapter = new MaterialAdapter();
        // Marks are loaded by adapter position, which matches the index into solution's materials
        // because replaceMaterials copies that list in the same order.
        adapter.setMarkProvider(new MarkProvider() {
            @Override
            public List<MarkInfo> getMarks(int index) {
                return MarkStore.getInstance().getMarks(1, solution.getId(), solution.getMaterials().get(index).getId());
            }
        });
        // getContext() must be an FbActivity or this cast throws ClassCastException. The callbacks
        // below resolve the material from viewPager.getCurrentItem() at call time rather than from
        // a stored index, so a mark goes to the material on screen when it is added, removed or
        // read.
        markHelper = new UbbMarkController((FbActivity) getContext(), new UbbMarkController.MarkSource() {
            @Override
            public void addMark(MarkInfo markInfo) {
                MarkStore.getInstance().addMark(1, solution.getId(),
                        solution.getMaterials().get(viewPager.getCurrentItem()).getId(),
                        markInfo);
            }

            @Override
            public void removeMark(MarkInfo markInfo) {
                MarkStore.getInstance().removeMark(1, solution.getId(),
                        solution.getMaterials().get(viewPager.getCurrentItem()).getId(),
                        markInfo);
            }

            @Override
            public List<MarkInfo> getMarks() {
                return MarkStore.getInstance().getMarks(1, solution.getId(),
                        solution.getMaterials().get(viewPager.getCurrentItem()).getId());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (markHelper != null) {
                    // Closes any mark menu still open from the previous page before the position
                    // changes.
                    markHelper.dismissMenu();
                }
                currentPosition = position;
                // Example: selecting the third of five pages sets currentPosition to 2 and the
                // counter to "3/5".
                updatePosition();
                if (materialSlideListener != null) {
                    materialSlideListener.onSlide(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        jamCountDownView.setWatcher(new CountDownView.Watcher() {
            @Override
            public void onFinish2() {
                // The countdown is stopped and hidden before the listener runs, so the listener
                // sees it gone and can bring it back with showCountDown and startCountDown.
                jamCountDownView.stop();
                jamCountDownView.setVisibility(GONE);
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }

            @Override
            public void onTick2(final long ms) {

            }
        });
    }

    public void setSolution(final PaperSolution solution) {
        this.solution = solution;
        // replaceMaterials clears first, so a later call swaps materials instead of appending, and
        // a null materials list leaves the adapter empty. notifyDataSetChanged makes the pager
        // rebuild its pages, and the counter is refreshed for the new count.
        this.adapter.replaceMaterials(solution.getMaterials());
        this.adapter.notifyDataSetChanged();
        updatePosition();
    }

    public void showTitle(String title) {
        // Replaces the tab strip with a single title bar. The counter remains on screen, so it is
        // refreshed here too.
        tabLayout.setVisibility(GONE);
        materialTitleContainer.setVisibility(VISIBLE);
        materialTitleView.setText(title);
        updatePosition();
    }

    public void updatePosition() {
        if (solution == null) {
            return;
        }
        // The int addition runs before string concatenation, so currentPosition 0 with 4 materials
        // shows "1/4"; with no materials it shows "1/0".
        materialPositionView.setText(currentPosition + 1 + "/" + adapter.getCount());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void showCountDown() {
        jamCountDownView.setVisibility(View.VISIBLE);
    }

    public void hideCountDown() {
        jamCountDownView.setVisibility(View.GONE);
    }

    public void setCountDownTime(long duration) {
        countDownDuration = duration;
        jamCountDownView.start2(duration);
    }

    public void startCountDown() {
        // Stopping first makes the restart begin from the full stored duration; before any
        // setCountDownTime call that duration is 0.
        jamCountDownView.stop();
        jamCountDownView.start2(countDownDuration);
    }

    public void setCountDownListener(final CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setCurrentMaterial(int index) {
        // Out-of-range indices are ignored rather than passed to the pager; while the adapter is
        // empty, every index is out of range.
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(index);
    }

    public void setMaterialSlideListener(final MaterialSlideListener materialSlideListener) {
        this.materialSlideListener = materialSlideListener;
    }

    public interface MaterialSlideListener {
        void onSlide(int position);
    }

    public interface CountDownListener {
        void onFinish();
    }

    /**
     * Keeps its own copy of the materials list and makes one page per material. Each page is
     * inflated new in instantiateItem and removed in destroyItem, with no reuse of views.
     */
    class MaterialAdapter extends BasePagerAdapter {
        private ArrayList<Material> materials = new ArrayList<Material>();
        private MarkProvider markProvider;

        private MaterialAdapter() {
        }

        public void setMarkProvider(MarkProvider provider) {
            this.markProvider = provider;
        }

        public void addMaterials(List<Material> materials) {
            // Null or empty input changes nothing.
            if (materials == null || materials.size() == 0) {
                return;
            }

            this.materials.addAll(materials);
        }

        public void replaceMaterials(List<Material> materials) {
            this.materials.clear();
            addMaterials(materials);
        }

        public Material getMaterial(int position) {
            return this.materials.get(position);
        }

        @Override
        public int getCount() {
            return this.materials.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is a fixed prefix followed by ChineseNumberFormatter's form of the
            // one-based position, so position 0 is numbered 1.
            return "材料" + ChineseNumberFormatter.format(position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container below; the returned view is the
            // object that isViewFromObject compares against.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.essay_exercise_material_item_view, null);
            UbbView ubbView = view.findViewById(R.id.material_content);
            ubbView.setIndent(2);
            ubbView.setTextColor(Color.parseColor("#333333"));
            ubbView.setScrollView(view.findViewById(R.id.material_scroll));
            ubbView.setUbb(getMaterial(position).getContent());
            ubbView.setPadding(DensityUtils.dp2px(15f), DensityUtils.dp2px(15f),
                    DensityUtils.dp2px(15f), DensityUtils.dp2px(65f));
            ubbView.setSelectable(true);
            // Every page shares the one markHelper as its selection delegate. That is why the mark
            // callbacks look up the material from the pager's current item.
            ubbView.setDelegate(markHelper);
            ubbView.setImageProcessor(new ShenlunImageProcessor("shenlun"));
            // Without a provider, the page shows no saved marks.
            if (markProvider != null) {
                List<MarkInfo> marks = this.markProvider.getMarks(position);
                ubbView.setMarkList(marks);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Returns the saved marks for the page at the given adapter position.
     */
    public interface MarkProvider {
        List<MarkInfo> getMarks(int position);
    }
}
