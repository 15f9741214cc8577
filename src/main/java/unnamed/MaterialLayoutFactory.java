/*
 * Turns a question's materials into a view. getMaterials flattens the materials, expanding each
 * material's MaterialAccessory entries into extra materials placed right after it, and renumbers
 * them unless poetryRefactor is set. createMaterialsView then shows either a single material panel
 * or a tabbed ViewPager with one page per material. In both paths the caller's MaterialViewFactory
 * builds each panel and its selection listener, and the Context is cast to Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.MaterialAccessory;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 材料视图构建
 */
class MaterialLayoutFactory {
    public static View createMaterialsView(Context context, Question question, boolean poetryRefactor,
                                           List<Material> materials, QuestionViewFactory.MaterialViewFactory materialViewFactory) {

        // A null or empty list gives a null view, so callers must handle the case where there is
        // no panel.
        if (CollectionUtils2.isEmpty(materials)) {
            return null;
        }

        View panel;
        // A pager is used for two or more materials. It is also used for a single material when
        // poetryRefactor is set, so that case still shows a tab.
        if (materials.size() > 1 || poetryRefactor) {
            panel = createPager(context, question, materials, materialViewFactory);
        } else {
            UbbView.SelectionDelegate listener = materialViewFactory.resolveMaterialListener((Activity) context,
                    question, materials.get(0));
            panel = materialViewFactory.createMaterialPanel(context, materials.get(0), listener);
        }

        return panel;
    }

    /**
     * Without poetryRefactor, each material's index is overwritten with its list position (0, 1, 2
     * …). With poetryRefactor, indexes stay as they came. Tab titles read these indexes.
     */
    public static List<Material> getMaterials(Question question, boolean poetryRefactor) {
        List<Material> materials = collectMaterials(question);
        if (!poetryRefactor) {
            for (int i = 0; i < materials.size(); ++i) {
                materials.get(i).index = i;
            }
        }
        return materials;
    }

    private static View createPager(Context context, Question question, List<Material> materials, QuestionViewFactory.MaterialViewFactory materialViewFactory) {
        View parent = LayoutInflater.from(context)
                .inflate(R.layout.question_multi_materials_view, null, false);
        ViewPager vp = (ViewPager) parent.findViewById(R.id.material_view_pager);
        // Pages are built on demand per position. instantiateItem resolves the listener and adds a
        // fresh panel, and destroyItem removes it. The page view itself is the key object, which
        // is why isViewFromObject compares by identity.
        BasePagerAdapter materialAdapter = new BasePagerAdapter() {

            @Override
            public int getCount() {
                return materials.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Activity activity = (Activity) container.getContext();
                UbbView.SelectionDelegate listener = materialViewFactory.resolveMaterialListener(activity,
                        question, materials.get(position));
                View page = materialViewFactory.createMaterialPanel(container.getContext(), materials.get(position), listener);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                Material material = materials.get(position);
                // A material's own index replaces the position unless it is -1. For example, a
                // material with index 2 shown at position 0 is titled "材料" plus
                // ChineseNumberFormatter.format(3).
                if (material.index != -1) {
                    position = material.index;
                }

                return "材料" + ChineseNumberFormatter.format(position + 1);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        vp.setAdapter(materialAdapter);

        TabLayout tabLayout = (TabLayout) parent.findViewById(R.id.material_tab_layout);
        tabLayout.setTabCreator(new StyledTabCreator(context, tabLayout));
        tabLayout.setIndicatorRender(new TabLayout.IndicatorRender() {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public boolean drawIndicator(Canvas canvas, RectF bound) {
                // The bound is lifted by 2dp and drawn with a corner radius of half its height,
                // which gives a pill shape in fb_blue with a shadow.
                bound.offset(0, -DensityUtils2.dp(2.0F));
                paint.setColor(context.getResources().getColor(R.color.fb_blue));
                paint.setShadowLayer(DensityUtils2.dp(8.0F), DensityUtils2.dp(1.0F), DensityUtils2.dp(2.0F), 0x3D3C7CFC);
                canvas.drawRoundRect(bound, bound.height() / 2, bound.height() / 2, paint);
                return true;
            }
        });
        // The pager is linked only after its adapter, tab creator and indicator are set.
        tabLayout.setupWithViewPager(vp);
        return parent;
    }

    private static List<Material> collectMaterials(Question question) {
        // Falls back to the single question.material when the list is empty. A null fallback is
        // then skipped by the null check, which yields an empty list.
        List<Material> source = CollectionUtils2.isNotEmpty(question.getMaterials()) ? question.getMaterials() :
                Collections.singletonList(question.material);
        List<Material> target = new LinkedList<>();
        for (Material m : source) {
            if (m == null) {
                continue;
            }
            target.add(m);
            if (CollectionUtils2.isEmpty(m.getAccessories())) {
                continue;
            }
            for (Accessory accessory : m.getAccessories()) {
                if (accessory instanceof MaterialAccessory) {
                    // Accessory materials are converted using the parent's id and inserted
                    // straight after the parent. The resulting order is parent, its accessories,
                    // then the next material.
                    target.addAll(((MaterialAccessory) accessory).convertToMaterials(m.getId()));
                }
            }
        }
        return target;
    }
}
