/*
 * Shows the list of books taken from the Rights.EBook when the adapter is built. Each row inflates
 * vip_rights_card_item, and ViewBinder sets the title and loads the cover. A tap passes that row's
 * bound book to the consumer.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.module.vip.rights.adapter.Rights;

import java.util.List;

/**
 * The member centre's e-book row: each book's cover and title; a tap hands the book on.
 */
public class EBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<EBookItemBean> books;
    private final ValueConsumer<EBookItemBean> onClick;

    public EBookAdapter(Rights.EBook ebook, ValueConsumer<EBookItemBean> onClick) {
        // The list is kept as geteBooks returns it and is not copied here, so changes to it appear
        // only after the adapter is notified.
        this.books = ebook.geteBooks();
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed; every row
        // shares one layout and viewType is ignored.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vip_rights_card_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EBookItemBean book = books.get(position);
        new ViewBinder(holder.itemView)
                .setText(R.id.name, book.getTitle())
                .loadImage(R.id.icon, book.getCover());
        // Each bind replaces the listener, so a recycled row passes on the book it now shows, not
        // an earlier one.
        holder.itemView.setOnClickListener(v -> onClick.accept(book));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
