/*
 * Maps a word status code to its display label; -1 and 3 share one label, and any unknown code
 * gives an empty string.
 */
package unnamed;

public interface WordStatus {

    static String getStatusText(int status) {
        switch (status) {
            case -1:
            case 3:
                return "今日单词";
            case 0:
                return "已掌握";
            case 1:
                return "未掌握";
            case 2:
                return "未学";
            case 4:
                return "已学单词";
            case 5:
                return "生词";
        }
        return "";
    }
}
