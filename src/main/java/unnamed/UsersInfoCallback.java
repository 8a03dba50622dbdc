/*
 * Response callback that parses a users-info response through BinaryBlob.parseUsersInfo. It
 * attaches the raw content to the resulting UserTable and passes the table to the
 * ResourceListener.
 */
package unnamed;

import com.seltera.facebook.ResourceListener;

/**
 * Passes parsed responses to the resource listener
 */
final class UsersInfoCallback implements ResponseCallback {

    private final ResourceListener callback;

    UsersInfoCallback(FacebookRequests facebook, 
                     ResourceListener callback) {
        this.callback = callback;
    }

    public final void onResponse(HttpResult response) {

        UserTable users = BinaryBlob.parseUsersInfo(response);
        users.setData(response.getContent());
        callback.notifyResourceAvailable(users);
}
}
