/*
 * Base screen for a topic detail list. onActivityCreated records a start time and calls loadTopic.
 * loadTopic asks the subclass for its loader, page key and create-post callback, then builds a
 * TopicDetailAdapter with post, article and lecture action sources. It binds the loader and
 * adapter through a LoadListController. The loader's topic LiveData drives showTopic, which passes
 * the topic to the adapter and wires the create-post button. A post returned with request code
 * 1982 is added to the adapter, and onDestroy logs how long the page was open if a topic was
 * loaded.
 */
package com.vallenix.android.moment.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.post.data.Post;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.ArticleActionHandler;
import unnamed.LectureLikeHandler;
import unnamed.PostActionHandler;
import unnamed.ArticleActions;
import unnamed.LectureFilter;
import unnamed.PostActionFilters;
import unnamed.TopicStatLogger;
import unnamed.TopicRecommendLoader;
import unnamed.TopicDetailAdapter;
import unnamed.PagingAdapter;
import unnamed.LoadListController;
import unnamed.ValueConsumer;
import unnamed.JsonUtils3;

public abstract class BaseTopicFragment extends FbFragment {
    /**
     * Creates the content view and, in loadTopic, binds the loader with the adapter.
     */
    private LoadListController<BaseData, Long, RecyclerView.ViewHolder> listAdapter = new LoadListController<>();
    private TopicDetailAdapter topicAdapter;
    private String listKey;
    /**
     * Set from elapsedRealtime in onActivityCreated. onDestroy subtracts it to get the page
     * duration.
     */
    private long startTime;
    /**
     * Replaced by the subclass's createViewModel on every loadTopic call.
     */
    private TopicRecommendLoader viewModel;

    @BindView(R.id.list_container)
    View listContainer;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.create_post_container)
    View createPostContainer;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.listAdapter.createView(inflater, container, R.layout.moment_topic_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The timer starts before loading, so the logged duration includes load time.
        startTime = SystemClock.elapsedRealtime();

        loadTopic();

        EventTracker.logEvent(30080002);
    }

    /**
     * Returns early until views are bound, since the controller needs recyclerView.
     * TopicFragment.updateArgs can call this before onActivityCreated. listKey is set first
     * because the post, article and lecture handlers read it when created. viewModel is set before
     * createAdapter because its setAutoRefresh becomes the load-more callback.
     */
    public void loadTopic() {
        if (recyclerView == null) {
            return;
        }
        listKey = getPageKey();
        viewModel = createViewModel();
        topicAdapter = createAdapter(
                viewModel::setAutoRefresh,
                createPostSource(),
                createArticleSource(),
                createLectureSource()
        );

        // The fragment is the lifecycle owner, so showTopic runs only while the fragment is at
        // least started.
        viewModel.getTopicData().observe(this, this::showTopic);
        listAdapter.bindData(this, viewModel, topicAdapter);
    }

    private void showTopic(Topic topic) {
        bindTopic(topic, createTopicCallback());
    }

    private void bindTopic(Topic topic, ValueConsumer<Topic> callback) {
        // A null topic leaves both the adapter and the button as they were.
        if (topic == null) {
            return;
        }
        // The adapter gets the topic even when the view is gone. Only the button wiring needs the
        // view.
        topicAdapter.setTopic(topic);
        if (getView() == null) {
            return;
        }
        TextView textView = getView().findViewById(R.id.create_post);
        // For example, a topic with 25 posts shows "和25人一起参与讨论". This String.format uses the
        // default locale.
        textView.setText(String.format("和%d人一起参与讨论", topic.getPostNum()));
        textView.setOnClickListener((View v) -> {
            callback.accept(topic);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1982 is the request code TopicFragment.createPost uses to open the composer. The
            // result carries the new post as JSON under the Post class name.
            case 1982:
                if (resultCode == Activity.RESULT_OK) {
                    String postString = data.getStringExtra(Post.class.getName());
                    Post post = JsonUtils3.fromJson(postString, Post.class);
                    if (topicAdapter != null) {
                        // The adapter is null if the result arrives before loadTopic has run.
                        topicAdapter.addPost(post);
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Logged only when a topic value exists. For example, a start of 10000 ms and a destroy at
        // 25000 ms logs 15000 with the topic and listKey.
        if (viewModel != null && viewModel.getTopicData() != null
                && viewModel.getTopicData().getValue() != null) {
            long pageDuration = SystemClock.elapsedRealtime() - startTime;
            TopicStatLogger.logTopicDuration(viewModel.getTopicData().getValue(), pageDuration, 1, listKey);
        }
    }

    /**
     * Subclasses may override this to supply another adapter. The default passes the four sources
     * straight through.
     */
    protected TopicDetailAdapter createAdapter(PagingAdapter.LoadMoreCallback loadNextPageCallback,
                                               PostActionFilters postActionSource,
                                               ArticleActions articleActionSource,
                                               LectureFilter lectureFilter) {
        return new TopicDetailAdapter(loadNextPageCallback, postActionSource, articleActionSource, lectureFilter);
    }

    private ArticleActions createArticleSource() {
        ArticleActionHandler handler = new ArticleActionHandler(getFbActivity(), listKey);

        // Cancel replaces the article's row, dismiss removes it, and done redraws the list.
        // Opening an article does nothing here.
        return handler.createActions(new ArticleActionHandler.ArticleActionListener() {
            @Override
            public void onOpened(Article article) {

            }

            @Override
            public void onCancelled(Article article) {
                topicAdapter.replaceItem(article);
            }

            @Override
            public void onDismissed(Article article) {
                topicAdapter.removeArticle(article);
            }

            @Override
            public void onDone() {
                topicAdapter.notifyDataSetChanged();
            }
        }, listContainer, false);
    }

    protected PostActionFilters createPostSource() {
        PostActionHandler handler = new PostActionHandler(getFbActivity(), listKey);

        // Only post changes, follow changes and post opens act here. Blocked users, deletions and
        // image views are ignored.
        return handler.createActions(new PostActionHandler.PostActionListener() {
            @Override
            public void onUserBlocked(long userId) {
            }
            @Override
            public void onPostDeleted(Post post) {
            }
            @Override
            public void onPostChanged(Post post) {
                topicAdapter.replaceItem(post);
            }
            @Override
            public void onImagesViewed(Post post) {

            }
            @Override
            public void onFollowChanged() {
                topicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPostOpened(Post post) {
                EventTracker.logEvent(30080005);
            }
        }, listContainer, false);
    }

    private LectureFilter createLectureSource() {
        LectureLikeHandler handler = new LectureLikeHandler(getFbActivity(), listKey);
        // Each lecture update from the like handler replaces the matching adapter item through
        // bindLecture.
        return handler.createActions(this::bindLecture);
    }

    private void bindLecture(Lecture update) {
        topicAdapter.replaceItem(update);
    }

    /**
     * Must be called after views are bound, since createPostContainer is null before that.
     */
    protected void setCreatePostVisibility(int visibility) {
        createPostContainer.setVisibility(visibility);
    }

    /**
     * Called on every loadTopic. The returned loader both pages the list and publishes the topic.
     */
    protected abstract TopicRecommendLoader createViewModel();
    protected abstract String getPageKey();
    protected abstract ValueConsumer<Topic> createTopicCallback();
}
