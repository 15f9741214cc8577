package com.tencent.ugcupload.demo.videoupload;

/**
 * Stand-in for the types of Tencent Cloud's UGC video upload demo source (TXUGCPublishTypeDef),
 * which no registry serves: the publish parameters, the result and the listener, with the members
 * the app uses.
 */
public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String fileName;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
