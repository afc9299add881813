/*
 * Builds requests for the photo app's backend and queues them on one Volley request queue. Each
 * public method packs its arguments into a string map and pairs the request with a dedicated
 * success listener and error listener that forward to the caller's ApiCallback. Only the paging,
 * search, feedback and binding calls fire callback.onStart before queueing. Results arrive
 * asynchronously, so callers receive them only through the callback, never as return values.
 * getInstance hands out a lazily created shared client, and AppContext must already supply a
 * Context when the first client is built.
 */
package cn.lorrilin.callback;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.FormRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import cn.lorrilin.AppContext;
import cn.lorrilin.session.UserSessionManager;

public class ApiClient
{
    /**
     * Shared client, created on the first getInstance call. The public constructor can still build
     * separate clients, and each one gets its own queue.
     */
    private static ApiClient instance;
    private Activity activity;
    /**
     * Every request method adds to this queue. By default Volley delivers listener callbacks on
     * the main thread.
     */
    RequestQueue requestQueue;

    public ApiClient()
    {
        // Volley.newRequestQueue needs a Context for its disk cache and network stack, so
        // AppContext.getContext() must be ready before the first client exists.
        requestQueue = Volley.newRequestQueue(AppContext.getContext());
    }

    /**
     * Creates the client and its queue on the first call and returns that same object on later
     * calls.
     */
    public static ApiClient getInstance()
    {
        if(instance == null)
        {
            instance = new ApiClient();
        }

        return instance;
    }

    /**
     * Requests photos from startIndex onward. The reply reaches callback.onSuccess through
     * Entity.parse in PhotosSuccessListener.
     */
    public void getPhotos(int startIndex, ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        // The int is concatenated into a decimal string, so a startIndex of 40 is sent as "40".
        params.put("start_index", startIndex + "");

		// onStart runs synchronously before the request is queued, so a loading state is in place
		// before any listener can run.
		callback.onStart();

		FormRequest request = new FormRequest("http://api.photo-app.example/photos", params,
                new PhotosSuccessListener(this, callback),
                new PhotosErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Same paging as getPhotos, narrowed by the user field. Results parse through
     * UserPhotosSuccessListener.
     */
    public void getUserPhotos(int startIndex, String user, ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("start_index", startIndex + "");
        params.put("user", user);

		callback.onStart();

		FormRequest request = new FormRequest("http://api.photo-app.example/user_photos", params,
                new UserPhotosSuccessListener(this, callback),
                new UserPhotosErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * GETs a static XML release file with StringRequest. It sends no parameters and skips onStart,
     * and the raw text goes to UpdateSuccessListener.
     */
    public void checkUpdate(ApiCallback callback)
    {
        StringRequest request = new StringRequest(Request.Method.GET,
                "http://cdn.app-vendor.example/static/m/release-update.xml",
                new UpdateSuccessListener(this, callback),
                new UpdateErrorListener(this, callback));

        requestQueue.add(request);
    }

    /**
     * Pages the new-things feed for user starting at startIndex, firing onStart first.
     */
    public void getNewThings(String user, int startIndex, ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("user", user);
        params.put("start_index", startIndex + "");

		callback.onStart();

		FormRequest request = new FormRequest("http://api.photo-app.example/user/get_new_things", params,
                new NewThingsSuccessListener(this, callback),
                new NewThingsErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Loads a photo's comments without onStart. Unlike most listeners,
     * PhotoCommentsSuccessListener builds CommentEntities and calls onFailure on empty or
     * malformed replies.
     */
    public void getPhotoComments(String photo, ApiCallback callback)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("photo", photo);

        FormRequest request = new FormRequest("http://api.photo-app.example/photo/comment/read", params,
                new PhotoCommentsSuccessListener(this, callback),
                new PhotoCommentsErrorListener(this, callback));

        requestQueue.add(request);
    }

    /**
     * type and score are sent as decimal strings with no range check here. For example, a score of
     * 5 becomes "5", and negative values pass through unchanged.
     */
    public void sendFeedback(String userUUID, String content, int type, int score, ApiCallback callback)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_uuid", userUUID);
        params.put("type", type + "");
        params.put("score", score + "");
        params.put("content", content);

        callback.onStart();

        FormRequest request = new FormRequest("http://api.photo-app.example/user/feedback", params,
                new FeedbackSuccessListener(this, callback),
                new FeedbackErrorListener(this, callback));

        requestQueue.add(request);
    }

    public void uploadComment(String photo, String content, ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("photo", photo);
        // The commenting user is read from UserSessionManager at call time rather than passed in,
        // so it reflects whichever session is current.
        params.put("user", UserSessionManager.getInstance().getUuid());
        params.put("content", content);

        FormRequest request = new FormRequest("http://api.photo-app.example/photo/comment/upload", params,
                new UploadCommentSuccessListener(this, callback),
                new UploadCommentErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Sends the given Weibo uid, expiry values and access token together with userUUID, passing
     * each string through unchanged and firing onStart first.
     */
    public void bindWeibo(
            String userUUID,
            String uid,
            String expiresIn,
            String remindIn,
            String accessToken,
            ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("user_uuid", userUUID);
        params.put("uid", uid);
        params.put("expires_in", expiresIn);
        params.put("remind_in", remindIn);
        params.put("access_token", accessToken);

        callback.onStart();

        FormRequest request = new FormRequest(
                "http://api.photo-app.example/user/weibo/sina/binding",
                params,
                new BindWeiboSuccessListener(this, callback),
                new BindWeiboErrorListener(this, callback)
        );


        requestQueue.add(request);
    }

    /**
     * Creates an account from the given fields without firing onStart, so callers must show their
     * own progress. This method and login are the only two that use an https URL.
     */
    public void register(String username, String password, String email,
                         String phone, String realname, String avatar,
                         ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("email", email);
        params.put("password", password);
        params.put("realname", realname);
        params.put("phone", phone);
        params.put("avatar", avatar);

		FormRequest request = new FormRequest("https://api.photo-app.example/register", params,
                new RegisterSuccessListener(this, callback),
                new RegisterErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Sends the profile fields keyed to uuid. Nothing is checked here, so null arguments go into
     * the HashMap as they are.
     */
    public void updateProfile(String realname, String location, String desp,
                              String email, String phone, String avatar, String uuid,
                              ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();

        params.put("realname", realname);
        params.put("location", location);
        params.put("email", email);
        params.put("phone", phone);
        params.put("uuid", uuid);
        params.put("email", email);
        params.put("desp", desp);
        params.put("avatar", avatar);

		FormRequest request = new FormRequest("http://api.photo-app.example/profile/setting", params,
                new UpdateProfileSuccessListener(this, callback),
                new UpdateProfileErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Name search with paging from startIndex, firing onStart first.
     */
    public void searchByName(String name, int startIndex,
                              ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("start_index", startIndex + "");

		callback.onStart();

		FormRequest request = new FormRequest("http://api.photo-app.example/user/search_by_name", params,
                new SearchByNameSuccessListener(this, callback),
                new SearchByNameErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Looks up users by a phone number, firing onStart first.
     */
    public void searchByPhone(String number,
                              ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("number", number);

        callback.onStart();

		FormRequest request = new FormRequest("http://api.photo-app.example/user/search_by_phone", params,
                new SearchByPhoneSuccessListener(this, callback),
                new SearchByPhoneErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Sends asker and uuid as separate fields. No onStart is fired.
     */
    public void getUserInfo(String asker, String uuid,
                              ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("asker", asker);
        params.put("uuid", uuid);

		FormRequest request = new FormRequest("http://api.photo-app.example/get_user_info", params,
                new UserInfoSuccessListener(this, callback),
                new UserInfoErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * contacts goes out as one string field, so any joining or encoding of several contacts is
     * left to the caller.
     */
    public void searchByContacts(String contacts,
                              ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();

        params.put("contacts", contacts);

        callback.onStart();

		FormRequest request = new FormRequest("http://api.photo-app.example/user/search_by_contacts", params,
                new ContactsSearchSuccessListener(this, callback),
                new ContactsSearchErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Sends the credentials to an https URL. No onStart is fired.
     */
    public void login(String username, String password,
                        ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);

		FormRequest request = new FormRequest("https://api.photo-app.example/login", params,
                new LoginSuccessListener(this, callback),
                new LoginErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Takes the same two fields as follow, from_user and to_user, but uses its own endpoint and
     * listeners.
     */
    public void unfollow(String fromUser, String toUser, ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("from_user", fromUser);
        params.put("to_user", toUser);

		FormRequest request = new FormRequest("http://api.photo-app.example/user/unfollow", params,
                new UnfollowSuccessListener(this, callback),
                new UnfollowErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    public void follow(String fromUser, String toUser, ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("from_user", fromUser);
        params.put("to_user", toUser);

		FormRequest request = new FormRequest("http://api.photo-app.example/user/follow", params,
                new FollowSuccessListener(this, callback),
                new FollowErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Requests the followers of uuid with asker sent alongside. getFollowings below takes the same
     * fields.
     */
    public void getFollowers(String asker, String uuid, ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("asker", asker);
        params.put("uuid", uuid);

		FormRequest request = new FormRequest("http://api.photo-app.example/user/get_followers", params,
                new FollowersSuccessListener(this, callback),
                new FollowersErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    public void getFollowings(String asker, String uuid, ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("asker", asker);
        params.put("uuid", uuid);

		FormRequest request = new FormRequest("http://api.photo-app.example/user/get_followings", params,
                new FollowingsSuccessListener(this, callback),
                new FollowingsErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Sends the user and photo fields to the delete endpoint. No onStart is fired.
     */
    public void deletePhoto(String user, String photo,
                            ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("user", user);
        params.put("photo", photo);

		FormRequest request = new FormRequest("http://api.photo-app.example/photo/delete", params,
                new DeletePhotoSuccessListener(this, callback),
                new DeletePhotoErrorListener(this, callback)
        );

        requestQueue.add(request);
    }


    /**
     * Takes the same fields as deletePhoto but sends them to the like endpoint.
     */
    public void likePhoto(String user, String photo,
                          ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("user", user);
        params.put("photo", photo);

		FormRequest request = new FormRequest("http://api.photo-app.example/photo/like", params,
                new LikePhotoSuccessListener(this, callback),
                new LikePhotoErrorListener(this, callback)
        );

        requestQueue.add(request);
    }

    /**
     * Lists who liked the photo, sending asker alongside. No onStart is fired.
     */
    public void getLikers(String asker, String photo,
                          ApiCallback callback)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("asker", asker);
        params.put("photo", photo);

		FormRequest request = new FormRequest("http://api.photo-app.example/photo/get_likers", params,
                new LikersSuccessListener(this, callback),
                new LikersErrorListener(this, callback)
        );

        requestQueue.add(request);
    }
}
