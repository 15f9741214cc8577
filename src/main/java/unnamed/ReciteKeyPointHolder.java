/*
 * Inflates one key-point card and fills it from a key point: title, status badge and rich content
 * in which tagged elements become blank input slots. Content is parsed with a custom element
 * factory, answers are filled into the parsed input nodes, and only then is the tree given to the
 * view with a renderer that draws blanks specially. A null key point just shows the loading
 * indicator.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.recite.exercise.R;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.RoundCornerButton;

class ReciteKeyPointHolder extends RecyclerView.ViewHolder {
    public ReciteKeyPointHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recite_key_point_item, parent, false));
    }

    public void bind(ReciteKeyPoint item) {
        ViewBinder vb = new ViewBinder(itemView);
        if (item == null) {
            vb.setVisible(R.id.loading, true);
            // Returns without touching title or content, so a recycled view keeps its old title
            // and content while the loading indicator shows.
            return;
        }
        vb.setVisible(R.id.loading, false);
        vb.setText(R.id.title, (CharSequence) item.getTitle());

        RoundCornerButton statusV = (RoundCornerButton) vb.find(R.id.status);
        bindStatus(statusV, item.getReciteStatus());

        UbbView ubbView = (UbbView) vb.find(R.id.ubb);

        String content = item.getContent();
        ElementTree tree = new UbbParser().parse(content, new UbbParserHandler(new ElementFactory() {
            @Override
            public UbbElement createElement(int tag, String name, TextStyle style) {
                // tag 42 is turned into an input slot
                if (tag == 42) {
                    ReciteBlankView el = new ReciteBlankView();
                    el.parseAttributes(name);
                    return el;
                }
                return ElementFactory.super.createElement(tag, name, style);
            }
        }));

        RenderedDocumentBuilder builder = new RenderedDocumentBuilder(ubbView, new ElementViewFactory() {
            @Override
            public ElementView createView(UbbView view, UbbElement element) {
                if (!(element instanceof ReciteBlankView)) {
                    return ElementViewFactory.super.createView(view, element);
                }
                return new BlankViewHelper.BlankRender(view, (ReciteBlankView) element);
            }
        });

        // Answers are filled before setUbb so the first render already has them.
        ReciteViewUtils.bindInputs(tree.findByName("input"), new SlotFiller(item.getAnswers()).iterator());
        ubbView.setUbb(tree, builder);
    }

    private static void bindStatus(RoundCornerButton v, int status) {
        // Made visible first so a badge hidden by an earlier bind shows again; status 2 and 3
        // share a style, and other values, such as the -1 set on remembering, hide it.
        v.setVisibility(View.VISIBLE);
        switch (status) {
            case 1:
                v.setTextColor(ColorResolver.resolve(R.color.fb_blue));
                v.withBackgroundColor(0xffe6eeff).setText("复习");
                break;
            case 3:
            case 2:
                v.setTextColor(0xfffe5500);
                v.withBackgroundColor(0xfffef4ef).setText("未掌握");
                break;
            default:
                v.setVisibility(View.GONE);
                break;
        }

    }
}
