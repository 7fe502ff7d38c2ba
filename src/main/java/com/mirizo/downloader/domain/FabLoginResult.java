/*
 * Gson model of a login reply that holds an error (code and message) and/or a result. The result
 * carries license entries, a token, device counters, a prime string and a name. Gson fills the
 * private fields by reflection, and callers read them through the getters.
 */
package com.mirizo.downloader.domain;

import com.google.gson.annotations.SerializedName;

public class FabLoginResult {

    /**
     * Gson leaves either field null when the JSON omits it, so callers should check which one
     * arrived.
     */
    private ErrorBean error;
    private ResultBean result;

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ErrorBean {

        public int code;
        public String message;
    }

    public static class ResultBean {

        public LicenseBean license;
        public String token;
        public DeviceBean device;
        public String prime;
        public String name;

        public static class LicenseBean {
            @SerializedName("3310")
            public String license3310;
            @SerializedName("3322")
            public String license3322;
            @SerializedName("3323")
            public String license3323;
            @SerializedName("3327")
            public String license3327;
            @SerializedName("3334")
            public String license3334;
            @SerializedName("3352")
            public String license3352;
            @SerializedName("3380")
            public String license3380;
            @SerializedName("3381")
            public String license3381;
            @SerializedName("3387")
            public String license3387;
            @SerializedName("3411")
            public String license3411;
        }

        /**
         * Three int counters named total, used and current; any key missing from the JSON leaves
         * its counter at 0.
         */
        public static class DeviceBean {

            public int total;
            public int used;
            public int current;
        }
    }
}
