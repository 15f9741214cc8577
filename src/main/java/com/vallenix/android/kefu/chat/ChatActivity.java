/*
 * Runs the customer-service chat screen. On creation it builds a ChatPresenter and a
 * KefuMenuPresenter, and gives the adapter the presenter's own message list. It then logs in
 * through KefuLoginFlow and checks whether the account saved under "imaccount.latest" still has a
 * session. The result picks one of three paths: resume that account, load the service config
 * through sessionController, or start chat with the account from the request. The presenters call
 * back into this Activity through ChatView2 and LoadListener to show progress, refresh the list,
 * show the queue count and show errors. Storage permission is requested at start-up, and refusing
 * it offers a retry or an exit.
 */
package com.vallenix.android.kefu.chat;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.kefu.CauseException;
import com.vallenix.android.kefu.R;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;

import java.util.List;

import unnamed.AppRuntime;
import unnamed.KefuChatMessageAdapter;
import unnamed.CollectionUtils3;
import unnamed.DensityUtils2;
import unnamed.KefuChatClient;
import unnamed.KefuLoginFlow;
import unnamed.KefuMenuPresenter;
import unnamed.PermissionRequester;
import unnamed.PreferenceUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.StringUtils2;
import unnamed.BlackToastUtils;
import unnamed.UserManager;

public class ChatActivity extends BaseActivity implements KefuMenuPresenter.LoadListener, ChatPresenter.ChatView2 {
    @BindView(R.id.messages)
    RecyclerView messageRecyclerView;
    @BindView(R.id.input_bar)
    InputView inputView;
    @BindView(R.id.queue_num)
    TextView queueNumView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Values come with the route request. onInitResult may overwrite imAccount with the stored
     * latest account.
     */
    @RequestParam
    ChatOrderInfo orderInfo;
    @RequestParam
    String imAccount;
    @RequestParam
    String skillGroup;
    @RequestParam
    String kefuStaffAccount;

    private KefuChatMessageAdapter messageAdapter;
    private ChatPresenter presenter;
    private KefuMenuPresenter sessionController;
    private PermissionRequester permissionHelper;
    private Disposable initDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Activity is passed as context, lifecycle owner and view. The presenter observes this
        // lifecycle, so its onDestroy runs when the Activity is destroyed.
        presenter = new ChatPresenter(this, this, this);
        // This Activity is the LoadListener, so config loading drives onLoadStart, onLoadSuccess
        // and onLoadFail.
        sessionController = new KefuMenuPresenter(this, presenter, this);

        messageAdapter = new KefuChatMessageAdapter();
        messageAdapter.setPresenters(presenter, sessionController);
        // Action 1 copies text messages (other types fall through to delete), action 10 deletes
        messageAdapter.setListener((actionId, message) -> {
            // A non-text message with action 1 does not return here; it falls through to the
            // delete branch below.
            if (actionId == 1) {
                if (message.getType() == Message.Type.TXT) {
                    ClipboardManager clipboardManager = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("", ((EMTextMessageBody) message.body()).getMessage()));
                    BlackToastUtils.showToast("已复制");
                    return true;
                }
            } else if (actionId != 10) {
                return false;
            }
            // Removes the message from the stored conversation when one is loaded, and always from
            // the in-memory list.
            presenter.removeMessage(message);
            BlackToastUtils.showToast("已删除");
            return true;
        });
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getSelf()));
        // The first item gets 18dp on top and every item gets 18dp below. The gap between two
        // items is therefore 18dp, not 36dp.
        messageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int index = parent.getChildAdapterPosition(view);
                if (index == 0) {
                    outRect.top  = DensityUtils2.dp2px(18.0F);
                }
                outRect.bottom = DensityUtils2.dp2px(18.0F);
            }
        });
        // The adapter holds the presenter's list instance, not a copy of it. Presenter changes
        // show after notifyDataSetChanged, so the presenter must keep mutating this one list
        // rather than replace it.
        messageAdapter.setMessages(presenter.getMessages());
        messageRecyclerView.setAdapter(messageAdapter);

        inputView.setChatPresenter(presenter);
        inputView.setChatView(this);

        titleBar.setClickListener(new TitleBar.ClickListener() {
            @Override
            public void onRightClick() {
                // Clears the saved account so that, after recreation, checkAccountInit sees an
                // empty value and skips session resumption.
                PreferenceUtils.putValue("module.kefu", "imaccount.latest", "");
                // recreate is posted to the main thread, so it runs after the click handler
                // returns.
                AppRuntime.getInstance().postOnMain(this::recreateActivity);
            }

            private void recreateActivity() {
                recreate();
            }
        });

        // Read once, before login, so the session check and onInitResult both work from the same
        // value.
        final String latestImAccount = PreferenceUtils.getValue("module.kefu", "imaccount.latest", "");
        // This progress dialog is dismissed by the presenter's hideLoading, by onLoadSuccess, or
        // by showInitError.
        getDialogManager().showProgress(this, "");
        // Login emits an error code and flatMap turns it into the session check. The work runs on
        // io and the result is delivered on the main thread, and any error goes to onInitError.
        initDisposable = new KefuLoginFlow().loginKefu(this, String.valueOf(UserManager.getInstance().getUserId()))
                .flatMap(errorCode -> checkAccountInit(latestImAccount, errorCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(initResult -> onInitResult(latestImAccount, initResult), e -> onInitError(e));

        permissionHelper = new PermissionRequester(this);
        requestStoragePermission();
    }

    @Override
    public void onDestroy() {
        // Disposing stops the login chain from calling back into a destroyed Activity.
        if (initDisposable != null) {
            initDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * A non-zero code throws CauseException, which reaches onInitError. An empty saved account
     * gives false at once, without a session lookup.
     */
    private static ObservableSource<Boolean> checkAccountInit(String latestImAccount, Integer errorCode) throws Exception {
        if (errorCode != 0) {
            throw new CauseException(errorCode);
        }
        if (!StringUtils2.isEmpty((CharSequence) latestImAccount)) {
            return KefuChatClient.hasCurrentSession(latestImAccount);
        } else {
            return Observable.just(false);
        }
    }

    /**
     * Example: saved account "" gives false. If the request also has no imAccount, the service
     * config is loaded. Otherwise the presenter is initialised with the request account and sends
     * the order card or a greeting. With true, the saved account is reused, the reselect button
     * comes back from its stored state, and only an order card is sent.
     */
    private void onInitResult(String latestImAccount, Boolean initResult) throws Exception {
        if (initResult) {
            imAccount = latestImAccount;
            setReselectVisible(PreferenceUtils.getValue("module.kefu", "reselected.enable", false));
            presenter.init(imAccount, skillGroup, kefuStaffAccount, this::sendOrderInfoOnly);
        } else {
            setReselectVisible(false);
            if (CollectionUtils3.isEmpty(imAccount)) {
                sessionController.loadKefuConfig();
            } else {
                presenter.init(imAccount, skillGroup, kefuStaffAccount, this::sendOrderInfoOrGreeting);
            }
        }
    }

    private void sendOrderInfoOnly() {
        if (orderInfo != null) {
            presenter.sendOrderInfo(orderInfo);
        }
    }

    /**
     * The greeting is sent only when no order was passed, so a new session always opens with a
     * message.
     */
    private void sendOrderInfoOrGreeting() {
        if (orderInfo != null) {
            presenter.sendOrderInfo(orderInfo);
        } else {
            presenter.sendText("你好");
        }
    }

    private void onInitError(Throwable e) throws Exception {
        e.printStackTrace();
        showInitError(e);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kefu_chat_activity;
    }

    @Override
    public void showLoading() {
        getDialogManager().showProgress(this, "");
    }

    @Override
    public void hideLoading() {
        getDialogManager().dismissProgress();
    }

    /**
     * The title includes the exception message, and the body comes from a string resource. Both
     * confirming and cancelling close the Activity.
     */
    @Override
    public void showInitError(Throwable e) {
        String disMsg = "";
        getDialogManager().dismissProgress();
        disMsg = getResources().getString(R.string.kefu_init_fail_msg);
        AlertDialog confirmDlg = new AlertDialog.Builder(this)
                .dialogManager(dialogManager)
                .title("联系客服失败(ErrorCode," + e.getMessage() + ")，请您通过以下渠道联系客服:")
                .message(disMsg)
                .positiveText(getString(R.string.confirm))
                .negativeText("")
                .cancelable(true)
                .titleGravity(Gravity.START)
                .messageGravity(Gravity.START)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .build();
        confirmDlg.show();
    }

    @Override
    public void refreshMessages() {
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshAndScrollToBottom() {
        messageAdapter.notifyDataSetChanged();
        // Position getItemCount() - 1 is the last row, where new messages are added.
        messageRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    @Override
    public void scrollToLatest() {
        messageRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    @Override
    public void pickImage() {
        // Request code 200 is the one onActivityResult checks, and the cap of one image matches
        // the use of only the first result.
        Router.getInstance().open(this, new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/images/pick")
                .putParam("maxImagesCount", 1)
                .setRequestCode(200)
                .build());
    }

    @Override
    public void showQueueNum(int num) {
        // Zero or a negative count hides the banner. For example, 3 shows the queue text with 3 in
        // it.
        if (num > 0) {
            queueNumView.setVisibility(View.VISIBLE);
            queueNumView.setText(String.format("当前有%s人正在排队", num));
        } else {
            queueNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setReselectVisible(boolean visible) {
        // The state is also saved under "reselected.enable", which onInitResult reads when it
        // resumes a session later.
        titleBar.setRightText(visible ? "重新咨询" : "");
        titleBar.setRightEnabled(visible);
        PreferenceUtils.putValue("module.kefu", "reselected.enable", visible);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick sends nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 200 && data != null) {
            // The picker returns its images as a serialized list keyed by the Image class name,
            // and only the first one is sent.
            List<Image> imageList = (List<Image>) data.getSerializableExtra(Image.class.getName());
            if (imageList.size() == 0) {
                return;
            }
            presenter.sendImage(imageList.get(0).getPath());
        }
    }

    @Override
    public void onLoadStart() {
        getDialogManager().showProgress(this, "");
    }

    @Override
    public void onLoadSuccess() {
        getDialogManager().dismissProgress();
    }

    @Override
    public void onLoadFail() {
        // A failed config load shows a toast and closes the chat.
        ToastUtils.showShort(R.string.load_data_fail);
        finish();
    }

    private void requestStoragePermission() {
        // The request runs on io and its result is handled on the main thread.
        permissionHelper.request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> onPermissionResult(granted));
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        // Nothing happens when permission is granted. On refusal, "allow" requests it again, which
        // can loop, and the other button closes the chat.
        if (!granted) {
            AlertDialog.DialogFactory.show(
                    this,
                    getDialogManager(),
                    "需要读取存储权限",
                    "",
                    "允许",
                    "退出客服",
                    false,
                    new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            requestStoragePermission();
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Order card data. ChatPresenter.sendOrderInfo formats the price and attaches the card to a
     * text message that carries the title.
     */
    public static class ChatOrderInfo {
        public String itemUrl;
        public String title;
        public float price;
        public String imageUrl;

        public ChatOrderInfo(String title, float price, String itemUrl, String imageUrl) {
            this.title = title;
            this.price = price;
            this.itemUrl = itemUrl;
            this.imageUrl = imageUrl;
        }
    }
}
