package auth;

import com.alibaba.fastjson.JSONObject;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The auth server's requests. Each answer is {"code","message","data"}, or in encrypted mode
 * {"data":"<encrypted answer>"}.
 */
public interface AuthApi {
    /**
     * url is resolved against the base URL the client was built with.
     */
    @POST
    Observable<JSONObject> post(@Url String url, @Body Object body);

    /**
     * Used in encrypted mode, with the request as data.
     */
    @POST
    Observable<JSONObject> postEncrypted(@Url String url, @Body EncrypteData body);
}
