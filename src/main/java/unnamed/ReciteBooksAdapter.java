/*
 * Turns a list of books into one flat list of rows. Row 0 is always the recite mode row, and
 * rows.get(p - 1) backs every later position p. Each book is followed by its subjects when it has
 * any. A tap on the mode row passes the current mode to the mode listener. A tap on a book or
 * subject row passes that item to the subject listener. setBooks rebuilds every row, while
 * setReciteMode redraws only row 0.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.home.ReciteCourse;
import com.vallenix.android.module.recite.home.ReciteProgressView;
import com.vallenix.android.module.recite.home.RememberProcess;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.module.recite.home.SubjectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recite books list of one course: a first row with the recite mode (a tap opens the mode
 * picker), then each book, with the subjects of an opened book under it. A tap on a book or a
 * subject goes to the subject listener.
 */
public class ReciteBooksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The mode row is never stored in rows; it is only ever position 0.
     */
    private static final int TYPE_MODE = 0;
    private static final int TYPE_BOOK = 1;
    private static final int TYPE_SUBJECT = 2;

    public final ReciteCourse course;
    private final ValueConsumer<ReciteMode> modeClickListener;
    private final ValueConsumer<SubjectItem> subjectClickListener;
    /**
     * Books and subjects in display order, offset by one from adapter positions because of the
     * mode row.
     */
    private final List<SubjectItem> rows = new ArrayList<>();
    /**
     * May be null; the mode row then shows the same text as any mode other than memorize.
     */
    private ReciteMode reciteMode;

    public ReciteBooksAdapter(ReciteCourse course, List<SubjectItem.BooKItem> books,
                              ValueConsumer<ReciteMode> modeClickListener,
                              ValueConsumer<SubjectItem> subjectClickListener) {
        this.course = course;
        this.modeClickListener = modeClickListener;
        this.subjectClickListener = subjectClickListener;
        // No notify is needed here because the adapter is not yet attached to a list.
        fillRows(books);
    }

    /**
     * Sets only a LinearLayoutManager (vertical by default); it does not set this adapter on the
     * list.
     */
    public void attachTo(RecyclerView listView) {
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
    }

    public void setBooks(List<SubjectItem.BooKItem> books) {
        fillRows(books);
        // A full refresh, because both the row count and the row types can change.
        notifyDataSetChanged();
    }

    private void fillRows(List<SubjectItem.BooKItem> books) {
        // Clearing first keeps rows from piling up on repeated calls; null books leave just the
        // mode row.
        rows.clear();
        if (books == null) {
            return;
        }
        for (SubjectItem.BooKItem book : books) {
            // A book comes before its subjects. For example, book A with subjects s1 and s2, then
            // book B with no subjects, gives rows [A, s1, s2, B] and 5 items.
            rows.add(book);
            if (book.getSubjects() != null) {
                rows.addAll(book.getSubjects());
            }
        }
    }

    public ReciteMode getReciteMode() {
        return reciteMode;
    }

    public void setReciteMode(ReciteMode reciteMode) {
        this.reciteMode = reciteMode;
        // Only row 0 shows the mode, so only that row is redrawn.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // Plus one for the mode row, so an empty list still has 1 item.
        return rows.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MODE;
        }
        // BooKItem is a SubjectItem subtype, so instanceof alone tells a book row from a subject
        // row.
        return rows.get(position - 1) instanceof SubjectItem.BooKItem ? TYPE_BOOK : TYPE_SUBJECT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MODE ? R.layout.recite_books_mode_item
                : viewType == TYPE_BOOK ? R.layout.recite_books_book_item : R.layout.recite_books_subject_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // A bare holder is enough because onBindViewHolder looks up each view from itemView on
        // every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            TextView modeView = view.findViewById(R.id.recite_mode);
            modeView.setText(reciteMode == ReciteMode.memorize ? "背诵模式：静默背诵" : "背诵模式：检测背诵");
            // The lambda reads the field when the tap happens, so it passes the latest mode even
            // if the row was not rebound.
            view.setOnClickListener(v -> modeClickListener.accept(reciteMode));
            return;
        }
        SubjectItem item = rows.get(position - 1);
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        RememberProcess process = item.getRememberProcess();
        // A missing process counts as 0 of 0.
        int remembered = process == null ? 0 : process.getRememberCount();
        int total = process == null ? 0 : process.getTotalCount();
        if (item instanceof SubjectItem.BooKItem) {
            ((TextView) view.findViewById(R.id.user_count))
                    .setText(String.format("%s人在背", ((SubjectItem.BooKItem) item).getUserCount()));
            ((ReciteProgressView) view.findViewById(R.id.progress)).setProgress(total, remembered);
        } else {
            ((TextView) view.findViewById(R.id.progress_text)).setText(String.format("%s/%s", remembered, total));
            // The last-recite mark exists only on subject rows and is hidden on every other
            // subject.
            view.findViewById(R.id.last_recite).setVisibility(item.isLastRecite() ? View.VISIBLE : View.GONE);
        }
        // Set on every bind because a reused holder may have shown another item; the lambda keeps
        // this bind's item.
        view.setOnClickListener(v -> subjectClickListener.accept(item));
    }
}
