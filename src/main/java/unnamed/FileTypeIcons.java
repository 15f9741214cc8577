/*
 * Maps a file extension, written with its leading dot, to the drawable used as that file's type
 * icon. Unlisted extensions fall back to a generic icon. The table is filled once when the class
 * loads and is only read afterwards, through getFileIcon.
 */
package unnamed;

import com.vallenix.android.im.R;

import java.util.HashMap;

public class FileTypeIcons {

    /**
     * Keys are lowercase extensions including the dot, such as ".pdf", and values are drawable
     * resource ids. The map is private and is written only in the static block below.
     */
    private static final HashMap<String, Integer> iconByExtension = new HashMap<>();

    static {
        // Image formats, including editor, vector and raw formats, all share the image icon.
        iconByExtension.put(".jpg", R.drawable.im_file_type_image);
        iconByExtension.put(".png", R.drawable.im_file_type_image);
        iconByExtension.put(".jpeg",R.drawable.im_file_type_image);
        iconByExtension.put(".bmp", R.drawable.im_file_type_image);
        iconByExtension.put(".gif", R.drawable.im_file_type_image);
        iconByExtension.put(".exif",R.drawable.im_file_type_image);
        iconByExtension.put(".svg", R.drawable.im_file_type_image);
        iconByExtension.put(".psd", R.drawable.im_file_type_image);
        iconByExtension.put(".tiff",R.drawable.im_file_type_image);
        iconByExtension.put(".pcx", R.drawable.im_file_type_image);
        iconByExtension.put(".cdr", R.drawable.im_file_type_image);
        iconByExtension.put(".raw", R.drawable.im_file_type_image);
        iconByExtension.put(".eps", R.drawable.im_file_type_image);
        iconByExtension.put(".tga", R.drawable.im_file_type_image);

        // Video formats share the video icon. ".dat" and ".ts" are counted as video here, so any
        // file with those extensions shows this icon.
        iconByExtension.put(".avi", R.drawable.im_file_type_video);
        iconByExtension.put(".mpeg", R.drawable.im_file_type_video);
        iconByExtension.put(".mpg", R.drawable.im_file_type_video);
        iconByExtension.put(".mpe", R.drawable.im_file_type_video);
        iconByExtension.put(".mov", R.drawable.im_file_type_video);
        iconByExtension.put(".rm", R.drawable.im_file_type_video);
        iconByExtension.put(".rmvb", R.drawable.im_file_type_video);
        iconByExtension.put(".wmv", R.drawable.im_file_type_video);
        iconByExtension.put(".mp4", R.drawable.im_file_type_video);
        iconByExtension.put(".3gp", R.drawable.im_file_type_video);
        iconByExtension.put(".mkv", R.drawable.im_file_type_video);
        iconByExtension.put(".flv", R.drawable.im_file_type_video);
        iconByExtension.put(".flash", R.drawable.im_file_type_video);
        iconByExtension.put(".f4v", R.drawable.im_file_type_video);
        iconByExtension.put(".m4v", R.drawable.im_file_type_video);
        iconByExtension.put(".dat", R.drawable.im_file_type_video);
        iconByExtension.put(".ts", R.drawable.im_file_type_video);
        iconByExtension.put(".mts", R.drawable.im_file_type_video);
        iconByExtension.put(".vob", R.drawable.im_file_type_video);
        iconByExtension.put(".asf", R.drawable.im_file_type_video);
        iconByExtension.put(".asx", R.drawable.im_file_type_video);

        // Audio formats share the music icon.
        iconByExtension.put(".mp3", R.drawable.im_file_type_music);
        iconByExtension.put(".wav", R.drawable.im_file_type_music);
        iconByExtension.put(".wma", R.drawable.im_file_type_music);
        iconByExtension.put(".ogg", R.drawable.im_file_type_music);
        iconByExtension.put(".real", R.drawable.im_file_type_music);
        iconByExtension.put(".ape", R.drawable.im_file_type_music);
        iconByExtension.put(".mid", R.drawable.im_file_type_music);
        iconByExtension.put(".au", R.drawable.im_file_type_music);
        iconByExtension.put(".aif", R.drawable.im_file_type_music);
        iconByExtension.put(".voc", R.drawable.im_file_type_music);
        iconByExtension.put(".svx", R.drawable.im_file_type_music);

        // Word-processing document and template formats share the word icon, including ".pages"
        // and ".wps".
        iconByExtension.put(".doc", R.drawable.im_file_type_word);
        iconByExtension.put(".docm",R.drawable.im_file_type_word);
        iconByExtension.put(".docx",R.drawable.im_file_type_word);
        iconByExtension.put(".dotx",R.drawable.im_file_type_word);
        iconByExtension.put(".dotm",R.drawable.im_file_type_word);
        iconByExtension.put(".pages",R.drawable.im_file_type_word);
        iconByExtension.put(".wps", R.drawable.im_file_type_word);
        iconByExtension.put(".wpt", R.drawable.im_file_type_word);

        // Presentation formats and their template and add-in variants share the ppt icon,
        // including ".key" and ".dps".
        iconByExtension.put(".dps", R.drawable.im_file_type_ppt);
        iconByExtension.put(".dpt", R.drawable.im_file_type_ppt);
        iconByExtension.put(".key", R.drawable.im_file_type_ppt);
        iconByExtension.put(".ppt", R.drawable.im_file_type_ppt);
        iconByExtension.put(".pptx",R.drawable.im_file_type_ppt);
        iconByExtension.put(".pptm",R.drawable.im_file_type_ppt);
        iconByExtension.put(".ppsx",R.drawable.im_file_type_ppt);
        iconByExtension.put(".potx",R.drawable.im_file_type_ppt);
        iconByExtension.put(".potm",R.drawable.im_file_type_ppt);
        iconByExtension.put(".ppam",R.drawable.im_file_type_ppt);
        iconByExtension.put(".ppsm",R.drawable.im_file_type_ppt);

        // Spreadsheet formats, templates and add-ins, including ".numbers", share the excel icon.
        iconByExtension.put(".xls",  R.drawable.im_file_type_excel);
        iconByExtension.put(".xlsx", R.drawable.im_file_type_excel);
        iconByExtension.put(".xlsm", R.drawable.im_file_type_excel);
        iconByExtension.put(".xltx", R.drawable.im_file_type_excel);
        iconByExtension.put(".xltm", R.drawable.im_file_type_excel);
        iconByExtension.put(".xlsb", R.drawable.im_file_type_excel);
        iconByExtension.put(".xlam", R.drawable.im_file_type_excel);
        iconByExtension.put(".numbers",R.drawable.im_file_type_excel);

        iconByExtension.put(".pdf",  R.drawable.im_file_type_pdf);

        // Archive formats, together with ".jar", share the rar icon.
        iconByExtension.put(".zip",  R.drawable.im_file_type_rar);
        iconByExtension.put(".7z",   R.drawable.im_file_type_rar);
        iconByExtension.put(".gzip", R.drawable.im_file_type_rar);
        iconByExtension.put(".rar",  R.drawable.im_file_type_rar);
        iconByExtension.put(".arj",  R.drawable.im_file_type_rar);
        iconByExtension.put(".tar",  R.drawable.im_file_type_rar);
        iconByExtension.put(".jar",  R.drawable.im_file_type_rar);

        iconByExtension.put(".txt",  R.drawable.im_file_type_txt);

        // ".unknown" maps to the same drawable as the fallback, so passing it gives the same
        // result as passing any unlisted extension.
        iconByExtension.put(".unknown",  R.drawable.im_file_type_other);
    }

    /**
     * Looks up the exact string, so matching is case-sensitive and needs the dot. ".pptx" gives
     * the ppt icon, while ".PPTX", "pptx" or null all fall through to the generic icon.
     */
    public static int getFileIcon(String fileType) {
        // containsKey is checked first because get returns null for a missing key, and unboxing
        // that null to int would throw NullPointerException.
        if (iconByExtension.containsKey(fileType)) {
            return iconByExtension.get(fileType);
        }
        return R.drawable.im_file_type_other;
    }

}
