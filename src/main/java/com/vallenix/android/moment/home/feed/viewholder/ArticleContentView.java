/*
 * Renders the body of an article card, picking one of several layouts by the article's card type.
 * showArticle clears the container and adds the single view that createContentView builds. Each
 * builder inflates its own layout without a parent, then fills title, preface and images through
 * the shared helpers bindTitle, bindPreface and loadImage. Images go through ImageLoader with a
 * center crop and 5dp rounded corners, except the audio cover, which is cropped to a circle.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.model.Video;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.TagSpanHelper;

public class ArticleContentView extends FbLinearLayout {


    /**
     * Holds exactly one child after showArticle. It is public and is assigned by the generated
     * binding, not in this class.
     */
    @BindView(R.id.content_container)
    public ViewGroup contentContainer;

    public ArticleContentView(Context context) {
        this(context, null);
    }

    public ArticleContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.moment_article_item_content_view, this);
        // This must follow inflate, since the binding looks for content_container among the
        // inflated children.
        ButterKnife.bind(this);
    }

    public void showArticle(Article article) {
        // Removing first keeps the container to one content view when the same instance shows
        // another article, as happens when a list reuses it.
        contentContainer.removeAllViews();
        View view = createContentView(article);
        // Width and height are given here because inflateLayout passes no parent, so the inflated
        // root's own layout params are not applied.
        contentContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public View createContentView(Article article) {
        View view;
        // Card types 1, 2, 3, 5, 6, 7 and 8 each have a builder. Every other value, including 4
        // and 0, falls to the text-only layout.
        switch (article.getCardType()) {
            case 1:
                view = createBigImgView(article);
                break;
            case 2:
                view = createTwoImgView(article);
                break;
            case 3:
                view = createLittleImgView(article);
                break;
            case 5:
                view = createOnlyImgView(article);
                break;
            case 6:
                view = createThreeImgView(article);
                break;
            case 7:
                view = createVideoView(article);
                break;
            case 8:
                view = createAudioView(article);
                break;
            default:
                view = createOnlyTextView(article);
                break;
        }
        return view;
    }

    protected View createLittleImgView(Article article) {
        View view = inflateLayout(R.layout.moment_article_item_content_little_img);
        bindTitle(article, (TextView) view.findViewById(R.id.article_item_title));
        bindPreface(article, (TextView) view.findViewById(R.id.article_item_preface));
        // Only the first URL is used. A null or empty list leaves the image view as inflated.
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            loadImage((ImageView) view.findViewById(R.id.article_item_img), imgURLs.get(0));
        }
        return view;
    }

    protected View createBigImgView(Article article) {
        View view = inflateLayout(R.layout.moment_article_item_content_big_img);
        bindTitle(article, (TextView) view.findViewById(R.id.article_item_title));
        bindPreface(article, (TextView) view.findViewById(R.id.article_item_preface));
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            loadImage((ImageView) view.findViewById(R.id.article_item_img), imgURLs.get(0));
        }
        return view;
    }

    protected View createTwoImgView(Article article) {
        View view = inflateLayout(R.layout.moment_article_item_content_two_img);
        bindTitle(article, (TextView) view.findViewById(R.id.article_item_title));
        bindPreface(article, (TextView) view.findViewById(R.id.article_item_preface));
        List<String> imgURLs = article.getImgURLs();
        // Slots are filled in order and only while URLs remain. With one URL only img_1 is loaded
        // and img_2 stays as inflated, and URLs past the second are ignored.
        if (imgURLs != null) {
            if (imgURLs.size() > 0) {
                loadImage((ImageView) view.findViewById(R.id.article_item_img_1), imgURLs.get(0));
            }
            if (imgURLs.size() > 1) {
                loadImage((ImageView) view.findViewById(R.id.article_item_img_2), imgURLs.get(1));
            }
        }
        return view;
    }

    protected View createThreeImgView(Article article) {
        View view = inflateLayout(R.layout.moment_article_item_content_three_img);
        bindTitle(article, (TextView) view.findViewById(R.id.article_item_title));
        bindPreface(article, (TextView) view.findViewById(R.id.article_item_preface));
        List<String> imgURLs = article.getImgURLs();
        // The same rule as the two-image card, with three slots: a list of two fills img_1 and
        // img_2 and leaves img_3 as inflated.
        if (imgURLs != null) {
            if (imgURLs.size() > 0) {
                loadImage((ImageView) view.findViewById(R.id.article_item_img_1), imgURLs.get(0));
            }
            if (imgURLs.size() > 1) {
                loadImage((ImageView) view.findViewById(R.id.article_item_img_2), imgURLs.get(1));
            }
            if (imgURLs.size() > 2) {
                loadImage((ImageView) view.findViewById(R.id.article_item_img_3), imgURLs.get(2));
            }
        }
        return view;
    }

    protected View createAudioView(Article article) {
        View view = inflateLayout(R.layout.moment_article_item_content_audio);
        bindTitle(article, (TextView) view.findViewById(R.id.article_item_title));
        Audio audio = article.getAudio();
        // Without audio the whole audio container is hidden, leaving only the title.
        if (audio != null) {
            if (audio.getCoverURL() != null) {
                ImageLoader.with(getContext())
                        .load(audio.getCoverURL())
                        .apply(new ImageOptions().circleCrop())
                        .into((ImageView) view.findViewById(R.id.article_item_audio_avatar));
            }
            ((TextView) view.findViewById(R.id.article_item_audio_title)).setText(audio.getName());
            // Integer division drops the remainder before the split into minutes and seconds. A
            // duration of 125999 gives 125, shown after the singer as 2′05″, with the seconds
            // padded to two digits.
            int totalSeconds = audio.getDuration() / 1000;
            ((TextView) view.findViewById(R.id.article_item_audio_time)).setText(
                    String.format("%s  %d′%02d″", audio.getSinger(), totalSeconds / 60, totalSeconds % 60));
            ((ImageView) view.findViewById(R.id.article_item_audio_play_img))
                    .setImageResource(article.isPlaying
                            ? R.drawable.moment_item_audio_pause
                            : R.drawable.moment_item_audio_play);
            view.findViewById(R.id.article_audio_container).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.article_audio_container).setVisibility(View.GONE);
        }
        return view;
    }

    protected View createVideoView(Article article) {
        View view = inflateLayout(R.layout.moment_article_item_content_video);
        bindTitle(article, (TextView) view.findViewById(R.id.article_item_title));
        Video video = article.getVideo();
        // Only the cover is bound. With no video or no cover URL, the image view stays as
        // inflated.
        if (video != null) {
            if (video.getCoverURL() != null) {
                loadImage((ImageView) view.findViewById(R.id.article_item_img), video.getCoverURL());
            }
        }
        return view;
    }

    protected View createOnlyImgView(Article article) {
        // This card binds no title, only the preface and the first image.
        View view = inflateLayout(R.layout.moment_article_item_content_only_img);
        bindPreface(article, (TextView) view.findViewById(R.id.article_item_preface));
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            loadImage((ImageView) view.findViewById(R.id.article_item_img), imgURLs.get(0));
        }
        return view;
    }

    protected View createOnlyTextView(Article article) {
        View view = inflateLayout(R.layout.moment_article_item_content_only_text);
        bindTitle(article, (TextView)view.findViewById(R.id.article_item_title));
        bindPreface(article, (TextView) view.findViewById(R.id.article_item_preface));
        return view;
    }

    private View inflateLayout(int resId) {
        return LayoutInflater.from(getContext()).inflate(resId, null);
    }

    private void bindTitle(Article article, TextView titleView) {
        // An empty title clears the text but leaves the text color as inflated, and the tag is
        // added only when there is a title.
        if (TextUtils.isEmpty(article.getTitle())) {
            titleView.setText("");
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The show-type tag is appended first, so highlight offsets count from the start of
            // the whole text, tag included. If the tag adds 2 characters, highlight {0, 3} covers
            // the tag and the first title character.
            TagSpanHelper.appendShowTypeTag(article.getShowType(), builder);
            builder.append(article.getTitle());
            int color = getResources().getColor(com.vallenix.android.common.R.color.yellow_default);
            if (article.getHighlights() != null) {
                // Each highlight is a start and a length. The span runs from start to start plus
                // length and must end within the builder's text, or setSpan throws.
                for (int[] highlight : article.getHighlights()) {
                    builder.setSpan(new ForegroundColorSpan(color), highlight[0], highlight[0] + highlight[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            titleView.setText(builder);
            // Articles marked readed get the light gray color, and all others get the dark one.
            titleView.setTextColor(article.readed
                    ? getResources().getColor(R.color.text_gray_light)
                    : getResources().getColor(R.color.text_black_light));
        }
    }

    private void bindPreface(Article article, TextView prefaceView) {
        // The preface view is hidden rather than emptied, so a card without a preface takes no
        // space for it.
        if (TextUtils.isEmpty(article.getPreface())) {
            prefaceView.setVisibility(GONE);
        } else {
            prefaceView.setVisibility(View.VISIBLE);
            prefaceView.setText(article.getPreface());
        }
    }

    private void loadImage(ImageView imageView, String url) {
        // This uses the target view's context. The corner radius is 5dp converted to pixels for
        // the screen density.
        ImageLoader.with(imageView.getContext())
                .load(url)
                .apply(new ImageOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(5.0F))))
                .into(imageView);
    }
}
