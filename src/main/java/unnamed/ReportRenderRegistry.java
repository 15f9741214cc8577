/*
 * Maps data classes to ReportRender classes and, for each item in a list, creates a render by
 * reflection and appends its view to a LinearLayout inside a wrapper card. Defaults live in a
 * static map that is copied when a registry is constructed, so registerDefaultRender affects only
 * registries created afterwards. The render created for each item is kept for getRender until the
 * next renderAll.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.report.ReportRender;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.LifecycleOwner;

public class ReportRenderRegistry {
    /**
     * Looked up by exact runtime class through getClass(), so an instance of a subclass does not
     * match its parent's entry.
     */
    private Map<Class, Class<? extends ReportRender>> renders;
    private Map<Object, ReportRender> renderInstances;
    /**
     * Shared by every registry in the process.
     */
    private static Map<Class, Class<? extends ReportRender>> defaultRenders = new HashMap<>();

    public ReportRenderRegistry() {
        renders = new HashMap<>();
        renderInstances = new HashMap<>();
        renders.putAll(defaultRenders);
    }

    public <T> void registerRender(Class<T> cls, Class<? extends ReportRender<T>> render) {
        renders.put(cls, render);
    }

    public static <T> void registerDefaultRender(Class<T> cls, Class<? extends ReportRender<T>> render) {
        defaultRenders.put(cls, render);
    }

    public void renderAll(Context context, LifecycleOwner owner, LinearLayout linearLayout, List params) {
        // Renders from the previous pass are dropped, so getRender returns null for old items.
        // Because instances are keyed by the item object, two equal items share one entry and the
        // later one wins.
        renderInstances.clear();
        for (int i = 0; i < params.size(); i++) {
            Object param = params.get(i);
            if (renders.containsKey(param.getClass())) {
                Class<? extends ReportRender> render = renders.get(param.getClass());
                try {
                    // The render class needs a public (Context, LifecycleOwner, ViewGroup)
                    // constructor, because getConstructor finds only public ones. Any failure is
                    // printed, that item is skipped and the loop continues.
                    Constructor<? extends ReportRender> constructor = render.getConstructor(Context.class, LifecycleOwner.class, ViewGroup.class);
                    constructor.setAccessible(true);
                    ReportRender reportRender = constructor.newInstance(context, owner, linearLayout);
                    renderInstances.put(param, reportRender);
                    // The index passed is the item's position in params, not a count of cards
                    // rendered. If params[0] has no render, no card gets the top margin.
                    renderItem(reportRender, linearLayout, param, i);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public ReportRender getRender(Object param) {
        return renderInstances.get(param);
    }

    protected View renderItem(ReportRender render, ViewGroup container, Object param, int index) {
        View cardView = render.createView(param);
        // A render that returns no view adds nothing, not even a wrapper.
        if (cardView == null) {
            return null;
        }
        final ViewGroup parentView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.report_card_wrapper, container, false);
        parentView.addView(cardView);
        container.addView(parentView);
        // The view is bound only after it is attached to the wrapper and the container.
        render.bindView(cardView, param);
        // The wrapper starts with the card's visibility. Later changes reach it through the
        // observer below, if the card supports one.
        parentView.setVisibility(cardView.getVisibility());
        if (cardView instanceof VisibilityObserver.ObserverRegistrar) {
            ((VisibilityObserver.ObserverRegistrar) cardView).setObserver(
                    (cardView1, visibility) -> updateVisibility(cardView, parentView, cardView1, visibility));
        }
        // Every card gets 15dp left, right and bottom margins, converted to pixels. Only the card
        // at index 0 also gets a 15dp top margin.
        if (index == 0) {
            ViewUtils.setMargins(parentView, DensityUtils2.dp2px(15.0F), DensityUtils2.dp2px(15.0F), DensityUtils2.dp2px(15.0F), DensityUtils2.dp2px(15.0F));
        } else {
            ViewUtils.setMargins(parentView, DensityUtils2.dp2px(15.0F), 0, DensityUtils2.dp2px(15.0F), DensityUtils2.dp2px(15.0F));
        }
        return parentView;
    }

    private static void updateVisibility(View cardView, ViewGroup parentView, View updateCardView, int v) {
        // Changes reported for any view other than the card this wrapper holds are ignored.
        if (cardView == updateCardView) {
            parentView.setVisibility(v);
        }
    }
}
