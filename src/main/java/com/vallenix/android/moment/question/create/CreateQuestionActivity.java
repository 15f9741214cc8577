/*
 * Collects a title, a body and picked images for a question to the user given by targetUserId,
 * uploads them through QuestionUploadViewModel, then routes to a payment page. onCreate rejects a
 * non-positive targetUserId, and otherwise initViews wires the observers, input limits, title bar
 * and image grid. A right title-bar click validates the text and calls upload. The view model's
 * upload result opens the pay page, and its error and progress streams drive the progress dialog.
 * That same upload result is read again when the "pay_question_success" broadcast arrives, to
 * offer a jump to the new question's detail page. Picking or viewing images goes out through the
 * router with request codes 1901 and 1902, and the returned list comes back in onActivityResult to
 * rebuild the adapter.
 */
package com.vallenix.android.moment.question.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionRequest;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.BroadcastRegistry;
import unnamed.EventTracker;
import unnamed.ImagePickerAdapter;
import unnamed.LengthInputFilter;
import unnamed.PayResultDialog;
import unnamed.QuestionUploadViewModel;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;

public class CreateQuestionActivity extends BaseActivity {
    /**
     * Title cap, shared by the title input filter and the counter text in updateTitleLimit.
     */
    private final int maxTitleLength = 50;
    /**
     * Body cap, enforced only by the input filter on contentView.
     */
    private final int maxContentLength = 2000;
    /**
     * Its upload-result LiveData also serves as the record of the created question, which
     * onBroadcast and navigateToDetail read later.
     */
    private QuestionUploadViewModel viewModel = new QuestionUploadViewModel();

    /**
     * Replaced on every setImages call, so submission reads the list from whichever adapter is
     * current.
     */
    private ImagePickerAdapter imageAdapter;
    @RequestParam
    long targetUserId;
    @RequestParam
    String targetUserName;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.title)
    EditText titleView;
    @BindView(R.id.title_limit)
    TextView titleLimitView;
    @BindView(R.id.content)
    EditText contentView;
    @BindView(R.id.images)
    RecyclerView imagesView;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_create_question_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-positive id, for example 0, finishes the screen before initViews, so no listeners
        // or observers are ever registered.
        if (targetUserId <= 0L) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent == null )return;
        // The empty check runs before equals, so a broadcast without an action cannot throw here.
        if (StringUtils2.isEmpty(intent.getAction())) return;

        if (intent.getAction().equals("pay_question_success")) {
            // Payment success is acted on only after this screen has produced an uploaded
            // question, because navigateToDetail dereferences that value.
            if (viewModel.getUploadResult() != null && viewModel.getUploadResult().getValue() != null) {
                PayResultDialog.showSuccess(getSelf(), () -> navigateToDetail());
            }
        }
    }

    private void navigateToDetail() {
        // Builds the detail path from the uploaded question's id, for example id 42 gives
        // "/moment/question/detail/42". Locale.US keeps the digits ASCII.
        RouteRequest detailRequest = (new RouteRequest.Builder()).setUrl(String.format(Locale.US, "/moment/question/detail/%d", viewModel.getUploadResult().getValue().getId()))
                .setRequestCode(1993).build();
        // The screen closes only when the router reports that it opened the detail page.
        if (Router.getInstance().open(getSelf(), detailRequest)) {
            finish();
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes this activity to the payment action so that onBroadcast receives it.
        return super.createBroadcastRegistry().addReceiver("pay_question_success", this);
    }

    private void initViews() {
        // Observers are attached before any submit path can trigger an upload.
        observeViewModel();

        initTitleBar();

        titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, final int param1, final int param2, final int param3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, final int param1, final int param2, final int param3) {
                // Refreshes the counter on every edit so it tracks the filtered length.
                updateTitleLimit();
            }
        });

        titleView.setOnEditorActionListener((view, actionId, event) -> CreateQuestionActivity.this.onEditorAction(view, actionId, event));
        // Sets the counter once for the initial empty text, since the watcher fires only on
        // changes.
        updateTitleLimit();

        InputFilter titleFilter = new LengthInputFilter(maxTitleLength, String.format("", maxTitleLength));
        titleView.setFilters(new InputFilter[]{titleFilter});

        InputFilter contentFilter = new LengthInputFilter(maxContentLength, String.format("", maxContentLength));
        contentView.setFilters(new InputFilter[]{contentFilter});

        // Builds an adapter over an empty list so imageAdapter is non-null before the first
        // submit.
        setImages(null);
    }

    private boolean onEditorAction(TextView textView, final int actionId, KeyEvent editorAction) {
        // The key event is null when the action comes from the soft keyboard
        if (editorAction != null && editorAction.getAction() == KeyEvent.ACTION_DOWN) {
            contentView.requestFocus();
            return true;
        }
        return false;
    }

    private void updateTitleLimit() {
        titleLimitView.setText(String.format("", titleView.getText().length(), maxTitleLength));
    }

    private void observeViewModel() {
        // Every emitted question opens the pay page, and openPayPage dereferences its replier
        // info.
        viewModel.getUploadResult().observe(this, question -> CreateQuestionActivity.this.openPayPage(question));
        viewModel.getError().observe(this, error -> CreateQuestionActivity.this.onLoadError(error));
        // A null message hides the progress dialog and any other value shows it with that text.
        viewModel.getProgressMessage().observe(CreateQuestionActivity.this, s -> CreateQuestionActivity.this.onSubmitResult(s));
    }

    private void openPayPage(Question question) {
        // Closes the progress dialog that was opened at submit time.
        dialogManager.dismissProgressDialog();
        ToastUtils.showShort("");
        // The pay route carries the replier's user id and the server's bizContext, both taken from
        // the uploaded question.
        RouteRequest payRequest = (new RouteRequest.Builder())
                .setUrl("/moment/question/pay")
                .putParam("keCourse", "")
                .putParam("replierId", question.getReplierInfo().getUserId())
                .putParam("bizContext", question.getBizContext())
                .setAnim(R.anim.pay_anim_empty, R.anim.pay_anim_empty)
                .build();
        Router.getInstance().open(getSelf(), payRequest);
    }

    private void onLoadError(Throwable error) {
        dialogManager.dismissProgressDialog();
        ToastUtils.showShort("");
    }

    private void onSubmitResult(String message) {
        if (message == null) {
            dialogManager.dismissProgressDialog();
            return;
        }
        dialogManager.showProgressDialog(getSelf(), message);
    }

    private void initTitleBar() {
        titleBar.setTitle(String.format("", targetUserName));
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                // The event is logged before validation, so rejected attempts are counted too.
                EventTracker.logEvent(30060013L);
                String questionTitle = titleView.getText().toString();
                // Length counts UTF-16 chars without trimming: "abcd" is rejected, while "abcde"
                // or five spaces pass.
                if (StringUtils2.isEmpty(questionTitle) || questionTitle.length() < 5) {
                    ToastUtils.showShort("\u6807\u9898\u4e0d\u80fd\u5c11\u4e8e5\u4e2a\u5b57");
                    return;
                }
                String questionContent = contentView.getText().toString();
                if (StringUtils2.isEmpty(questionContent) || questionContent.length() < 5) {
                    ToastUtils.showShort("\u5185\u5bb9\u4e0d\u80fd\u5c11\u4e8e5\u4e2a\u5b57");
                } else {
                    // Takes the image list from the adapter that setImages created most recently.
                    List<Image> images = CreateQuestionActivity.this.imageAdapter.getImages();
                    QuestionRequest request = new QuestionRequest();
                    request.setTitle(CreateQuestionActivity.this.titleView.getText().toString());
                    request.setContent(CreateQuestionActivity.this.contentView.getText().toString());
                    request.setTargetUserId(CreateQuestionActivity.this.targetUserId);
                    CreateQuestionActivity.this.viewModel.upload(request, images);
                    // The dialog shown here is dismissed by openPayPage, onLoadError or a null
                    // progress message.
                    CreateQuestionActivity.this.dialogManager.showProgressDialog(CreateQuestionActivity.this.getSelf(), "");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        (new AlertDialog.Builder(getSelf())).message("\u79bb\u5f00\u5c06\u4e22\u5931\u672c\u9875\u9762\u5185\u5bb9").negativeText("").positiveText("").dialogManager(getDialogManager()).listener(new AlertDialog.ButtonListener() {
            @Override
            public void onNegative() {
                CreateQuestionActivity.this.finish();
            }

            @Override
            public void onPositive() {
            }
        }).build().show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Both the picker and the viewer return the full image list, which replaces the grid.
        // resultCode is not inspected, and a null intent falls through to super.
        if ((requestCode == 1901 || requestCode == 1902) && intent != null) {
            setImages((List<Image>) intent.getSerializableExtra(Image.class.getName()));
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void setImages(List<Image> images) {
        if (images == null) {
            images = new LinkedList<>();
        }

        // Three columns, vertical. The layout manager and adapter are recreated on every call.
        imagesView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        // Taps on the grid route to onImageAction with the adapter's current list.
        imageAdapter = new ImagePickerAdapter(images, (images1, position, isPick) -> CreateQuestionActivity.this.onImageAction(images1, position, isPick), 9);
        imagesView.setAdapter(imageAdapter);
    }

    private void onImageAction(List images, int initIndex, boolean isPick) {
        RouteRequest routeRequest;
        // A pick opens the picker with the current list under 1901. Otherwise the viewer opens at
        // the tapped index with a delete action under 1902. Both results return through
        // onActivityResult.
        if (isPick) {
            EventTracker.logEvent(30060014L);
            routeRequest = (new RouteRequest.Builder()).setUrl("/moment/images/pick").putParam("images", images).setRequestCode(1901).build();
            Router.getInstance().open(this, routeRequest);
        } else {
            routeRequest = (new RouteRequest.Builder()).setUrl("/moment/images/view").putParam("initIndex", initIndex).putParam("images", images).putParam("action", "delete").setRequestCode(1902).build();
            Router.getInstance().open(this, routeRequest);
        }
    }
}
