/*
 * Carries the outcome of an API call as an int state plus an optional message and payload. The
 * three static instances fix the codes: 0 idle, 1 success, 2 failure. isSuccess and isFailure
 * compare the state against them.
 */
package unnamed;

public class ApiResult {
    public static ApiResult STATE_IDLE = new ApiResult(0);
    public static ApiResult STATE_SUCCESS = new ApiResult(1);
    public static ApiResult STATE_FAILURE = new ApiResult(2);

    private int state;
    private String message;
    private Object data;

    public ApiResult(int state) {
        this(state, null, null);
    }

    public ApiResult(int state, String message, Object data) {
        this.state = state;
        this.message = message;
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // Unchecked cast: a wrong T shows up as a ClassCastException at the caller's assignment,
        // not here.
        return (T) data;
    }

    public boolean isSuccess() {
        return getState() == STATE_SUCCESS.getState();
    }

    public boolean isFailure() {
        return getState() == STATE_FAILURE.getState();
    }
}
