package app.media;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

public class OkHttpRequester extends Downloader {
    private OkHttpClient client; //esegue ogni richiesta
    private static OkHttpRequester instance = null; //singleton obj
    private String cookie; //cookie di sessione aggiunto a ogni richiesta, se presente

    private OkHttpRequester(OkHttpClient.Builder b){
        client = b.readTimeout(30, TimeUnit.SECONDS).build();
    }

    /**
     * Every call builds a new client and replaces the stored instance. A null builder means OkHttp
     * defaults, and the read timeout is always forced to 30 seconds.
     */
    public static OkHttpRequester create(OkHttpClient.Builder b){
        if(b == null)
            b = new OkHttpClient.Builder();

        instance = new OkHttpRequester(b);

        return instance;
    }

    @Override
    public org.schabi.newpipe.extractor.downloader.Response execute(org.schabi.newpipe.extractor.downloader.Request request) throws IOException, ReCaptchaException {
        /*
        * request info
        * the url, the method,headers and the body
        * */

        String method =         request.httpMethod();
        String url =            request.url();
        Map<String, List<String>>
                headers =       request.headers();
        byte[] body =           request.dataToSend();

        //create the body
        RequestBody reqBody = null;
        // OkHttp rejects a null body for methods that require one, such as POST. No media type is
        // attached.
        if(body != null )
            reqBody = RequestBody.create(null, body);

        //overriding user default browser and adding personal cookies
        //build request with method, body and url
        Request.Builder rBuilder = new Request.Builder()
                .method(method, reqBody)
                .url(url)

                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:43.0) Gecko/20100101 Firefox/43.0");

        if(!TextUtils.isEmpty(cookie))
            rBuilder.addHeader("Cookie", cookie);

        //adding user request headers
        for(Map.Entry<String, List<String>> head : headers.entrySet()){
            String headName = head.getKey();
            List<String> headValues = head.getValue();
            if(headValues.size() > 1){
                rBuilder.removeHeader(headName);

                for (String hVal : headValues){
                    rBuilder.addHeader(headName, hVal);
                }
            }else{
                if(headValues.size() == 1){
                    rBuilder.header(headName, headValues.get(0));
                }
            }
        }




        //execute the request building the Call obj
        Response r = client.newCall(rBuilder.build()).execute();

        //based on return code

        switch(r.code()){

            // Only 429 becomes an exception, and the response is closed first so its connection is
            // released. Every other status, errors included, is returned to the caller.
            case 429:
                r.close();
                throw new ReCaptchaException("reCaptcha Challenge requested", url);

        }

        String resBody = null;

        ResponseBody resBodyRaw = r.body();

        // string() reads the whole body into memory and closes it; with no body, null is passed
        // on.
        if(resBodyRaw  != null){
            //get the response body as a string
            resBody = resBodyRaw.string();
        }

        //get headers
        Headers h = r.headers();

        //get final uri after following redirects
        String finalUri = r.request().url().toString();



        //building the response adapter
        return new org.schabi.newpipe.extractor.downloader.Response(r.code(), r.message(), h.toMultimap(), resBody, finalUri);


    }
}
