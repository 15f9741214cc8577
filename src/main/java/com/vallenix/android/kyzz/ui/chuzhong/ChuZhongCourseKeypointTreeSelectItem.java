/*
 * Shows a checkable row for a keypoint tree choice: the name, a bracketed description, a
 * "selected" label and a single-row grid of book images. render fills the texts and builds a new
 * GridViewAdapter over the info's gallery. It calls cancelAll first, so the previous adapter's
 * download thread is shut down. The adapter takes each image from BitmapCache on a hit; on a miss
 * it fetches the image on its own background thread and posts the bitmap back to the view.
 * setChecked and toggle keep the checked flag and call renderChecked only when the flag changes.
 */
package com.vallenix.android.kyzz.ui.chuzhong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.chuzhong.ChuZhongCourseSetGridView;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.chuzhong.ChuzhongKeypointTreeInfo;
import com.vallenix.android.kyzz.datasource.BitmapCache;
import com.vallenix.android.kyzz.ui.SingleLineTextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChuZhongCourseKeypointTreeSelectItem extends FbLinearLayout implements Checkable{

    @ViewId(R.id.text_name)
    private TextView nameView;
    @ViewId(R.id.text_description)
    private SingleLineTextView descView;
    @ViewId(R.id.text_checked)
    private TextView checkedView;
    @ViewId(R.id.gridview_book)
    private ChuZhongCourseSetGridView gridBook;
    /**
     * Passed to the grid on every render, so it must be set before render for the grid to receive
     * it.
     */
    private ChuZhongCourseSetGridView.SimulateClickListerner simulateClickListerner;

    public ChuZhongCourseKeypointTreeSelectItem(Context context) {
        super(context);
    }

    public void setOnSimulateClickListener(ChuZhongCourseSetGridView.SimulateClickListerner simulateClickListerner) {
        this.simulateClickListerner = simulateClickListerner;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_chuzhong_course_keypoint_tree_select_item, this);
        Injector.inject(this, this);
    }
    public void render(ChuzhongKeypointTreeInfo info){
        // Shuts down the old adapter's executor before the adapter is replaced, so downloads
        // queued for the previously rendered info stop running.
        cancelAll();
        nameView.setText(info.getName());
        descView.setText("(", info.getDescription(), ")");
        gridViewAdapter = new GridViewAdapter(getContext(), info.getGallery());
        // Sizes the grid to hold every book in one row: count × 95dp minus 25dp, converted to
        // pixels. For example, three books give 285 − 25 = 260dp. With the column count equal to
        // the item count and no stretching, the grid does not wrap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewAdapter.getCount() * UIUtils.dip2pix(95) - UIUtils.dip2pix(25),
        ViewGroup.LayoutParams.WRAP_CONTENT);
        gridBook.setLayoutParams(params);
        gridBook.setStretchMode(GridView.NO_STRETCH);
        gridBook.setNumColumns(gridViewAdapter.getCount());
        gridBook.setAdapter(gridViewAdapter);
        gridBook.setOnSimulateClickListener(simulateClickListerner);

    }
    /**
     * Checked shows "已选择" in the hint colour over the selected background; unchecked shows "选择" in
     * the emphasis colour on a transparent background.
     */
    public void renderChecked(boolean checked){
        checkedView.setText(checked ? "已选择" : "选择");
        checkedView.setTextColor(checked ? getResources().getColor(R.color.text_hint) : getResources().getColor
                (R.color.text_emph));
        setBackgroundColor(checked ? getResources().getColor(R.color.bg_course_keypoint_tree_select_item_selected) :
                Color
                .TRANSPARENT);
    }
    /**
     * Does nothing before the first render, because no adapter exists until then.
     */
    public void cancelAll(){
        if(gridViewAdapter != null){
            gridViewAdapter.cancel();
        }
    }
    private boolean isChecked;
    /**
     * The flag starts false, so setChecked(false) on a new item never calls renderChecked, and the
     * views keep their layout defaults.
     */
    public void setChecked(boolean checked) {
        if (isChecked != checked) {
            isChecked = checked;
            renderChecked(checked);
        }
    }
    /**
     * Each adapter owns one single-thread executor, so its image downloads run one at a time in
     * submission order. Once cancel has run, the executor rejects any further tasks.
     */
    class GridViewAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private List<Map<String,String>> data;
        private ExecutorService threadPool = Executors.newSingleThreadExecutor();
        public GridViewAdapter(Context context,List<Map<String,String>> data){
            inflater = LayoutInflater.from(context);
            this.data = data;
        }


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            if(contentView == null){
                holder = new ViewHolder();
                contentView = inflater.inflate(R.layout.view_chuzhong_course_set_keypoint_tree_grid,null);
                holder.imageView = (ImageView) contentView.findViewById(R.id.image_book);
                holder.textView = (TextView) contentView.findViewById(R.id.text_book);
            }else{
                holder = (ViewHolder) contentView.getTag();
            }
            holder.textView.setText(getItem(position).get("name"));
            setImage(ApeUrl.getChuzhongKeypointTreeImageUrl(getItem(position).get("imageId"),"1.0.0"),
                    holder.imageView);
            contentView.setTag(holder);
            return contentView;
        }
        /**
         * A cache hit sets the bitmap at once. On a miss the fetch runs on the executor, and the
         * result is posted to the ImageView so it is set on the UI thread. A null bitmap or any
         * exception leaves the image as it was.
         */
        private void setImage(final String imageUrl,final ImageView imageView){
            if(BitmapCache.getInstance().getBitmapIfExist(imageUrl) != null){
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmapIfExist(imageUrl));
            }else{
                threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = BitmapCache.getInstance().getBitmapFromRemoteUrl(imageUrl);
                            if(bitmap!= null){
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });

                            }
                        }catch(Exception e){
                        }

                    }
                });
            }
        }
        /**
         * shutdownNow interrupts the running download and drops any queued ones.
         */
        public void cancel(){
            threadPool.shutdownNow();
        }
        private class ViewHolder{
            TextView textView;
            ImageView imageView;
        }
    }
    private GridViewAdapter gridViewAdapter;
    public boolean isChecked() {
        return isChecked;
    }

    public void toggle() {
        setChecked(!isChecked);
    }
}
