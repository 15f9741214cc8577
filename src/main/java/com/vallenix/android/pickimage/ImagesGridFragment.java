/*
 * Shows the images of one Album in a three-column grid for picking photos, with the host activity
 * acting as AlbumLoader.ImagePicker. The Album comes from arguments set by AlbumsFragment. Each
 * tap goes through the picker, which keeps the selected list and its 1-based order numbers. Every
 * change rebinds the whole grid so badges and masks stay in step. The preview button opens an
 * image-viewer route whose result replaces the selection, and the finish button asks
 * PickImagesActivity to return it.
 */
package com.vallenix.android.pickimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.FbFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

import unnamed.AlbumLoader;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import androidx.recyclerview.widget.SimpleItemAnimator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ScreenUtils;

public class ImagesGridFragment extends FbFragment {
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    private ImagesGridFragment.ImagesAdapter adapter;
    /**
     * Matched in onActivityResult to recognise the result of the viewer opened by onDeleteClick.
     */
    private final int requestCode = 1999;
    private AlbumLoader.ImagePicker selector;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must carry the Album under Album.class.getName(); without them this line
        // throws.
        Album album = (Album) getArguments().getSerializable(Album.class.getName());
        // Reuses the album-list layout and makes its bottom bar, with the preview and finish
        // buttons, visible only here.
        View contentView = inflater.inflate(R.layout.pick_image_albums_fagment, container, false);
        ((TitleBar) contentView.findViewById(R.id.title_bar)).setTitle(album.getName());
        contentView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.preview).setOnClickListener(this::onDeleteClick);
        contentView.findViewById(R.id.finish).setOnClickListener(this::onDoneClick);
        return contentView;
    }

    private void onDeleteClick(View view) {
        // The picker's current list goes to the viewer as the "images" param, together with the
        // action "delete".
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .setRequestCode(requestCode)
                .putParam("images", selector.getImages())
                .putParam("action", "delete")
                .build();
        Router.getInstance().open(this, request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDoneClick(View view) {
        // Only a PickImagesActivity host can return the selection; under any other host the tap is
        // just tracked.
        if (getActivity() instanceof PickImagesActivity) {
            ((PickImagesActivity) getActivity()).finishWithImages();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results with another request code, a non-OK result or no data fall through to super. A
        // missing list counts as an empty selection, which setImages turns into clearing the
        // picker's list.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            List<Image> result = (List<Image>) data.getSerializableExtra(Image.class.getName());
            if (result == null) {
                result = new LinkedList<>();
            }
            selector.setImages(result);
            if (adapter != null) {
                adapter.refresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement AlbumLoader.ImagePicker, or this cast throws
        // ClassCastException.
        selector = (AlbumLoader.ImagePicker) getActivity();
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        Album album = (Album) getArguments().getSerializable(Album.class.getName());
        adapter = new ImagesAdapter(album.getImages(), selector);
        recyclerView.setAdapter(adapter);
        // Turning off change animations keeps cells from cross-fading each time refresh rebinds
        // the grid.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    static class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Image> images;
        /**
         * Holds the negation of isMultiSelect. It is true while the picker has fewer images than
         * its maximum, that is, while more images may still be added.
         */
        private boolean selectionFull;
        private final AlbumLoader.ImagePicker selector;

        public ImagesAdapter(List<Image> images, AlbumLoader.ImagePicker selector) {
            this.images = images;
            this.selector = selector;
            selectionFull = !selector.isMultiSelect();
        }

        public void refresh() {
            // Recomputed on every refresh, because each add or removal can cross the limit.
            selectionFull = !selector.isMultiSelect();
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_image_albums_image_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Image image = images.get(position);
            ImageView imageView = holder.itemView.findViewById(R.id.image);
            ImageLoader.with(imageView)
                    .load(image.getPath())
                    .apply(new ImageOptions().dontAnimate())
                    .into(imageView);
            updateSelectionState(holder.itemView, image);
            holder.itemView.setOnClickListener(v -> this.onItemClick(image, v));
            layoutItem(holder.itemView, position);
        }

        /**
         * A tap acts only when more images may be added or the tapped image is already selected,
         * so at the limit only deselecting works. onImageSelected then adds or removes the image
         * and the whole grid is refreshed.
         */
        private void onItemClick(Image clickImage, View view) {
            if (selectionFull || selector.toggleImage(clickImage) != null) {
                selector.onImageSelected(clickImage);
                this.refresh();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * toggleImage only looks up the selection and returns the stored selected instance or
         * null; the badge shows that instance's index. While more images may be added no cell is
         * masked, but at the limit every unselected cell is.
         */
        private void updateSelectionState(View view, Image image) {
            Image selected = selector.toggleImage(image);
            TextView indexText = view.findViewById(R.id.index);
            if (selected != null) {
                indexText.setText(String.valueOf(selected.getIndex()));
                indexText.setSelected(true);
            } else {
                indexText.setText(null);
                indexText.setSelected(false);
            }
            View mask = view.findViewById(R.id.mask);
            if (selectionFull) {
                mask.setVisibility(View.GONE);
            } else {
                mask.setVisibility(selected != null ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        private void layoutItem(View view, int position) {
            if (view.getLayoutParams() != null) {
                // Each cell is a square one third of the screen wide, for example 360 px on a 1080
                // px screen; integer division drops any remainder.
                int width = ScreenUtils.getScreenWidth() / 3;
                view.getLayoutParams().height = width;
                view.getLayoutParams().width = width;
                view.setLayoutParams(view.getLayoutParams());
            }
            // First-column cells (positions 0, 3, 6...) get 1 px padding on all sides. The others
            // get only left and top padding, so position 4 gets (1, 1, 0, 0).
            if (position % 3 == 0) {
                view.setPadding(1, 1, 1, 1);
            } else {
                view.setPadding(1, 1, 0, 0);
            }
        }

    }
}
