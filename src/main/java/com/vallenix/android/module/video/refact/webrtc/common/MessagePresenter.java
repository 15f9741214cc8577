/*
 * Takes chat events from the player engine and pushes them to every registered MessageView and to
 * an optional ChatStateListener. Incoming messages go through an RxJava stream that batches them
 * every 300 ms. Each batch is added to two size-limited lists, and listeners are told to redraw on
 * the main thread. User counts are throttled in the same way. paused chooses which list listeners
 * show: allMessages normally, filteredMessages while paused. Construction registers the lifecycle
 * observer and the engine callback at once, and ON_DESTROY disposes both streams.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.lifecycle.Lifecycle;

import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.IPlayerEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.BoundedList;
import unnamed.ChatStateListener;
import unnamed.CollectionUtils2;
import unnamed.EmptyUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import unnamed.ApeLog;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MessageViewContract;
import io.reactivex.Observable;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.schedulers.Schedulers;
import unnamed.UserManager;

public class MessagePresenter implements LifecycleObserver {
    private static final String TAG = MessagePresenter.class.getSimpleName();
    protected IPlayerEngine engine;
    /**
     * 用来让MessageBaseView同步状态
     */
    protected List<MessageViewContract.MessageView> listeners = new ArrayList<>();
    protected ChatStateListener view;

    /**
     * Last message of type 1. It is replayed to listeners added later until the engine cancels it.
     */
    private Message topMessage;
    /**
     * Last mention of the current user. refreshListeners replays it until clearAtMe runs.
     */
    private Message atMeMessage;
    private Disposable messageDisposable;
    private Disposable userCountDisposable;
    /**
     * Set once the stream is subscribed; messages that arrive while it is still null are dropped,
     * not queued.
     */
    private ObservableEmitter<Message> messageEmitter;
    private ObservableEmitter<Integer> userCountEmitter;
    private RoomInfo roomInfo;
    private boolean paused = false;
    /**
     * Both lists are created with a limit argument of 500. allMessages takes every message, while
     * filteredMessages skips user type 2.
     */
    protected BoundedList<Message> allMessages = new BoundedList<>(500);
    protected BoundedList<Message> filteredMessages = new BoundedList<>(500);

    public MessagePresenter(LifecycleOwner host, IPlayerEngine engine) {
        this.engine = engine;
        // Registering here makes onDestroy run when the host reaches ON_DESTROY.
        host.getLifecycle().addObserver(this);
        setupSubscriptions();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (messageDisposable != null && !messageDisposable.isDisposed()) {
            messageDisposable.dispose();
        }
        if (userCountDisposable != null && !userCountDisposable.isDisposed()) {
            userCountDisposable.dispose();
        }
    }

    @Deprecated
    public void addListenerDeprecated(MessageViewContract.MessageView listener) {
        addListener(listener);
    }

    public void addListener(MessageViewContract.MessageView listener) {
        // Each add replays the full current state to all listeners, not just the new one.
        // Duplicates are not checked.
        listeners.add(listener);
        refreshListeners();
    }

    public void clearAtMe() {
        // Clearing the stored mention stops refreshListeners from showing it again, and onShow
        // hides the banner on each view.
        atMeMessage = null;
        for (MessageViewContract.MessageView listener : listeners) {
            listener.onShow();
        }
    }


    public void setView(ChatStateListener view) {
        this.view = view;
    }

    private void setupSubscriptions() {
        // Observable.create stores the emitter so engine callbacks can push into it. buffer
        // collects 300 ms of messages into one list, so a burst causes one redraw instead of one
        // per message.
        messageDisposable = Observable.create(this::setMessageEmitter)
                .buffer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessagesBuffered);

        // throttleLast passes on only the latest count in each 300 ms window.
        userCountDisposable = Observable.create(this::setUserCountEmitter)
                .throttleLast(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserCountChanged);

        engine.addEngineCallback(new EngineCallback() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                ApeLog.logDebug(TAG, "onRoomInfo");
                MessagePresenter.this.roomInfo = roomInfo;
                if (roomInfo != null) {
                    if(userCountEmitter != null) {
                        userCountEmitter.onNext(roomInfo.userCount);
                    }
                    for (MessageViewContract.MessageView listener : listeners) {
                        // Input is disabled if either the room-wide ban or this user's own ban is
                        // on.
                        listener.setSelected(roomInfo.banAllMessage || roomInfo.isMineChatBanned);
                    }
                }
            }

            @Override
            public void onChatMessagedReceived(Message message) {
                ApeLog.logDebug(TAG, "onChatMessagedReceived:" + message.getContent());
                // A type 1 message becomes the top message and also enters the stream like any
                // other.
                if (1 == message.getMessageType()) {
                    topMessage = message;
                    for (MessageViewContract.MessageView listener : listeners) {
                        listener.onMessageAdded(message);
                    }
                }
                if (messageEmitter != null) {
                    messageEmitter.onNext(message);
                }
                if (message.isAtMe()) {
                    atMeMessage = message;
                    for (MessageViewContract.MessageView listener : listeners) {
                        listener.onMessageUpdated(message);
                    }
                }
            }

            @Override
            public void onSystemMessage(Message systemMessage) {
                // System messages take the same path as chat messages.
                onChatMessagedReceived(systemMessage);
            }

            @Override
            public void onTopMessageCanceled() {
                ApeLog.logDebug(TAG, "onTopMessageCanceled");
                topMessage = null;
                for (MessageViewContract.MessageView listener : listeners) {
                    listener.onHide();
                }
            }

            @Override
            public void onAllUserBanned() {
                for (MessageViewContract.MessageView listener : listeners) {
                    listener.setSelected(true);
                }
            }

            @Override
            public void onAllUserUnBanned() {
                // Lifting the room ban still leaves this user banned while isMineChatBanned is
                // set. Without roomInfo the state is left as it is.
                if (roomInfo != null) {
                    for (MessageViewContract.MessageView listener : listeners) {
                        listener.setSelected(roomInfo.isMineChatBanned);
                    }
                }
            }

            @Override
            public void onUserBanned(int userId) {
                if (UserManager.isCurrentUser(userId)) {
                    for (MessageViewContract.MessageView listener : listeners) {
                        listener.setSelected(true);
                    }
                }
            }

            @Override
            public void onUserUnBanned(int userId) {
                if (roomInfo != null && UserManager.isCurrentUser(userId)) {
                    for (MessageViewContract.MessageView listener : listeners) {
                        listener.setSelected(roomInfo.banAllMessage);
                    }
                }
            }

            @Override
            public void onSyncUserCount(int userCount) {
                if (roomInfo != null) {
                    // The count is stored on roomInfo before emitting, because onUserCountChanged
                    // reports from roomInfo rather than from the emitted number.
                    roomInfo.setUserCount(userCount);
                }
                if (userCountEmitter != null) {
                    userCountEmitter.onNext(userCount);
                }
            }
        });
    }

    private void setMessageEmitter(ObservableEmitter<Message> emitter) throws Exception {
        messageEmitter = emitter;
    }

    private void onMessagesBuffered(List<Message> list) throws Exception {
        // buffer emits a list every window even when no message arrived, so empty lists are
        // skipped to avoid redraws while chat is idle.
        if (EmptyUtils.isEmpty(list)) {
            return;
        }
        for (Message msg : list) {
            allMessages.add(msg);
            // These messages stay in allMessages but are left out of the paused view.
            if (2 == msg.getUserType()) {
                continue;
            }
            filteredMessages.add(msg);
        }
        // The lists are filled even when no listener exists, so a view added later still gets the
        // history.
        if (CollectionUtils2.isEmpty(listeners)) {
            return;
        }
        for (MessageViewContract.MessageView listener : listeners) {
            listener.clearMessages();
        }
    }

    private void setUserCountEmitter(ObservableEmitter<Integer> emitter) throws Exception {
        userCountEmitter = emitter;
    }

    private void onUserCountChanged(Integer userCount) throws Exception {
        // Nothing is reported until roomInfo has arrived, and the userCount argument itself is not
        // read.
        if (view != null && roomInfo != null) {
            view.onOnlineCountChanged(roomInfo.userCount);
        }
    }

    public void clearMessages() {
        // Both lists are emptied in place before the listeners redraw.
        this.allMessages.clear();
        this.filteredMessages.clear();
        if (CollectionUtils2.isEmpty(listeners)) {
            return;
        }
        for (MessageViewContract.MessageView listener : listeners) {
            listener.clearMessages();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        // The flag also makes later refreshListeners calls hand out the filtered list.
        paused = true;

        for (MessageViewContract.MessageView listener : listeners) {
            listener.setMessages(filteredMessages.getItems());
            listener.clearMessages();
        }
        if (view != null) {
            view.onTeacherModeChanged(paused);
        }
    }

    public void resume() {
        paused = false;
        // Views switch back to the full list and redraw.
        for (MessageViewContract.MessageView listener : listeners) {
            listener.setMessages(allMessages.getItems());
            listener.clearMessages();
        }
        if (view != null) {
            view.onTeacherModeChanged(paused);
        }
    }

    private void refreshListeners() {
        // A null top message hides the top area on every view instead of leaving an old one shown.
        if (topMessage == null) {
            for (MessageViewContract.MessageView listener : listeners) {
                listener.onHide();
            }
        } else {
            for (MessageViewContract.MessageView listener : listeners) {
                listener.onMessageAdded(topMessage);
            }
        }
        if (roomInfo != null) {
            for (MessageViewContract.MessageView listener : listeners) {
                if (view != null) {
                    view.onOnlineCountChanged(roomInfo.userCount);
                }
                listener.setSelected(roomInfo.banAllMessage || roomInfo.isMineChatBanned);
            }
        }
        for (MessageViewContract.MessageView listener : listeners) {
            // The list a view gets depends on the current paused state.
            listener.setMessages((paused ? filteredMessages : allMessages).getItems());
            listener.clearMessages();
        }
        if (view != null) {
            view.onTeacherModeChanged(paused);
        }
        // The mention is replayed after the list so the banner also shows on newly added views.
        if (atMeMessage != null) {
            for (MessageViewContract.MessageView listener : listeners) {
                listener.onMessageUpdated(atMeMessage);
            }
        }
    }
}
