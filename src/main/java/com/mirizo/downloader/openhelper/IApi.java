/*
 * Declares Retrofit HTTP calls for home and search content, sign-up and password reset, login,
 * logout and license checks, update checks, feedback, and playlist sync. Each method takes its
 * full target through @Url, so the caller picks the endpoint per call instead of relying on the
 * Retrofit base URL. Call results are run with execute or enqueue. Observable results need an
 * RxJava call adapter and send the request when subscribed. @Query values go into the URL, and
 * @Field values form a url-encoded body.
 */
package com.mirizo.downloader.openhelper;

import com.mirizo.downloader.domain.Doller;
import com.mirizo.downloader.domain.FabLoginResult;
import com.mirizo.downloader.domain.FabLogoutResult;
import com.mirizo.downloader.domain.Feedback;
import com.mirizo.downloader.domain.HomeHotData;
import com.mirizo.downloader.domain.HomeHotTagData;
import com.mirizo.downloader.domain.HomeMusicData;
import com.mirizo.downloader.domain.HomeSearchResult;
import com.mirizo.downloader.domain.HomeSelectTagData;
import com.mirizo.downloader.domain.HomeTagData;
import com.mirizo.downloader.domain.PlaylistChanges;
import com.mirizo.downloader.domain.SignUpResult;
import com.mirizo.downloader.domain.Update;
import com.mirizo.downloader.domain.UploadCode;
import com.mirizo.downloader.domain.UploadPlaylist;
import com.mirizo.downloader.domain.UploadPlaylistItem;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IApi {

    @GET
    Call<HomeMusicData> getHomeData(@Url String url, @Query("url") String yturl);

    /**
     * This is the paged variant. start and len are primitive ints, so both are always sent, for
     * example start=0&len=20.
     */
    @GET
    Call<HomeMusicData> getHomeData(@Url String url, @Query("url") String yturl, @Query("start") int start, @Query("len") int len);

    /**
     * Same request as the two-argument getHomeData, returned as an Observable for reactive chains.
     */
    @GET
    Observable<HomeMusicData> getHomeDataForObServable(@Url String url, @Query("url") String yturl);

    /**
     * The body is converted into PlayList from the youtubedl_android mapper package rather than
     * into a type from this app's domain package.
     */
    @GET
    Call<PlayList> getPlayListEntry(@Url String url);

    @GET
    Call<HomeHotData> getHomeHotData(@Url String url);

    /**
     * The underscored parameters map to lang, len and keyword. Retrofit URL-encodes the keyword,
     * so callers pass spaces and non-ASCII text unescaped.
     */
    @GET
    Observable<HomeSearchResult> getHomeSearch(@Url String url,
                                               @Query("lang") String _lang,
                                               @Query("len") int _len,
                                               @Query("keyword") String _keyword
    );

    /**
     * Posts mail and lang as a form body. The reply type, SignUpResult, is shared with the other
     * sign-up and reset calls.
     */
    @FormUrlEncoded
    @POST
    Observable<SignUpResult> getVerificationCode(@Url String url,
                                                 @Field("mail") String mail,
                                                 @Field("lang") String lang);

    /**
     * pw and re_pw are both posted as given, and this interface does not compare them.
     */
    @FormUrlEncoded
    @POST
    Observable<SignUpResult> signUpComplete(@Url String url,
                                            @Field("hash") String hash,
                                            @Field("mail") String mail,
                                            @Field("pw") String pw,
                                            @Field("re_pw") String re_pw,
                                            @Field("name") String name,
                                            @Field("lang") String lang);

    @FormUrlEncoded
    @POST
    Observable<SignUpResult> checkVerificationCode(@Url String url,
                                                   @Field("lang") String lang);

    @FormUrlEncoded
    @POST
    Observable<SignUpResult> resetCheckEmail(@Url String url,
                                             @Field("mail") String mail,
                                             @Field("lang") String lang);

    /**
     * new_pw travels in one form body together with hash, mail and lang.
     */
    @FormUrlEncoded
    @POST
    Observable<SignUpResult> resetComplete(@Url String url,
                                           @Field("hash") String hash,
                                           @Field("mail") String mail,
                                           @Field("new_pw") String newPw,
                                           @Field("lang") String lang);


    /**
     * This call is not form-encoded. The caller-built RequestBody is sent with its own content
     * type, and only a goes into the URL.
     */
    @POST
    Observable<FabLoginResult> mirizoLoginV3(@Url String url,
                                             @Query("a") String a,
                                             @Body RequestBody body);

    @GET
    Observable<FabLoginResult> mirizoLogin(@Url String url,
                                           @Query("a") String a,
                                           @Query("email") String email,
                                           @Query("password") String password,
                                           @Query("encode") String encode,
                                           @Query("device") String device);

    /**
     * Same request as mirizoLogin, but it returns a Call so it can run with execute() on a worker
     * thread.
     */
    @GET
    Call<FabLoginResult> syncMirizoLogin(@Url String url,
                                         @Query("a") String a,
                                         @Query("email") String email,
                                         @Query("password") String password,
                                         @Query("encode") String encode,
                                         @Query("device") String device);

    /**
     * Sends only a and token, so it needs no email or password.
     */
    @GET
    Call<FabLoginResult> syncMirizoLicense(@Url String url,
                                           @Query("a") String a,
                                           @Query("token") String token);

    /**
     * Takes the same six query parameters as mirizoLogin but maps the reply to FabLogoutResult.
     */
    @GET
    Observable<FabLogoutResult> mirizoLogout(@Url String url,
                                             @Query("a") String a,
                                             @Query("email") String email,
                                             @Query("password") String password,
                                             @Query("encode") String encode,
                                             @Query("device") String device);

    /**
     * Sends pid as the only query value, and the reply maps to Doller.
     */
    @GET
    Observable<Doller> getDoller(@Url String url, @Query("pid") String pid);

    /**
     * This call, getHomeTagData and getHomeSelectTagData all send caller and version as queries.
     * They differ only in endpoint and response type.
     */
    @GET
    Call<HomeHotTagData> getHomeHotTagData(@Url String url, @Query("caller") String caller, @Query("version") String version);


    @GET
    Call<HomeTagData> getHomeTagData(@Url String url, @Query("caller") String caller, @Query("version") String version);

    @GET
    Call<HomeSelectTagData> getHomeSelectTagData(@Url String url, @Query("caller") String caller, @Query("version") String version);

    /**
     * Posts a caller-built RequestBody as is, with no form encoding.
     */
    @POST
    Observable<Feedback> seedFeedback(@Url String url, @Body RequestBody body);

    /**
     * client is a primitive int, so it always appears in the query.
     */
    @GET
    Observable<Update> update(@Url String url, @Query("a") String a, @Query("client") int client);

    /**
     * The playlist calls from here on send token, caller and version first. Here they go into the
     * form body along with title, origin_id and url.
     */
    @FormUrlEncoded
    @POST
    Call<UploadPlaylist> uploadLike(@Url String url,
                                    @Field("token") String token,
                                    @Field("caller") String caller,
                                    @Field("version") String version,
                                    @Field("title") String title,
                                    @Field("origin_id") String origin_id,
                                    @Field("url") String strMusicUrl);

    /**
     * type is an int form field and is sent as its decimal text, for example type=1.
     */
    @FormUrlEncoded
    @POST
    Call<UploadPlaylist> createPlaylist(@Url String url, @Field("token") String token,
                                        @Field("caller") String caller,
                                        @Field("version") String version,
                                        @Field("title") String title,
                                        @Field("type") int type,
                                        @Field("origin_id") String origin_id);


    /**
     * sync_time is a long, so values beyond the int range are sent intact.
     */
    @GET
    Call<PlaylistChanges> changePlaylists(@Url String url,
                                          @Query("token") String token,
                                          @Query("caller") String caller,
                                          @Query("version") String version,
                                          @Query("sync_time") long synctime);

    /**
     * A DELETE with everything in the query, since no body is declared. playlist_ids is a single
     * string, so any set of ids has to be encoded into it by the caller.
     */
    @DELETE
    Call<UploadCode> removePlaylist(@Url String url,
                                    @Query("token") String token,
                                    @Query("caller") String caller,
                                    @Query("version") String version,
                                    @Query("playlist_ids") String playlist_ids);

    /**
     * A PUT that carries the new title and the numeric playlist_id as query values rather than in
     * a body.
     */
    @PUT
    Call<UploadCode> renamePlaylist(@Url String url,
                                    @Query("token") String token,
                                    @Query("caller") String caller,
                                    @Query("version") String version,
                                    @Query("title") String title,
                                    @Query("playlist_id") int playlist_id);

    /**
     * videos is a single form field, so the caller packs all the songs into one string.
     */
    @FormUrlEncoded
    @POST
    Call<UploadCode> addSongs(@Url String url,
                              @Field("token") String token,
                              @Field("caller") String caller,
                              @Field("version") String version,
                              @Field("playlist_id") int playlist_id,
                              @Field("videos") String videos);

    /**
     * Uses DELETE with the data in the query. origin_ids is one string sent together with the
     * numeric playlist_id.
     */
    @DELETE
    Call<UploadCode> removeSongs(@Url String url,
                                 @Query("token") String token,
                                 @Query("caller") String caller,
                                 @Query("version") String version,
                                 @Query("playlist_id") int playlist_id,
                                 @Query("origin_ids") String origin_ids);

    /**
     * A paged fetch in which start and length choose the window, for example start=0&length=50.
     * sync_time is sent with each page.
     */
    @GET
    Call<UploadPlaylistItem> getSongs(@Url String url,
                                      @Query("token") String token,
                                      @Query("caller") String caller,
                                      @Query("version") String version,
                                      @Query("sync_time") long syncTime,
                                      @Query("playlist_id") int playlist_id,
                                      @Query("start") int start,
                                      @Query("length") int length);
}
