/*
 * Holds a user's account record and works out premium access from expiry timestamps stored as
 * text. Each expiry is a string of epoch seconds: prime, the four d33xx fields, and
 * memberDeadline, which is a JSON object keyed by member id. The get...Time methods turn these
 * strings into longs and return 0 for missing or non-numeric text. The premium checks compare
 * those longs with the current time in seconds, and a prime time not yet past makes each of them
 * true. The class is Parcelable, so writeToParcel and the Parcel constructor share one fixed field
 * order.
 */
package com.mirizo.downloader.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirizo.downloader.utils.JsonUtils;

import java.util.Map;

public class User implements Parcelable {
    public String photoUrl;
    public int id;
    public static final String DID = "id";
    /**
     * JSON map of member id to deadline timestamp (seconds)
     */
    public String memberDeadline;
    /**
     * Stored flag only. None of the premium checks below read it; they derive access from the
     * timestamp fields instead.
     */
    public boolean premium;
    public String username;
    public String password;
    public String token;
    public boolean isOnlyWifi;
    public int playListCount;
    public int downloadItem;
    public int freeSpeedDownloadItem;
    public long freeTime;
    public boolean downloadTube;
    public boolean syncMultipleDevice;
    public boolean syncPlaylist;

    /**
     * An expiry held as a string of epoch seconds and read through getD3310Time. The same holds
     * for d3322, d3323 and d3327 below.
     */
    public String d3310;

    public String d3322;

    public String d3323;

    public String d3327;

    public int device;

    /**
     * An expiry that outranks the others: every premium check in this class returns true while
     * getPrimeTime() is not yet past.
     */
    public String prime;

    public String deviceId;

    public long synctime;

    public int videoPlaylistCount;

    public String name;

    public static final String NAME = "name";
    public static final String PREMIUM = "premium";
    public static final String TOKEN = "token";
    public static final String MEMBER_DEADLINE = "memberDeadline";
    public static final String D308 = "D308";
    public static final String D310 = "D310";
    public static final String D3323 = "D3323";
    public static final String D3327 = "D3327";
    public static final String DEVICEID = "deviceId";
    public static final String DOWNLOADITEM = "downloadItem";
    public static final String DOWNLOAD_FREE_SPEED_ITME = "freeSpeedDownloadItem";
    public static final String PASSWORD = "password";
    public static final String PLAYLISTCOUNT = "playListCount";
    public static final String PRIME = "prime";
    public static final String SYNCTIME = "synctime";
    public static final String TAB_NAME = "user";
    public static final String USERNAME = "username";
    public static final String VIDEOPLAYLISTCOUNT = "videoPlaylistCount";

    /**
     * Leaves every field at its default, so getPrimeTime and the four getD33xxTime methods return
     * 0 until their strings are set.
     */
    public User() {
    }

    public boolean getAllPremium() {
        long d3310Time = getD3310Time();
        long d3322Time = getD3322Time();
        long d3323Time = getD3323Time();
        long d3327Time = getD3327Time();
        long deadline3334 = getMemberDeadLineTime(3334);
        long deadline3380 = getMemberDeadLineTime(3380);
        long deadline3381 = getMemberDeadLineTime(3381);
        long deadline3387 = getMemberDeadLineTime(3387);
        long deadline3352 = getMemberDeadLineTime(3352);
        long deadline3411 = getMemberDeadLineTime(3411);
        long primeTime = getPrimeTime();
        // Converts to seconds since the epoch, the unit of the stored deadlines. Comparing raw
        // milliseconds would make every stored deadline look already past.
        long now = System.currentTimeMillis() / 1000;
        // The result is true if any one source is not yet past. Example: with now = 1000, prime
        // "0" and every other source 0 except member 3381's deadline of 1200, the result is true;
        // if that deadline were 900, the result would be false.
        return primeTime >= now || d3310Time >= now || d3322Time >= now || d3323Time >= now || d3327Time >= now
                || deadline3334 >= now || deadline3380 >= now || deadline3381 >= now
                || deadline3387 >= now || deadline3352 > now || deadline3411 >= now;
    }

    /**
     * example：user.getMemberPremium(3334),return true, it's a member
     *
     * @param memberId member id
     * @return is premium
     */
    public boolean getMemberPremium(int memberId) {
        // A member id that is absent from memberDeadline yields 0, so the result then depends on
        // prime alone.
        long deadline = getMemberDeadLineTime(memberId);
        long primeTime = getPrimeTime();
        long now = System.currentTimeMillis() / 1000;
        // With >=, a deadline equal to the current second still counts as active.
        return primeTime >= now || deadline >= now;
    }

    /**
     * 返回每个会员id的Membership，没有则返回0
     */
    public long getMemberDeadLineTime(int memberId) {
        // The JSON is parsed afresh on every call, so changes to memberDeadline are seen at once.
        // A null or empty parsed map gives 0.
        Map<String, String> map = JsonUtils.parseJsonToMap(memberDeadline);
        long deadline = 0;
        if (map == null || map.size() == 0) {
            return deadline;
        }
        // Keys are the id as decimal text, so getMemberDeadLineTime(3334) looks up "3334". This
        // local variable shadows the field of the same name, so from here on memberDeadline means
        // the single looked-up value.
        String memberDeadline = map.get(String.valueOf(memberId));
        try {
            // An empty or missing value and a non-numeric one both leave deadline at 0, which any
            // current time exceeds.
            if (!TextUtils.isEmpty(memberDeadline)) {
                deadline = Long.parseLong(memberDeadline);
            }
        } catch (NumberFormatException ignore) {
        }
        return deadline;
    }


    /**
     * Counts the entries in memberDeadline whose value is positive, without checking whether they
     * have expired. With no token or no memberDeadline text, the count is 0. Example:
     * {"3334":"50","3380":"0","3411":""} gives 1.
     */
    public int getOptionsCount() {
        int count = 0;
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(memberDeadline)) {
            Map<String, String> deadlineMap = JsonUtils.parseJsonToMap(memberDeadline);
            if (deadlineMap == null || deadlineMap.size() == 0) {
                return count;
            }
            for (String key : deadlineMap.keySet()) {
                String s = deadlineMap.get(key);
                if (!TextUtils.isEmpty(s)) {
                    long value = Long.parseLong(s);
                    if (value > 0) {
                        ++count;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Whether the d3310 or prime time has not passed yet
     *
     * @return is premium
     */
    public boolean getD3310Premium() {
        long d3310Time = getD3310Time();
        long primeTime = getPrimeTime();
        long now = System.currentTimeMillis() / 1000;
        return primeTime >= now || d3310Time >= now;
    }

    /**
     * 获取d3310时间戳
     *
     * @return time stamp
     */
    public long getD3310Time() {
        // Long.parseLong throws NumberFormatException for null as well as for bad text, so an
        // unset d3310 also yields 0.
        long time = 0;
        try {
            time = Long.parseLong(d3310);
        } catch (NumberFormatException ignore) {
        }
        return time;
    }

    /**
     * Whether the d3322 or prime time has not passed yet
     *
     * @return is premium
     */
    public boolean getD3322Premium() {
        long d3322Time = getD3322Time();
        long primeTime = getPrimeTime();
        long now = System.currentTimeMillis() / 1000;
        return primeTime >= now || d3322Time >= now;
    }

    /**
     * 获取d3322时间戳
     *
     * @return time stamp
     */
    public long getD3322Time() {
        long time = 0;
        try {
            time = Long.parseLong(d3322);
        } catch (NumberFormatException ignore) {
        }
        return time;
    }

    /**
     * Whether the d3323 or prime time has not passed yet
     *
     * @return is premium
     */
    public boolean getD3323Premium() {
        long d3323Time = getD3323Time();
        long primeTime = getPrimeTime();
        long now = System.currentTimeMillis() / 1000;
        return primeTime >= now || d3323Time >= now;
    }

    /**
     * 返回d3323时间戳
     *
     * @return time stamp
     */
    public long getD3323Time() {
        long time = 0;
        try {
            time = Long.parseLong(d3323);
        } catch (NumberFormatException ignore) {
        }
        return time;
    }

    /**
     * Whether the d3327 or prime time has not passed yet
     *
     * @return is premium
     */
    public boolean getD3327Premium() {
        long d3327Time = getD3327Time();
        long primeTime = getPrimeTime();
        long now = System.currentTimeMillis() / 1000;
        return primeTime >= now || d3327Time >= now;
    }

    /**
     * 返回d3327时间戳
     *
     * @return time stamp
     */
    public long getD3327Time() {
        long time = 0;
        try {
            time = Long.parseLong(d3327);
        } catch (NumberFormatException ignore) {
        }
        return time;
    }

    public static final String DEVICE = "device";

    /**
     * 返回prime时间戳
     *
     * @return time stamp
     */
    public long getPrimeTime() {
        long time = 0;
        try {
            time = Long.parseLong(prime);
        } catch (NumberFormatException ignore) {
        }
        return time;
    }

    /**
     * Rebuilds a User through the Parcel constructor; Android calls this when unparceling the
     * type.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the reads in User(Parcel) exactly, because a Parcel
        // carries no field names. A new field has to be added at the same position in both.
        // Booleans are written as one byte, 1 or 0.
        dest.writeInt(this.id);
        dest.writeByte(this.premium ? (byte) 1 : (byte) 0);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.token);
        dest.writeByte(this.isOnlyWifi ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playListCount);
        dest.writeInt(this.videoPlaylistCount);
        dest.writeInt(this.downloadItem);
        dest.writeInt(this.freeSpeedDownloadItem);
        dest.writeByte(this.downloadTube ? (byte) 1 : (byte) 0);
        dest.writeByte(this.syncMultipleDevice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.syncPlaylist ? (byte) 1 : (byte) 0);
        dest.writeString(this.photoUrl);
        dest.writeString(this.d3310);
        dest.writeString(this.d3322);
        dest.writeString(this.d3323);
        dest.writeString(this.d3327);
        dest.writeInt(this.device);
        dest.writeString(this.prime);
        dest.writeString(this.deviceId);
        dest.writeLong(this.synctime);
        dest.writeString(this.name);
        dest.writeString(this.memberDeadline);
    }

    /**
     * Leaves photoUrl, isOnlyWifi, freeTime, downloadTube, syncMultipleDevice and syncPlaylist at
     * their defaults. The parameter order differs from the parcel order (videoPlaylistCount comes
     * after synctime here), so check arguments by name.
     */
    public User(int id, boolean premium, String username, String password, String token, int playListCount, int downloadItem, int freeSpeedDownloadItem, String d3310, String d3322, String d3323, String d3327, int device, String prime, String deviceId, long synctime, int videoPlaylistCount,  String name,  String memberDeadline) {
        this.id = id;
        this.premium = premium;
        this.username = username;
        this.password = password;
        this.token = token;
        this.playListCount = playListCount;
        this.downloadItem = downloadItem;
        this.freeSpeedDownloadItem = freeSpeedDownloadItem;
        this.d3310 = d3310;
        this.d3322 = d3322;
        this.d3323 = d3323;
        this.d3327 = d3327;
        this.device = device;
        this.prime = prime;
        this.deviceId = deviceId;
        this.synctime = synctime;
        this.videoPlaylistCount = videoPlaylistCount;
        this.name = name;
        this.memberDeadline = memberDeadline;
    }

    protected User(Parcel in) {
        this.id = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for booleans.
        this.premium = in.readByte() != 0;
        this.username = in.readString();
        this.password = in.readString();
        this.token = in.readString();
        this.isOnlyWifi = in.readByte() != 0;
        this.playListCount = in.readInt();
        this.videoPlaylistCount = in.readInt();
        this.downloadItem = in.readInt();
        this.freeSpeedDownloadItem = in.readInt();
        this.downloadTube = in.readByte() != 0;
        this.syncMultipleDevice = in.readByte() != 0;
        this.syncPlaylist = in.readByte() != 0;
        this.photoUrl = in.readString();
        this.d3310 = in.readString();
        this.d3322 = in.readString();
        this.d3323 = in.readString();
        this.d3327 = in.readString();
        this.device = in.readInt();
        this.prime = in.readString();
        this.deviceId = in.readString();
        this.synctime = in.readLong();
        this.name = in.readString();
        this.memberDeadline = in.readString();
    }
}
