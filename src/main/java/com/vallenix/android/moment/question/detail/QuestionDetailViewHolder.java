/*
 * Fills one list item that shows a paid question, its answer state and the replier. bind stores
 * the QuestionDetail and then runs three passes in order: the asker block, then the answer or
 * no-answer block, then a replier card. The answer block is chosen first by whether an answer
 * exists and then by the question status. The card is shown only for status 5 with a replier whose
 * isReplier flag is true. Click handlers route to the replier's home, the question-creation page
 * or the evaluation page, read the stored detail when clicked, and record the click for analytics.
 */
package com.vallenix.android.moment.question.detail;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.data.Answer;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;
import com.vallenix.android.moment.user.data.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import unnamed.MomentAvatarLoader;
import unnamed.ClickInterceptor;
import unnamed.CollectionUtils2;
import unnamed.MomentDateFormatter;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.QuestionImageGridAdapter;
import unnamed.MemberIconBinder;
import unnamed.QuestionActions;
import unnamed.Router;
import unnamed.RouteRequest;
import unnamed.StringUtils2;
import unnamed.UserSession;

/**
 * Every view field below is filled by ButterKnife in the constructor, and each lookup is required,
 * so none is null once construction finishes.
 */
public class QuestionDetailViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.question_user_avatar)
    ImageView questionUserAvatar;
    @BindView(R.id.question_user_nick_name)
    TextView questionUserNickName;
    @BindView(R.id.question_price_view)
    TextView questionPriceView;
    @BindView(R.id.question_title_view)
    TextView questionTitleView;
    @BindView(R.id.question_content_view)
    HorizontalExpandableTextView questionContentView;
    @BindView(R.id.question_images_view)
    RecyclerView questionImagesView;
    @BindView(R.id.evaluate_view)
    TextView evaluateView;

    @BindView(R.id.replier_user_avatar)
    ImageView replierUserAvatar;
    @BindView(R.id.replier_user_nick_name)
    TextView replierUserNickName;
    @BindView(R.id.replier_user_auth_view)
    TextView replierUserAuth;

    @BindView(R.id.issued_time_view)
    TextView issuedTimeView;
    @BindView(R.id.answer_view)
    TextView answerView;
    @BindView(R.id.answer_images_view)
    RecyclerView answerImagesView;
    @BindView(R.id.no_answer_img_view)
    ImageView noAnswerImgView;
    @BindView(R.id.no_answer_tip_view)
    TextView noAnswerTipView;

    @BindView(R.id.replier_container)
    ViewGroup replierContainer;
    @BindView(R.id.replier_name)
    TextView replierNameView;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.replier_info)
    TextView replierInfoView;
    @BindView(R.id.replier_all_answer)
    TextView replierAllAnswer;
    @BindView(R.id.replier_all_answer_arrow)
    ImageView replierAllAnswerArrow;
    @BindView(R.id.replier_ask)
    TextView replierAsk;

    /**
     * The detail last passed to bind, and null until bind first runs. The bind helpers and
     * openEvaluatePage read this field, so a click handled after a rebind uses the newer detail.
     */
    private QuestionDetail questionDetail;

    /**
     * Inflates the row layout without attaching it, because RecyclerView adds the item view
     * itself, and then binds the annotated view fields before any bind call can use them.
     */
    public QuestionDetailViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_question_detail_view, parent, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * The actions argument is not read here. The detail is stored first because all three helpers
     * read the field rather than a parameter. Each helper checks its own missing data and returns
     * or hides its section, so a gap in one part does not stop the others.
     */
    public void bind(QuestionDetail questionDetail, QuestionActions actions) {

        this.questionDetail = questionDetail;
        bindQuestionInfo();
        bindReplierInfo();
        bindReplierSection();
    }

    private void bindQuestionInfo() {
        // Without a question or its asker, no view in the asker block is touched, and those views
        // keep whatever they showed before.
        if (questionDetail.getQuestion() == null || questionDetail.getQuestion().getQuestionUser() == null) {
            return;
        }
        Question question = questionDetail.getQuestion();
        // 提问信息
        MomentAvatarLoader.loadAvatar(question.getQuestionUser(), questionUserAvatar);
        questionUserNickName.setText(question.getQuestionUser().getDisplayName());
        // DecimalFormat "#.##" drops trailing zeros and keeps at most two decimals, so a price of
        // 12.0 shows as 价值￥12 and 9.9 shows as 价值￥9.9.
        String price = String.format("价值￥%s", new DecimalFormat("#.##").format(question.getPrice()));
        questionPriceView.setText(price);
        // An empty title or content hides its view, so no blank line takes up space.
        questionTitleView.setVisibility(StringUtils2.isEmpty(question.getTitle()) ? View.GONE : View.VISIBLE);
        questionTitleView.setText(question.getTitle());
        questionContentView.setVisibility(StringUtils2.isEmpty(question.getContent()) ? View.GONE : View.VISIBLE);
        questionContentView.setText(question.getContent());
        // The issued time is written here and written again for status 5 in bindReplierInfo;
        // visibility of this view is decided there by the show helpers.
        issuedTimeView.setText(MomentDateFormatter.formatDateTime(question.getIssuedTime()));
        showImages(questionDetail.getQuestion().getImgUrls(), questionImagesView, null);
    }

    private void bindReplierInfo() {
        // Needs replier info; without it the whole answer area, including the evaluate button and
        // the no-answer tip, is left as it was.
        if (questionDetail.getQuestion() == null || questionDetail.getQuestion().getReplierInfo() == null) {
            return;
        }
        Question question = questionDetail.getQuestion();
        Answer answer = questionDetail.getAnswer();
        // 回答信息
        MomentAvatarLoader.loadAvatar(question.getReplierInfo(), replierUserAvatar);
        replierUserAvatar.setOnClickListener(v -> openReplierHome(question, v));
        replierUserNickName.setText(question.getReplierInfo().getDisplayName());
        // The name color comes from the replier's isShowVip flag: the VIP color when true, the
        // plain black resource otherwise.
        int colorId = question.getReplierInfo().isShowVip() ? R.color.moment_name_vip : R.color.moment_name_fb_black;
        replierUserNickName.setTextColor(replierUserNickName.getContext().getResources().getColor(colorId));
        MemberIconBinder.bindVipIcon(vipIcon, question.getReplierInfo().getMemberInfo(), 10012931L);
        replierUserAuth.setText(question.getReplierInfo().getAuthInfo());
        // Compares the asker's id with the signed-in user's id. The result decides both whether
        // the evaluate control appears and how the waiting tip is worded.
        boolean isSelfQuestion = question.getQuestionUser().getUserId() == UserSession.getInstance().getUserId();
        // When an answer object is present the question status is not consulted at all; the status
        // only matters when there is no answer.
        if (answer != null) {
            // 有回答的问题
            showAnswerViews();
            answerView.setText(answer.getText());
            showImages(questionDetail.getAnswer().getImgUrls(), answerImagesView, null);
            // 自己提问并且有回答的话可以去评价
            if (isSelfQuestion) {
                // Only the asker sees the evaluate control. Once the answer is scored it turns
                // grey and is made non-clickable. Otherwise it is blue and opens the evaluation
                // page with the whole stored detail.
                evaluateView.setVisibility(View.VISIBLE);
                if (answer.isScored()) {
                    evaluateView.setText("已评价");
                    evaluateView.setTextColor(Color.parseColor("#DEE2EA"));
                    evaluateView.setClickable(false);
                } else {
                    evaluateView.setText("去评价");
                    evaluateView.setTextColor(Color.parseColor("#3C7CFC"));
                    evaluateView.setOnClickListener(v -> onEvaluateClick(v));
                }
            } else {
                evaluateView.setVisibility(View.GONE);
            }
        } else {
            // 状态 0、1、2：等待回答
            if (question.getStatus() == 0
                    || question.getStatus() == 1
                    || question.getStatus() == 2) {
                // Statuses 0, 1 and 2 share the no-answer layout. The asker gets the three-day
                // refund notice, and anyone else gets a plain unanswered tip.
                showNoAnswerViews();
                noAnswerTipView.setText(isSelfQuestion ? "该答主将在3天内回答你的提问，\n过期未回答，付出的费用将被原路退回" : "该问题未回答");
            // 状态 3、4、6：问题已关闭
            } else if (question.getStatus() == 3
                    || question.getStatus() == 4
                    || question.getStatus() == 6) {
                // Statuses 3, 4 and 6 use the same no-answer layout with a closed notice, whoever
                // is viewing.
                showNoAnswerViews();
                noAnswerTipView.setText("该问题已关闭");
            // 状态 5：只显示提问时间
            } else if (question.getStatus() == 5) {
                // Status 5 without an answer shows only the issued time and logs an event through
                // showIssuedTimeOnly. Any other status value matches no branch and leaves the
                // answer-area visibility unchanged.
                showIssuedTimeOnly();
                issuedTimeView.setText(MomentDateFormatter.formatDateTime(question.getIssuedTime()));
            }
        }
    }

    private void openReplierHome(Question question, View view) {
        // Locale.US keeps %d to ASCII digits, so the route reads /moment/home/<id>. Unlike
        // openUserHome, this route carries request code 2002 and logs no event.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/moment/home/%d", question.getReplierInfo().getUserId()))
                .putParam("initTabType", 5)
                .setRequestCode(2002)
                .build();
        Router.getInstance().open(itemView.getContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEvaluateClick(View view) {
        // Opens the evaluation page first and then reports the click to analytics.
        openEvaluatePage();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindReplierSection() {
        // The card appears only when all four conditions hold: a question exists, its status is 5,
        // replier info exists and that user's isReplier flag is true. If any one fails, the whole
        // container is hidden.
        if (questionDetail.getQuestion() == null
                || questionDetail.getQuestion().getStatus() != 5
                || questionDetail.getQuestion().getReplierInfo() == null
                || !questionDetail.getQuestion().getReplierInfo().isReplier()) {
            replierContainer.setVisibility(View.GONE);
        } else {
            replierContainer.setVisibility(View.VISIBLE);
            UserInfo replier = questionDetail.getQuestion().getReplierInfo();
            final String askTo = String.format("向 @%s 提问", replier.getDisplayName());
            SpannableStringBuilder builder = new SpannableStringBuilder(askTo);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6600"));
            // The span starts at index 2, the @ after 向 and a space, and ends before index name
            // length plus 3, so it colors @ and the name. For the name Ann, the text 向 @Ann 提问
            // gets indices 2 to 5 colored orange.
            builder.setSpan(foregroundColorSpan, 2, replier.getDisplayName().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            replierNameView.setText(builder);
            // The reply and like counts go through %s, so they print as their toString values.
            replierInfoView.setText(String.format("%s 回答 · %s 获赞", replier.getReplyNum(), replier.getAnswerLikeNum()));
            // The text and the arrow both open the replier's home through openUserHome; they
            // differ only in which view is reported to analytics.
            replierAllAnswer.setOnClickListener(v -> onReplierAllAnswerClick(replier, v));
            replierAllAnswerArrow.setOnClickListener(v -> onReplierAllAnswerArrowClick(replier, v));
            // Uses the same "#.##" rule as the question price, so a price of 25.50 reads ￥25.5提问.
            replierAsk.setText(String.format("￥%s提问", new DecimalFormat("#.##").format(replier.getPrice())));
            replierAsk.setOnClickListener(v -> onAskClick(replier, v));
        }
    }

    private void onReplierAllAnswerClick(UserInfo replier, View view) {
        openUserHome(replier.getUserId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onReplierAllAnswerArrowClick(UserInfo replier, View view) {
        openUserHome(replier.getUserId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAskClick(UserInfo replier, View view) {
        // Here the replier, not the asker, is compared with the signed-in user. A user cannot open
        // the question-creation page addressed to themself and gets a toast instead. The click is
        // tracked in both cases.
        boolean isSelfQuestion = replier.getUserId() == UserSession.getInstance().getUserId();
        if (!isSelfQuestion) {
            EventTracker.logEvent(30090009L);
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/moment/question/create")
                    .putParam("targetUserId", replier.getUserId())
                    .putParam("targetUserName", replier.getDisplayName())
                    .build();
            Router.getInstance().open(itemView.getContext(), request);
        } else {
            ToastUtils.showShort("不可以向自己提问哦～");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openUserHome(long userId) {
        // Logs its event, then opens /moment/home/<id> with initTabType 5 and no request code. The
        // id goes through %s, which prints the long as its toString.
        EventTracker.logEvent(30090008L);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/moment/home/%s", userId))
                .putParam("initTabType", 5)
                .build();
        Router.getInstance().open(itemView.getContext(), request);
    }

    /**
     * Each of the three show helpers sets all four answer-area views, so whichever runs last fully
     * decides that area, whatever the previous binding left.
     */
    private void showAnswerViews() {
        answerView.setVisibility(View.VISIBLE);
        issuedTimeView.setVisibility(View.VISIBLE);
        noAnswerImgView.setVisibility(View.GONE);
        noAnswerTipView.setVisibility(View.GONE);
    }

    private void showNoAnswerViews() {
        answerView.setVisibility(View.GONE);
        issuedTimeView.setVisibility(View.GONE);
        noAnswerImgView.setVisibility(View.VISIBLE);
        noAnswerTipView.setVisibility(View.VISIBLE);
    }

    private void showIssuedTimeOnly() {
        // Unlike the other two helpers, this one also logs an event each time it runs, which means
        // on each bind of an unanswered status-5 question.
        EventTracker.logEvent(30060016L);
        answerView.setVisibility(View.GONE);
        issuedTimeView.setVisibility(View.VISIBLE);
        noAnswerImgView.setVisibility(View.GONE);
        noAnswerTipView.setVisibility(View.GONE);
    }

    /**
     * Public, so other code can reuse the grid rules. When CollectionUtils2 reports the list
     * empty, the grid is hidden and given a new adapter with 0 where the other branch passes the
     * item size, replacing any earlier adapter. Otherwise there is 1 column for a single image, 2
     * for exactly four (a 2x2 block) and 3 for any other count, so 5 images fill 3 columns over
     * two rows. A lone image is sized at 166dp and all others at 80dp, converted to pixels.
     */
    public void showImages(List<String> imgUrlList, RecyclerView recyclerView, ClickInterceptor<List<String>, Integer, Boolean> clickInterceptor) {
        if (CollectionUtils2.isEmpty(imgUrlList)) {
            recyclerView.setVisibility(View.GONE);
            recyclerView.setAdapter(new QuestionImageGridAdapter(imgUrlList, 0, clickInterceptor));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            int span = imgUrlList.size() == 1 ? 1 : (imgUrlList.size() == 4 ? 2 : 3);
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), span, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new QuestionImageGridAdapter(imgUrlList, DensityUtils2.dpToPx(imgUrlList.size() == 1 ? 166f : 80f), clickInterceptor));
        }
    }

    public void updateCommentEmptyState(boolean empty) {
        // Looks up both views by id on every call. Passing true hides no_comment and shows
        // comment_title; passing false does the reverse.
        itemView.findViewById(R.id.no_comment).setVisibility(empty ? View.GONE : View.VISIBLE);
        itemView.findViewById(R.id.comment_title).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void openEvaluatePage() {
        // Sends the whole stored detail under the parameter name questionDetail, the same name as
        // the @RequestParam field in QuestionEvaluateActivity.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/question/evaluate")
                .putParam("questionDetail", questionDetail)
                .build();
        Router.getInstance().open(itemView.getContext(), request);
    }
}
