package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * Which element class and which painter serve each SVG tag. Tags with no entry are skipped by the
 * parser and not drawn.
 */
public class SvgElementRegistry {
    private static SvgElementRegistry instance;

    private final Map<String, ElementFactory> factories = new HashMap<>();
    private final Map<String, SvgPainter> painters = new HashMap<>();

    private interface ElementFactory {
        SvgElement newElement();
    }

    /** The registry the parser creates elements from. */
    public static synchronized SvgElementRegistry getInstance() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    /**
     * A new registry with the standard tags. Each has its own painters, as painters keep state
     * (such as text alignment) between draws.
     */
    public static SvgElementRegistry create() {
        SvgElementRegistry registry = new SvgElementRegistry();
        registry.register("svg", SvgRootElement::new, null);
        registry.register("g", SvgGroupElement::new, null);
        registry.register("circle", SvgCircle::new, new SvgCirclePainter());
        registry.register("ellipse", SvgEllipse::new, new SvgEllipsePainter());
        registry.register("line", SvgLine::new, new SvgLinePainter());
        registry.register("path", SvgPath::new, new SvgPainter<SvgPath>() {
            @Override
            public void drawElement(Canvas canvas, SvgPath element, Paint p) {
                if (element.getPath() != null) {
                    canvas.drawPath(element.getPath(), p);
                }
            }
        });
        registry.register("text", SvgTextElement::new, new SvgTextPainter());
        return registry;
    }

    private void register(String tag, ElementFactory factory, SvgPainter painter) {
        factories.put(tag, factory);
        if (painter != null) {
            painters.put(tag, painter);
        }
    }

    /** A new element for the tag, or null when the tag is not registered. */
    public SvgElement create(String tag) {
        ElementFactory factory = factories.get(tag);
        if (factory == null) {
            return null;
        }
        SvgElement element = factory.newElement();
        element.setType(tag);
        return element;
    }

    /** null for tags that are not drawn. */
    public SvgPainter getPainter(String tag) {
        return painters.get(tag);
    }
}
