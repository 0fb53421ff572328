package com.selnotro.atwork.api.sdk.user;

import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.List;

/**
 * The answers of the server's user calls.
 */
public class UserApi {

    /** Users fetched in a batch. */
    public interface UserCallback {
        void onSuccess(List users);
    }

    /** A change of the login user's profile. */
    public interface ModifyCallback {
        void success();

        void onFailure(int errorCode, String errorMsg);
    }

    /** One user's profile. */
    /** The users asked for, handed on as the first result. */
    public interface UserListCallback {
        void onSuccess(Object... result);

        void networkFail(int errorCode, String errorMsg);
    }

    public interface UserInfoCallback {
        void onSuccess(User user);

        void onFailure(int errorCode, String errorMsg);
    }

    /** The login user's profile. */
    public interface LoginUserListener {
        void onSuccess(User user);

        void networkFail(int errorCode, String errorMsg);
    }

    /** A query's results, in the order the query names them. */
    public interface ResultListener {
        void networkFail(int errorCode, String errorMsg);

        void onResult(Object... objects);
    }

    /** An action's outcome. */
    public interface ActionListener {
        void networkFail(int errorCode, String errorMsg);

        void success();
    }
}
