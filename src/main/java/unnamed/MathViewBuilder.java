/*
 * Turns a MathData.Expression, which is a flat list of typed nodes, into a flat list of Android
 * views for a MathView. Text nodes become TextViews; command nodes become symbols, power views or
 * fractions; input nodes become editable or answer-display fields; nested expressions are built
 * recursively and flattened into the same list. Power and fraction commands consume neighbouring
 * nodes and wrap them in ConstraintLayout or LinearLayout containers. Text colour and size come
 * from the MathView throughout. A malformed power or fraction is logged remotely and ends the
 * build, returning the views made so far.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.ui.math.MathData;
import com.vallenix.android.ui.math.MathView;
import com.vallenix.android.ui.math.R;

import java.util.ArrayList;
import java.util.List;

/**
 * the builder for build views from raw json models
 *
 * @see MathData
 */
public class MathViewBuilder {

    /**
     * Source of the context, text colour and text size for every view built here.
     */
    private MathView mathView;

    public MathViewBuilder(MathView mathView) {
        this.mathView = mathView;
    }

    /**
     * The loop walks by index because power and fraction commands move i forward to skip the nodes
     * they consume. It also logs the expression as JSON at debug level first.
     */
    public List<View> buildViews(MathData.Expression expression) {
        Log.d("ui-math", GsonProvider.getGson().toJson(expression));
        List<View> views = new ArrayList<>();
        for (int i = 0; i < expression.expressionElements.size(); i++) {
            MathData.Node node = expression.expressionElements.get(i);
            switch (node.type) {
                // Type 1 is plain text, 4 is a command token, 3 is an input field and 2 is a
                // nested expression.
                case 1:
                    views.add(createTextView(mathView, ((MathData.TextNode) node).value));
                    break;
                case 4:
                    MathData.Node next = null;
                    // Command values are matched as exact strings; anything that is not matched is
                    // shown literally as text.
                    switch (((MathData.TextNode) node).value) {
                        case "\\approx":
                            views.add(createTextView(mathView, "≈"));
                            break;
                        case "\\div":
                            views.add(createTextView(mathView, "÷"));
                            break;
                        case "\\times":
                            views.add(createTextView(mathView, "×"));
                            break;
                        // "^" takes the previous view and the next node. For example, [2, ^, 3]
                        // turns the "2" view into one power view and skips "3". The next node must
                        // be a TextNode whose value parses as an int, or an error is logged.
                        case "^":
                            // The base of a power is the view just built; with no earlier view,
                            // the whole build stops.
                            if (views.size() == 0) {
                                logError("Illegal power expression, not prev node");
                                return views;
                            }
                            View prevView = views.get(views.size() - 1);

                            // The exponent is the node after "^"; if it is missing, next stays
                            // null.
                            if (i + 1 < expression.expressionElements.size()) {
                                next = expression.expressionElements.get(i + 1);
                            }
                            if (next == null) {
                                logError("Illegal power expression, not las node");
                                return views;
                            }
                            if (!(next instanceof MathData.TextNode)) {
                                logError("Illegal power expression, power is not a text node");
                                return views;
                            }
                            int powerNum;
                            try {
                                // Integer.valueOf rejects decimals and non-numeric text, so "2.5"
                                // or "x" as an exponent stops the build.
                                powerNum = Integer.valueOf(((MathData.TextNode) next).value);
                            } catch (NumberFormatException e) {
                                logError("Illegal power expression, power is not an integer");
                                return views;
                            }
                            // The exponent node is skipped, and the base view is swapped for the
                            // wrapper at the same place in the list.
                            i += 1;
                            views.remove(views.size() - 1);
                            views.add(createPowerView(mathView, prevView, powerNum));
                            break;
                        case "\\frac":
                            // Both operands must exist at i+1 and i+2, so i+3 may not exceed the
                            // size. For example, with 3 nodes and i at 0 it passes, but with only
                            // 2 nodes it fails.
                            if (i + 3 > expression.expressionElements.size()) {
                                logError("Illegal fraction expression, not has tow node");
                                return views;
                            }
                            views.add(buildFraction(expression.expressionElements.get(i + 1),
                                    expression.expressionElements.get(i + 2)));
                            // Together with the loop's own i++, this skips both operands.
                            i += 2;
                            break;
                        default:
                            views.add(createTextView(mathView, ((MathData.TextNode) node).value));
                            break;
                    }
                    break;
                case 3:
                    // An input node can give more than one view; the bracket answer gives three.
                    views.addAll(buildInputViews(mathView, ((MathData.InputNode) node)));
                    break;
                case 2:
                    // A nested expression is flattened into this list rather than wrapped in its
                    // own container.
                    views.addAll(buildViews(((MathData.ExpressionNode) node).expression));
                    break;
                default:
                    // An unknown type is logged and skipped, and the loop goes on with the next
                    // node.
                    RemoteLogger.getInstance().logWithModule("error",
                            "ui-math",
                            null,
                            String.format("JsonBuilder Illegal node type:" + node.type)
                    );
                    break;
            }
        }
        return views;
    }


    /**
     * ---------------
     * |       a     |
     * ---------------
     * ---------------
     * |       b     |
     * ---------------
     */
    private View buildFraction(MathData.Node numeratorNode, MathData.Node denominatorNode) {
        // The layout stacks the numerator, a full-width rule of DimenUtils.toPx(1) height, and the
        // denominator, with each operand centred horizontally. The gravity is set after adding,
        // which relies on ViewUtils giving each child LinearLayout.LayoutParams; the cast fails
        // otherwise.
        LinearLayout fractionLayout = new LinearLayout(mathView.getContext());
        fractionLayout.setOrientation(LinearLayout.VERTICAL);

        View numeratorView = buildNodeView(numeratorNode);
        ViewUtils.addViewWrapContent(fractionLayout, numeratorView);
        LinearLayout.LayoutParams numLP = ((LinearLayout.LayoutParams) numeratorView.getLayoutParams());
        numLP.gravity = Gravity.CENTER_HORIZONTAL;

        View dividerView = createDivider();
        ViewUtils.addViewWithSize(fractionLayout, dividerView, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.toPx(1));

        View denominatorView = buildNodeView(denominatorNode);
        ViewUtils.addViewWrapContent(fractionLayout, denominatorView);
        LinearLayout.LayoutParams denLP = ((LinearLayout.LayoutParams) denominatorView.getLayoutParams());
        denLP.gravity = Gravity.CENTER_HORIZONTAL;

        return fractionLayout;
    }

    private View createDivider() {
        View view = new View(mathView.getContext());
        // The fraction bar uses the same colour as the text.
        view.setBackgroundColor(mathView.getTextColor());
        return view;
    }

    /**
     * A fraction operand may be an expression (2), an input (3), or anything else, which is cast
     * to TextNode. A single resulting view is returned as is; several views, or none, are placed
     * in a horizontal LinearLayout.
     */
    private View buildNodeView(MathData.Node node) {
        List<View> views = new ArrayList<>();
        if (2 == (node.type)) {
            views.addAll(buildViews(((MathData.ExpressionNode) node).expression));
        } else if (3 == (node.type)) {
            views.addAll(buildInputViews(mathView, ((MathData.InputNode) node)));
        } else {
            views.add(createTextView(mathView, ((MathData.TextNode) node).value));
        }
        if (views.size() == 1) {
            return views.get(0);
        }
        LinearLayout nodeLayout = new LinearLayout(mathView.getContext());
        nodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (View view : views) {
            ViewUtils.addViewWrapContent(nodeLayout, view);
        }
        return nodeLayout;
    }

    private static TextView createTextView(MathView mathView, CharSequence charSequence) {
        TextView view = new TextView(mathView.getContext());
        view.setTextColor(mathView.getTextColor());
        // The MathView's text size is applied as raw pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mathView.getTextSize());
        view.setText(charSequence);
        return view;
    }


    /**
     * Wraps the base view and places the exponent at its top right.
     */
    private static View createPowerView(MathView mathView, View prevView, int powerNum) {
        // The base is pinned to the parent's left and bottom, and the exponent to the parent's top
        // and to the right of the base, which raises it to the top right. The base is given the
        // fixed id R.id.math_power_num, replacing any id it had, because leftToRight needs an id
        // to refer to.
        ConstraintLayout constraintLayout = new ConstraintLayout(prevView.getContext());

        prevView.setId(R.id.math_power_num);
        ViewUtils.addViewWrapContent(constraintLayout, prevView);
        ConstraintLayout.LayoutParams nLP = (ConstraintLayout.LayoutParams) prevView.getLayoutParams();
        nLP.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        nLP.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        prevView.setLayoutParams(nLP);

        TextView powerNumView = new TextView(prevView.getContext());
        // The parsed int is turned back into text, so an exponent written "03" is shown as "3".
        powerNumView.setText(powerNum + "");
        // The exponent is drawn bold at 40% of the base text size.
        powerNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mathView.getTextSize() * 0.4f);
        powerNumView.setTextColor(mathView.getTextColor());
        powerNumView.setTypeface(Typeface.DEFAULT_BOLD);

        ViewUtils.addViewWrapContent(constraintLayout, powerNumView);
        ConstraintLayout.LayoutParams n2LP = (ConstraintLayout.LayoutParams) powerNumView.getLayoutParams();
        n2LP.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        n2LP.leftToRight = prevView.getId();
        powerNumView.setLayoutParams(n2LP);

        return constraintLayout;
    }

    /**
     * inputType 2 gives an underline field and 1 gives a bracket field; any other type gives an
     * empty list. The QUESTION render mode gives an editable field, and every other mode shows the
     * answer.
     */
    private static List<View> buildInputViews(MathView mathView, MathData.InputNode inputNode) {
        List<View> views = new ArrayList<>();
        if (2 == inputNode.inputType) {
            if (MathData.InputNode.RenderMode.QUESTION == inputNode.renderMode) {
                views.addAll(buildUnderlineInput(mathView, inputNode));
            } else {
                views.addAll(buildUnderlineAnswer(mathView, inputNode));
            }
        } else if (1 == inputNode.inputType) {
            if (MathData.InputNode.RenderMode.QUESTION == inputNode.renderMode) {
                views.addAll(buildBracketInput(mathView, inputNode));
            } else {
                views.addAll(buildBracketAnswer(mathView, inputNode));
            }
        }
        return views;
    }

    private static List<View> buildUnderlineInput(MathView mathView, MathData.InputNode inputNode) {
        List<View> views = new ArrayList<>();
        // The layout is inflated with mathView as the parent for layout params but is not
        // attached, so the caller decides where it goes.
        View view = ViewUtils.inflateView(mathView, R.layout.math_input_underline_view, false);
        EditText editText = view.findViewById(R.id.math_edit);
        configureInputField(mathView, editText, inputNode);
        view.findViewById(R.id.math_edit_underline).setBackgroundResource(R.color.math_view_input_underline_normal);
        views.add(view);
        return views;
    }

    private static List<View> buildUnderlineAnswer(MathView mathView, MathData.InputNode inputNode) {
        List<View> views = new ArrayList<>();
        Resources resources = mathView.getResources();
        // With no answer text, an empty underline placeholder is shown in place of a disabled
        // field.
        if (CollectionUtils2.isEmpty(inputNode.inputText)) {
            View view = ViewUtils.inflateView(mathView, R.layout.math_input_underline_empty_view, false);
            TextView editText = view.findViewById(R.id.math_edit_text);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mathView.getTextSize());
            views.add(view);
        } else {
            View view = ViewUtils.inflateView(mathView, R.layout.math_input_underline_view, false);
            EditText editText = view.findViewById(R.id.math_edit);
            editText.setText(inputNode.inputText);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mathView.getTextSize());
            editText.setEnabled(false);
            // Only the SOLUTION_CORRECT and SOLUTION_WRONG modes set a colour; any other mode
            // leaves 0, which as an ARGB int is fully transparent, for both the text and the
            // underline.
            int textColor = 0;
            if (MathData.InputNode.RenderMode.SOLUTION_CORRECT == inputNode.renderMode) {
                textColor = resources.getColor(R.color.math_view_input_correct);
            } else if (MathData.InputNode.RenderMode.SOLUTION_WRONG == inputNode.renderMode) {
                textColor = resources.getColor(R.color.math_view_input_wrong);
            }
            editText.setTextColor(textColor);
            view.findViewById(R.id.math_edit_underline).setBackgroundColor(textColor);
            views.add(view);
        }
        return views;
    }

    /**
     * The bracket glyphs live in the same layout and are sized to match the text, so they line up
     * with the field between them.
     */
    private static List<View> buildBracketInput(MathView mathView, MathData.InputNode inputNode) {
        List<View> views = new ArrayList<>();
        View view = ViewUtils.inflateView(mathView, R.layout.math_input_bracket_view, false);
        ((TextView) view.findViewById(R.id.math_bracket_left)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mathView.getTextSize());
        ((TextView) view.findViewById(R.id.math_bracket_right)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mathView.getTextSize());
        EditText editText = view.findViewById(R.id.math_bracket_edit);
        editText.setText(inputNode.inputText);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mathView.getTextSize());
        configureInputField(mathView, editText, inputNode);
        views.add(view);
        return views;
    }

    private static List<View> buildBracketAnswer(MathView mathView, MathData.InputNode inputNode) {
        List<View> views = new ArrayList<>();
        Resources resources = mathView.getResources();
        // An empty answer is always drawn as a wrong answer: brackets and a tinted mark in the
        // wrong colour, whatever the render mode.
        if (CollectionUtils2.isEmpty(inputNode.inputText)) {
            TextView viewReceiver = createTextView(mathView, "");
            Drawable drawable = resources.getDrawable(R.drawable.math_wrong);
            int textColor = resources.getColor(R.color.math_view_input_wrong);

            TextView leftView = createTextView(mathView, "(");
            leftView.setTextColor(textColor);
            views.add(leftView);

            // The tint is applied to the drawable before it goes into the span, so the image shows
            // in the wrong colour.
            DrawableCompat.setTint(
                    drawable,
                    textColor);
            viewReceiver.setText(SpanUtils.with(viewReceiver)
                    .appendImage(drawable, 2)
                    .setForegroundColor(textColor)
                    .create());
            views.add(viewReceiver);

            TextView rightView = createTextView(mathView, ")");
            rightView.setTextColor(textColor);
            views.add(rightView);
        } else {
            // A non-empty answer is drawn as three TextViews, an opening bracket, the text and a
            // closing bracket, all in the colour chosen by the render mode.
            int textColor = 0;
            if (MathData.InputNode.RenderMode.SOLUTION_CORRECT == inputNode.renderMode) {
                textColor = resources.getColor(R.color.math_view_input_correct);
            } else if (MathData.InputNode.RenderMode.SOLUTION_WRONG == inputNode.renderMode) {
                textColor = resources.getColor(R.color.math_view_input_wrong);
            }
            TextView leftView = createTextView(mathView, "(");
            leftView.setTextColor(textColor);
            views.add(leftView);

            TextView textReceiver = createTextView(mathView, inputNode.inputText);
            textReceiver.setTextColor(textColor);
            views.add(textReceiver);

            TextView rightView = createTextView(mathView, ")");
            rightView.setTextColor(textColor);
            views.add(rightView);
        }
        return views;
    }

    private static void configureInputField(MathView mathView, EditText editText, MathData.InputNode inputNode) {
        // A minimum width of half the text size keeps an empty field wide enough to see and tap.
        editText.setMinWidth((int) (mathView.getTextSize() * 0.5f));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mathView.getTextSize());
        // The length cap applies only when inputLength is positive; 0 or less leaves the length
        // unlimited.
        if (inputNode.inputLength > 0) {
            editText.setFilters(new InputFilter[]{new MaxLengthFilter(inputNode.inputLength, "")});
        }
        if (CollectionUtils2.isNotEmpty(inputNode.inputText)) {
            editText.setText(inputNode.inputText);
        }
        // The keyboard is numeric with a decimal point allowed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private static void logError(String detail) {
        // Errors are sent to the remote logger under the "ui-math" module at the "error" level.
        RemoteLogger.getInstance().logWithModule("error",
                "ui-math",
                null,
                detail);
    }

}
