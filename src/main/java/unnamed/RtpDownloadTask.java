package unnamed;

/** {@link CmdDownloadTask} for a media chunk of the given kind (rtp or rtp_new). */
public class RtpDownloadTask extends CmdDownloadTask {

    public RtpDownloadTask(DownloadManager manager, int lectureId, int episodeId, int num, String type,
                           DownloadManager.DownloadListener listener, String taskKey) {
        super(manager, lectureId, episodeId, num, type, listener, taskKey);
    }
}
