/*
 * Persists each episode's EpisodeDownloadMeta in a file as JSON encrypted with DES in ECB mode and
 * stored as hex, keyed per user and episode by buildKey. loadMeta decrypts and parses that file;
 * when it is absent, loadMeta falls back to a plain JSON file at the episode's media path.
 * Malformed JSON from either file gets that file deleted, shows a debug alert and adds a remote
 * log entry. Loading then returns null, as it does for an empty file or any other error.
 */
package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.util.Hex;
import com.google.gson.stream.MalformedJsonException;

import java.util.Collections;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EpisodeMetaCache {

    public static boolean isMetaCached(String keCourse, long episodeId) {
        return FileUtils2.exists(DownloadPaths.getMetaFile(keCourse, episodeId));
    }

    public static EpisodeDownloadMeta loadMeta(String keCourse, long episodeId) {
        String filePath = DownloadPaths.getMetaFile(keCourse, episodeId);
        if (!FileUtils2.exists(filePath)) {
            return loadLegacyMeta(keCourse, episodeId);
        }
        String decryptContent = null;
        try {
            String encryptContent = FileIOUtils.readFile2String(filePath);
            if (TextUtils.isEmpty(encryptContent)) {
                return null;
            }
            // The key comes from the numeric sum of user id and episode id, as in saveMeta. For
            // example, user 1000 and episode 234 give buildKey(1234), so loading needs the same
            // ids that were used when saving.
            decryptContent = decrypt(buildKey(UserManager.getInstance().getUserId() + episodeId), encryptContent);
            return JsonUtils3.fromJson(decryptContent, EpisodeDownloadMeta.class);
        } catch (Exception e) {
            handleParseError(filePath, decryptContent, e);
        }
        return null;
    }

    private static EpisodeDownloadMeta loadLegacyMeta(String keCourse, long episodeId) {
        String filePath = DownloadPaths.getMediaFile(keCourse, episodeId);
        if (!FileUtils2.exists(filePath)) {
            return null;
        }
        String result = null;
        try {
            result = FileIOUtils.readFile2String(filePath);
            return JsonUtils3.fromJson(result, EpisodeDownloadMeta.class);
        } catch (Exception e) {
            handleParseError(filePath, result, e);
        }
        return null;
    }

    private static void handleParseError(String path, String result, Exception e) {
        // Only malformed JSON deletes the file and logs it remotely; any other exception leaves
        // the file in place and loading returns null.
        if (e instanceof MalformedJsonException) {
            DebugHelper.showImpossibleAlert();
            FileUtils2.deleteFile(path);
            RemoteLogger.getInstance().log(
                    "episode_download_meta",
                    Collections.singletonMap("error", e.getMessage()),
                    result);
        }
    }

    /**
     * 保存EpisodeDownloadMeta文件
     */
    public static void saveMeta(EpisodeDownloadMeta meta) {
        String filePath = DownloadPaths.getMetaFile(meta.keCourse, meta.episode.getId());
        String value = JsonUtils3.toJson(meta);

        String encryptContent = encrypt(buildKey(UserManager.getInstance().getUserId() + meta.episode.getId()), value);
        FileIOUtils.writeFileFromString(filePath, encryptContent);
    }

    private static synchronized String encrypt(String key, String encryptString) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encryptedData = cipher.doFinal(encryptString.getBytes("utf-8"));
            // Ciphertext is hex-encoded so it can be stored as a text file; any failure returns
            // null instead.
            return Hex.encodeHexString(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always yields eight characters, the eight-byte key DES needs: the last four characters of
     * the number, or the number zero-padded to four digits when shorter, followed by a fixed
     * four-letter suffix. For example, 1234567 gives "4567" plus the suffix, and 57 gives "0057"
     * plus it.
     */
    static String buildKey(long episodeId) {
        String str = String.valueOf(episodeId);
        if (str.length() < 4) {
            return String.format(Locale.CHINA, "%04d%s",
                    episodeId,
                    "PmqU");
        }
        return String.format("%s%s",
                str.substring(str.length() - 4),
                "PmqU");
    }

    private static synchronized String decrypt(String key, String encryptedString) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Reverses encrypt: the hex is decoded before decryption, and any failure gives null.
            final byte[] decryptedData = cipher.doFinal(Hex.decodeHex(encryptedString.toCharArray()));

            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
