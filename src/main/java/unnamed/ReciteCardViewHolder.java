/*
 * Inflates one card and fills it from a key point: the title, a badge chosen by reciteStatus, and
 * the content parsed as UBB. In the content, each [input] element becomes a ReciteBlankView
 * holding its answer and is drawn by BlankViewHelper.BlankRender. A null key point only turns the
 * loading view on, so the other views keep what they showed before.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.RoundCornerButton;

import java.util.List;

/**
 * One recite card: the key point's title, its review badge and its text, whose [input] tags
 * become blanks ({@link ReciteBlankView}). A null key point shows the loading state.
 */
public class ReciteCardViewHolder extends RecyclerView.ViewHolder {

    public ReciteCardViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recite_key_point_item, parent, false));
    }

    public void bindKeyPoint(ReciteKeyPoint keyPoint) {
        // A fresh ViewBinder wraps itemView on each call; it keeps no state between binds.
        ViewBinder binder = new ViewBinder(itemView);
        if (keyPoint == null) {
            binder.setVisible(R.id.loading, true);
            // Returns before touching the title, badge or text.
            return;
        }
        binder.setVisible(R.id.loading, false);
        binder.setText(R.id.title, keyPoint.getTitle());
        RoundCornerButton status = binder.find(R.id.status);
        // Status 1 shows one badge text, statuses 2 and 3 share another, and any other status
        // hides the badge.
        switch (keyPoint.getReciteStatus()) {
            case 1:
                status.setVisibility(View.VISIBLE);
                status.setText("复习");
                break;
            case 2:
            case 3:
                status.setVisibility(View.VISIBLE);
                status.setText("未掌握");
                break;
            default:
                status.setVisibility(View.GONE);
                break;
        }
        UbbView ubbView = binder.find(R.id.ubb);
        ElementTree tree = new UbbParser().parse(keyPoint.getContent(), new UbbParserHandler(new ElementFactory() {
            @Override
            public UbbElement createElement(int tag, String attr, TextStyle style) {
                // Only input tags become blanks; every other tag goes to the default factory.
                if (tag == UbbTags.TYPE_INPUT) {
                    ReciteBlankView blank = new ReciteBlankView();
                    blank.parseAttributes(attr);
                    return blank;
                }
                return ElementFactory.super.createElement(tag, attr, style);
            }
        }));
        // Each blank, in the text's order, takes the next answer of the answer lists.
        List<String> answers = new ReciteAnswerState(keyPoint.getAnswers()).getAnswerList();
        // The index counts every element named input, not only ReciteBlankView ones. With 3
        // answers and 4 blanks, the fourth blank gets no answer and getAnswer stays null.
        int index = 0;
        for (UbbElement element : tree.findByName("input")) {
            if (element instanceof ReciteBlankView && index < answers.size()) {
                ((ReciteBlankView) element).setAnswer(answers.get(index));
            }
            index++;
        }
        // Blanks are drawn by BlankRender over the ReciteBlankView; all other elements use the
        // default views.
        ubbView.setUbb(tree, new RenderedDocumentBuilder(ubbView, new ElementViewFactory() {
            @Override
            public ElementView createView(UbbView view, UbbElement element) {
                if (element instanceof ReciteBlankView) {
                    return new BlankViewHelper.BlankRender(view, (ReciteBlankView) element);
                }
                return ElementViewFactory.super.createView(view, element);
            }
        }));
    }
}
