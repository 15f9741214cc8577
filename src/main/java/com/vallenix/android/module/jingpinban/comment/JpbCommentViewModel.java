/*
 * Loads a service comment form, keeps it in LiveData while the screen edits it, and submits the
 * answers. loadComments fills commentData. submitComment then reads that same object, so it needs
 * a delivered load first; without one it emits false. When the form holds images, submission is a
 * chain: request upload signatures for the image count, upload the images, hand the signatures
 * back to their modules in order, then save. buildCommentResult flattens the edited form and the
 * shareStatusData flag into the nested JpbCommentResult request body.
 */
package com.vallenix.android.module.jingpinban.comment;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseViewModel;
import unnamed.ImageUploader;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.Observable;

public class JpbCommentViewModel extends BaseViewModel {

    /**
     * Holds the form that loadComments last delivered. submitComment and buildCommentResult both
     * read it, and submitComment changes the modules inside it in place.
     */
    private final MutableLiveData<JpbComment> commentData = new MutableLiveData<>();

    /**
     * Share choice from the screen. buildCommentResult sends 1 only when this holds true, and 0
     * when it is false or was never set.
     */
    private final MutableLiveData<Boolean> shareStatusData = new MutableLiveData<>();

    public MutableLiveData<JpbComment> getCommentData() {
        return commentData;
    }

    public MutableLiveData<Boolean> getShareStatusData() {
        return shareStatusData;
    }

    /**
     * Sends the five ids under snake_case keys. On success it publishes the returned form through
     * setValue, which LiveData only allows on the main thread.
     */
    public void loadComments(long commentEntityId, long commentEntityType, long commentTemplateId, long userServiceId, long userCommentId) {
        Map<String, Long> params = new HashMap<>();
        params.put("comment_entity_id", commentEntityId);
        params.put("comment_entity_type", commentEntityType);
        params.put("comment_template_id", commentTemplateId);
        params.put("user_service_id", userServiceId);
        params.put("user_comment_id", userCommentId);

        JpbCommentApi.create().getServiceComments(params).subscribe(new ApiObserverNew<BaseRsp<JpbComment>>() {
            @Override
            public void onData(BaseRsp<JpbComment> data) {
                // Runs before setValue, so observers are notified only after this initialisation.
                data.getData().initShareAmountFromComments();
                commentData.setValue(data.getData());
            }
        });
    }

    public Observable<Boolean> submitComment() {
        // With no loaded form there is nothing to send, so a single false is emitted instead of an
        // error.
        if (commentData.getValue() == null) {
            return Observable.just(false);
        }
        JpbComment comment = commentData.getValue();
        // Collects the images of every module in module order; the returned signatures are later
        // matched against this same order.
        List<Image> imagePathList = new ArrayList<>();
        for (JpbComment.ServiceComment serviceComment : comment.getServiceCommentModules()){
            imagePathList.addAll(serviceComment.getImageList());
        }
        // With no images, the save request goes out directly and the upload round trip is skipped.
        if (imagePathList.size() == 0) {
            return JpbCommentApi.create()
                    .saveComments(buildCommentResult(comment))
                    .map(BaseRsp::getData);
        }
        // Passes the image count to the signature request, then uploads with the signatures; the
        // map after uploadImages drops the upload result and passes the signature list on.
        return JpbCommentApi.create()
                .getUploadImageSign(comment.getCommentEntityId(), comment.getCommentEntityType(), comment.getCommentTemplateId(),
                        comment.getUserServiceId(), imagePathList.size())
                .flatMap(rsp -> ImageUploader.uploadImages(imagePathList, rsp.getData())
                        .map(unused -> rsp.getData()))
                .flatMap(signList -> {
                    // position walks the flat signature list across modules. Modules holding 2, 0
                    // and 3 images get signatures 0–1, none, and 2–4. If fewer signatures come
                    // back than there are images, later modules simply get fewer.
                    int position = 0;
                    for (JpbComment.ServiceComment serviceComment : comment.getServiceCommentModules()) {
                        List<JpbComment.UploadImageSign> signListParam = new ArrayList<>();
                        for (int i = 0; i < serviceComment.getImageList().size(); i++) {
                            if (position < signList.size()) {
                                signListParam.add(signList.get(position));
                                position++;
                            }
                        }
                        serviceComment.setSignList(signListParam);
                    }
                    // Built only after every module has its signatures attached, so the request
                    // body is made from the updated modules.
                    return JpbCommentApi.create().saveComments(buildCommentResult(comment));
                })
                .map(BaseRsp::getData);
    }

    /**
     * A null form gives an empty result whose ids stay 0 and whose module list stays null.
     */
    private JpbCommentResult buildCommentResult(JpbComment comment) {
        JpbCommentResult result = new JpbCommentResult();
        if (comment == null) {
            return result;
        }
        result.commentEntityId = comment.getCommentEntityId();
        result.commentEntityType = comment.getCommentEntityType();
        result.commentTemplateId = comment.getCommentTemplateId();
        result.userServiceId = comment.getUserServiceId();
        result.shareStatus = shareStatusData.getValue() != null && shareStatusData.getValue() ? 1 : 0;
        result.serviceCommentModules = new ArrayList<>();
        for (JpbComment.ServiceComment serviceComment : comment.getServiceCommentModules()) {
            CommentModuleResult moduleResult = new CommentModuleResult();
            moduleResult.commentModuleId = serviceComment.getId();
            moduleResult.textComment = serviceComment.getTextComment();
            moduleResult.pictureComment = serviceComment.getImageIdList();
            moduleResult.serviceCommentItems = new ArrayList<>();
            for (JpbComment.ServiceCommentItem commentItem : serviceComment.getServiceCommentItems()) {
                ServiceCommentItemResult itemResult = new ServiceCommentItemResult();
                itemResult.commentItemId = commentItem.getId();
                // An item with no selected star keeps star 0 and a null selectedTags list in the
                // result; otherwise only the tags marked selected are sent, by id.
                JpbComment.StarConfig starConfig = commentItem.getSelectedStarConfig();
                if (starConfig != null) {
                    itemResult.star = starConfig.getStar();
                    itemResult.selectedTags = new ArrayList<>();
                    for (JpbComment.StarTag starTag : starConfig.getStarTags()) {
                        if (starTag.isSelected()) {
                            itemResult.selectedTags.add(starTag.getId());
                        }
                    }
                }
                moduleResult.serviceCommentItems.add(itemResult);
            }
            result.serviceCommentModules.add(moduleResult);
        }
        return result;
    }

    /**
     * Request-body types; their private fields are filled only by buildCommentResult, which the
     * enclosing class can reach.
     */
    public static class ServiceCommentItemResult extends BaseData {

        // 评价项id
        private long commentItemId;

        // 服务星级
        private int star;

        // 已选择评论标签id列表
        private List<Long> selectedTags;
    }

    public static class CommentModuleResult extends BaseData {

        // 评价模块id
        private long commentModuleId;

        // 当前评价模块下文本评价
        private String textComment;

        // 当前评价模块下的评价项实体列表
        private List<ServiceCommentItemResult> serviceCommentItems;

        // 当前评价模块下的评价图片id列表
        private List<String> pictureComment;
    }

    public static class JpbCommentResult extends BaseData {

        // 点评实体id
        private long commentEntityId;

        // 点评实体类型
        private long commentEntityType;

        // 点评答案模板id
        private long commentTemplateId;

        // 用户服务id
        private long userServiceId;

        // 分享状态
        private int shareStatus;

        // 评价模块列表
        private List<CommentModuleResult> serviceCommentModules;
    }
}
