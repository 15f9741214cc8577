/*
 * Lists photo albums and opens one in an ImagesGridFragment when tapped. onActivityCreated shows a
 * progress dialog and subscribes to AlbumLoader.loadAlbums. When data arrives it either reveals
 * the empty view or fills the RecyclerView with an AlbumsAdapter. The adapter holds a callback to
 * openImages, which passes the tapped Album as a Serializable argument and stacks the grid
 * fragment over the activity content.
 */
package com.vallenix.android.pickimage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.AlbumLoader;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import unnamed.CollectionUtils2;
import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.Function;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.blankj.utilcode.util.SizeUtils;

public class AlbumsFragment extends FbFragment {
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pick_image_albums_fagment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialogManager().showProgress(getActivity(), "");
        AlbumLoader.loadAlbums(getActivity()).subscribe(new ApiObserverNew<List<Album>>(this) {

            @Override
            public void onData(List<Album> albums) {
                // A null or empty album list shows the empty view and leaves the RecyclerView
                // without an adapter or layout manager.
                if (CollectionUtils2.isEmpty(albums)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    AlbumsAdapter adapter = new AlbumsAdapter(albums, this::openImages);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(adapter);
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                }
            }

            // Returns the album only to fit the Function<Album, Album> callback type. The album is
            // stored under Album.class.getName(), the key ImagesGridFragment reads back. The grid
            // is added over android.R.id.content, not swapped in, with a back-stack entry, so Back
            // removes it and shows this list again. commitAllowingStateLoss lets the commit go
            // ahead even after state has been saved.
            private Album openImages(Album album) {
                Bundle params = new Bundle();
                params.putSerializable(Album.class.getName(), album);
                ImagesGridFragment fragment = new ImagesGridFragment();
                fragment.setArguments(params);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.activity_in, R.anim.activity_out)
                        .add(android.R.id.content, fragment, ImagesGridFragment.class.getName())
                        .addToBackStack(ImagesGridFragment.class.getName())
                        .commitAllowingStateLoss();
                return album;
            }

            @Override
            public void disposeSubscription() {
                getDialogManager().dismissProgress();
            }
        });
    }

    /**
     * Binds Album rows and forwards each tap to the callback supplied by the fragment.
     */
    static class AlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Album> albums;
        private final Function<Album, Album> onAlbumClick;

        private AlbumsAdapter(List<Album> albums, Function<Album, Album> onAlbumClick) {
            this.albums = albums;
            this.onAlbumClick = onAlbumClick;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_image_albums_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Album album = albums.get(position);
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(album.getName());
            ((TextView) holder.itemView.findViewById(R.id.count)).setText(String.valueOf(CollectionUtils2.isNotEmpty(album.getImages()) ? album.getImages().size() : 0));
            ImageView imageView = holder.itemView.findViewById(R.id.image);
            ImageLoader.with(imageView)
                    .load(album.getCover())
                    .apply(new ImageOptions().transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(5.0F))))
                    .into(imageView);
            holder.itemView.setOnClickListener(v -> this.onItemClick(album, v));
        }

        private void onItemClick(Album album, View view) {
            // The callback runs before the click is reported to Sensors analytics.
            onAlbumClick.apply(album);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }
}
