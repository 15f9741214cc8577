/*
 * Puts a round avatar in front of a teacher's name in a TextView. The avatar thumbnail is loaded
 * asynchronously into a 20dp square target. When it arrives, the text is replaced by a span made
 * of the image, an 8dp gap and the name.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.mkjxk.R;

public class AvatarLoader {

    public static void loadTeacherAvatar(FbActivity activity, TextView tvTeacherName, String name, String avatarUrl) {
        // With an empty URL nothing is loaded, and the TextView keeps whatever text it already
        // had.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.with(activity)
                    .asBitmap()
                    .load(ImageUrls.getThumbnailUrl(avatarUrl))
                    .apply(((ImageOptions) new ImageOptions().circleCrop()
                            .placeholder(R.drawable.icon_teacher_avatar_default))
                            .error(R.drawable.icon_teacher_avatar_default))
                    .into(new SimpleTarget<Bitmap>(DensityUtils2.dpToPx(20f), DensityUtils2.dpToPx(20f)) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // The bitmap may arrive after the screen has started closing; writing
                            // to its views is then skipped.
                            if (activity.isFinishing() || activity.isDestroyed()) return;
                            // An empty name also leaves the text unchanged, so the avatar is never
                            // shown without a name.
                            if (null != bitmap && !TextUtils.isEmpty(name)) {
                                SpanUtils sub = new SpanUtils();
                                sub.appendImage(bitmap, 3).appendSpace(DensityUtils2.dpToPx(8f)).append(name);
                                tvTeacherName.setText(sub.create());
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }

                        @Override
                        public void onLoadCleared(Drawable errorDrawable) {

                        }
                    });
        }
    }
}
