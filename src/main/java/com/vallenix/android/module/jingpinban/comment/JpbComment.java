/*
 * Models one service evaluation: the rating modules a user must fill in and the comments the user
 * already submitted. Each ServiceComment module holds ServiceCommentItems, each item holds
 * StarConfigs for the star levels, and each config holds selectable StarTags. UserComment and
 * UserCommentItem hold the submitted choices and are looked up by module id and item id. The top
 * level also carries share flags and a share amount, which initShareAmountFromComments can take
 * from the first module that offers an award.
 */
package com.vallenix.android.module.jingpinban.comment;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.pickimage.Image;

import java.util.ArrayList;
import java.util.List;

public class JpbComment extends BaseData {

    /**
     * 需要评价
     */
    public static final int NEED = 1;
    /**
     * 不需要评价
     */
    public static final int NO_NEED = 0;

    /**
     * 未分享
     */
    public static final int STATUS_NOT_SHARED = 0;
    /**
     * 已分享
     */
    public static final int STATUS_SHARED = 1;

    /**
     * Shared string key for a comment module id.
     */
    public static final String KEY_MODULE_ID = "comment_module_id";
    /**
     * 综合评分
     */
    public static final int TYPE_OVERALL = 1;
    /**
     * 评分子项目
     */
    public static final int TYPE_SUB_SERVICE = 2;



    /**
     * Compared with NEED in isNeedShare.
     */
    private int needShare;
    /**
     * Compared with STATUS_SHARED in isShared.
     */
    private int shareStatus;
//  待分享金额
    private int shareAmount;
    private long id;
    private long userServiceId;
    /**
     * 是否评价过
     */
    private boolean hasComment;
    private long commentTime;
    private long commentTemplateId;
    private long commentEntityId;
    private long commentEntityType;
//    需要评论的模块
    private List<ServiceComment> serviceCommentModules;
    private List<UserComment> userServiceCommentModules;

    private String lectureName;
    private String saleRouter;

    /**
     * A selectable tag under a star level. The selected flag is client-side state driven by
     * StarConfig's methods.
     */
    public static class StarTag extends BaseData {
        private long id;
        private String title;
        private boolean selected;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Options for one star level: a note and the tags that can be chosen at that level.
     */
    public static class StarConfig extends BaseData {
        private int star;
        private String starNote;
        private List<StarTag> starTags;

        public int getStar() {
            return star;
        }

        public String getStarNote() {
            return starNote;
        }

        public List<StarTag> getStarTags() {
            return starTags;
        }

        /**
         * Unselects every tag; a null tag list is left alone.
         */
        public void clearSelectedTags() {
            if (starTags != null) {
                for (StarTag tag : starTags) {
                    tag.setSelected(false);
                }
            }
        }

        /**
         * Each tag is selected exactly when a tag with the same id appears in selectedTags.
         * Matching is by id, so tags from a submitted UserCommentItem can mark this config's own
         * tags. For example, tags 1, 2, 3 with a selection of just 2 leave only tag 2 selected.
         */
        public void setSelectedTags(List<StarTag> selectedTags) {
            for (StarTag tag : starTags) {
                boolean exists = false;
                for (StarTag selectedTag : selectedTags) {
                    if (tag.id == selectedTag.id) {
                        exists = true;
                        break;
                    }
                }
                tag.setSelected(exists);
            }
        }
    }

    public static class ServiceCommentItem extends BaseData {
        private long id;
        private List<StarConfig> starConfigs;
        private String title;
        private StarConfig selectedStarConfig;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<StarConfig> getStarConfigs() {
            return starConfigs;
        }

        public StarConfig getSelectedStarConfig() {
            return selectedStarConfig;
        }

        /**
         * Values outside 1 to 5 return null and keep the current selection. The first config whose
         * star matches becomes selected and is returned. With no match the last config is returned
         * and the selection is unchanged; for example, configs for 1 to 3 stars with selectStar(5)
         * return the 3-star config.
         */
        public StarConfig selectStar(int star) {
            if (star <= 0 || star > 5) {
                return null;
            }
            for (StarConfig config : starConfigs) {
                if (config.star == star) {
                    selectedStarConfig = config;
                    return config;
                }
            }
            return starConfigs.get(starConfigs.size() - 1);
        }
    }

    /**
     * One rating module. It holds its items, the text-comment and picture-comment requirements and
     * an optional award amount, plus the text and images the user is entering.
     */
    public static class ServiceComment extends BaseData {

        private long id;
        private String brief;
        private String title;
        /**
         * 1 means a text comment is required, as read by isNeedTextComment; needPictureComment
         * follows the same rule.
         */
        private int needTextComment;
        //        评分模块类型
        private int type;
        private int needPictureComment;
        private List<ServiceCommentItem> serviceCommentItems;
        // 填入的image列表
        private List<Image> imageList = new ArrayList<>();
        // 图片资源编码
        private List<UploadImageSign> imageSignList = new ArrayList<>();
        //        当前的文字评论
        private String textComment = "";
        /**
         * Read by initShareAmountFromComments, where zero means no award.
         */
        private int vallenixAwardAmount;

        public int getVallenixAwardAmount() {
            return vallenixAwardAmount;
        }

        public long getId() {
            return id;
        }

        public String getBrief() {
            return brief;
        }

        public boolean isNeedPictureComment() {
            return needPictureComment == 1;
        }

        public boolean isNeedTextComment() {

            return needTextComment == 1;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public List<ServiceCommentItem> getServiceCommentItems() {
            return serviceCommentItems;
        }

        public void setImageList(List<Image> imageList) {
            this.imageList = imageList;
        }

        public void setTextComment(String textComment) {
            this.textComment = textComment;
        }

        public List<Image> getImageList() {
            return imageList;
        }

        public String getTextComment() {
            return textComment;
        }

        /**
         * Collects the resource id of each upload sign, in the order of the sign list.
         */
        public List<String> getImageIdList() {
            List<String> list = new ArrayList<>();
            for (UploadImageSign sign : imageSignList) {
                list.add(sign.resourceId);
            }
            return list;
        }

        /**
         * Collects each picked image's path, in the order of the image list.
         */
        public List<String> getImagePathList() {
            List<String> list = new ArrayList<>();
            for (Image image : imageList) {
                list.add(image.getPath());
            }
            return list;
        }

        public void setSignList(List<UploadImageSign> signList) {
            this.imageSignList = signList;
        }

    }


    /**
     * Result of an image upload request: the resource id that is submitted and the URL the image
     * is uploaded to.
     */
    public static class UploadImageSign extends BaseData {
        private String resourceId;
        private String resourceUploadUrl;

        public String getResourceId() {
            return resourceId;
        }

        public String getResourceUploadUrl() {
            return resourceUploadUrl;
        }
    }

    /**
     * A submitted rating for one item: the star count and the tags chosen.
     */
    public static class UserCommentItem extends BaseData {
        //        评论项的id
        private long commentItemId;
        private int star;
        private List<StarTag> selectedTags;

        public long getCommentItemId() {
            return commentItemId;
        }

        public int getStar() {
            return star;
        }

        public List<StarTag> getSelectedTags() {
            return selectedTags;
        }
    }

    /**
     * 用户提交的信息
     */
    public static class UserComment extends BaseData {
        //      当前的评分模块
        private long commentModuleId;
        //      文字评论
        private String textComment;
        //        图片列表
        private List<String> pictureComment;
        //        评论项哪些选项被选中了
        private List<UserCommentItem> userServiceCommentItems;

        public long getCommentModuleId() {
            return commentModuleId;
        }

        public String getTextComment() {
            return textComment;
        }

        public List<String> getPictureComment() {
            return pictureComment;
        }

        public List<UserCommentItem> getUserServiceCommentItems() {
            return userServiceCommentItems;
        }

        /**
         * Linear search returning the first item whose commentItemId matches. Returns null when
         * the list is null or no item matches.
         */
        public UserCommentItem findItem(long commentItemId) {
            if (userServiceCommentItems == null) {
                return null;
            }
            for (UserCommentItem item : userServiceCommentItems) {
                if (item.getCommentItemId() == commentItemId) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * The first module with a nonzero award sets shareAmount and the search stops there; awards of
     * 0, 5 and 8 give 5. With no modules, or only zero awards, shareAmount keeps its current
     * value.
     */
    public void initShareAmountFromComments() {
        if (serviceCommentModules == null) {
            return;
        }
        for (ServiceComment comment : serviceCommentModules) {
            if (comment.getVallenixAwardAmount() != 0) {
                shareAmount = comment.getVallenixAwardAmount();
                break;
            }
        }
    }

    public int getShareAmount() {
        return shareAmount;
    }

    public long getCommentEntityId() {
        return commentEntityId;
    }

    public long getCommentEntityType() {
        return commentEntityType;
    }

    public long getCommentTemplateId() {
        return commentTemplateId;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public long getId() {
        return id;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public long getUserServiceId() {
        return userServiceId;
    }

    public List<ServiceComment> getServiceCommentModules() {
        return serviceCommentModules;
    }

    public List<UserComment> getUserServiceCommentModules() {
        return userServiceCommentModules;
    }

    public String getLectureName() {
        return lectureName;
    }

    public String getSaleRouter() {
        return saleRouter;
    }

    public int getNeedShare() {
        return needShare;
    }

    /**
     * True only when needShare equals NEED (1); other values count as not needed.
     */
    public boolean isNeedShare() {
        return needShare == NEED;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    /**
     * True only when shareStatus equals STATUS_SHARED (1).
     */
    public boolean isShared() {
        return shareStatus == STATUS_SHARED;
    }

    /**
     * Returns the first module whose type is TYPE_OVERALL, or null if the list is null or none
     * matches.
     */
    public ServiceComment getOverallComment() {
        if (serviceCommentModules != null) {
            for (ServiceComment comment : serviceCommentModules) {
                if (comment.type == TYPE_OVERALL) {
                    return comment;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first submitted comment whose commentModuleId matches, or null if the list is
     * null or none matches.
     */
    public UserComment getUserComment(long commentModuleId) {
        if (userServiceCommentModules != null) {
            for (UserComment comment : userServiceCommentModules) {
                if (comment.getCommentModuleId() == commentModuleId) {
                    return comment;
                }
            }
        }
        return null;
    }

}
