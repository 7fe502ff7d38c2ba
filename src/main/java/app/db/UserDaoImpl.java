/*
 * Keeps the app's account record in the user table and derives premium state and related
 * preference switches from it. insertUser reads the current row and decides premium by comparing
 * the prime expiry value with the clock. It then writes through saveUser and sets PreferenceUtils
 * flags from the stored result. Most writers update the row whose id matches; those that return a
 * User re-read it through getCurrentUser, so callers see the stored values. clearUsers inserts a
 * fresh row with default counters, and one lazily created instance is shared.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IUserDao;
import com.mirizo.downloader.utils.PreferenceUtils;

import log.Logger;

public class UserDaoImpl implements IUserDao {
    private DatabaseHelper dbHelper;
    private static UserDaoImpl instance;


    private UserDaoImpl(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public static synchronized UserDaoImpl getInstance(Context context) {
        if (instance == null) {
            instance = new UserDaoImpl(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public User insertUser(String username, String password, String token,
                           String d3310, String d3322, String d3323, String d3327, int device, String prime, String memberDeadLine, String memberStatus, String venderID) {
        Logger.e("updateInfo d3310 " + d3310 + " d3322 " + d3322 + "d3323" + d3323 + " device " + device + " prime " + prime + " deadLine " + venderID);
        Logger.e("updateInfo d3327 %s", d3327);
        User oldUser = getCurrentUser();
        // This is whole seconds since the epoch, so prime has to be in seconds for the comparison
        // below to hold.
        long currentTime = System.currentTimeMillis() / 1000;
        Logger.e("updateInfo currentTime " + currentTime);

        // A prime that is null or not a whole number makes parseLong throw; the catch then leaves
        // 0, which is below any current time, so such input never gives premium.
        long primeTime = 0L;
        try {
            primeTime = Long.parseLong(prime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Logger.e("updateInfo primeTime " + primeTime);

        boolean isAllPremium = false;
        // Equality still counts as active. Example: prime "500" with currentTime 400 gives true,
        // and with currentTime 501 gives false.
        if (primeTime >= currentTime) {
            isAllPremium = true;
        }

        boolean isPremium = isAllPremium;
        Logger.e("updateInfo premium " + isPremium + " device " + device);

        // Reuses the id from getCurrentUser so the update targets the existing row. The last three
        // arguments fill saveUser's deviceId, name and memberDeadline columns, so memberDeadLine,
        // memberStatus and venderID land there in that order.
        User newUser = saveUser(oldUser.id, username, password, token, d3310, d3322, d3323, d3327, device, prime, isPremium, memberDeadLine, memberStatus, venderID);
        Logger.e("updateInfo user.premium " + newUser.premium);
        // The branch tests the re-read user, not the local isPremium value.
        if (newUser.getAllPremium()){
            // The value -1 marks a setting as never chosen, and only then is it switched on, so a
            // value already stored is kept.
            if (PreferenceUtils.getInt("down.tuber.notification",-1)==-1){
                PreferenceUtils.putInt("down.tuber.notification", 1);
            }
            //playlist
            if (PreferenceUtils.getInt("auto.update.saved.playlist",-1)==-1){
                PreferenceUtils.putInt("auto.update.saved.playlist", 1);
            }
        }else {
            // Without premium, all three switches are forced back to -1, including the
            // multi-device sync one, which the premium branch never sets.
            PreferenceUtils.putInt("down.tuber.notification", -1);
            PreferenceUtils.putInt("sync.data.between.multiple.devices", -1);
            PreferenceUtils.putInt("auto.update.saved.playlist", -1);
        }
        return newUser;
    }

    @Override
    public void deleteUser(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("premium", 0);
        values.put("username", "");
        values.put("password", "");
        values.put("token", "");
        values.put("D308", "");
        values.put("D310", "");
        values.put("D3323", "");
        values.put("D3327", "");
        values.put("device", 0);
        values.put("prime", "");
        values.put("deviceId", "");
        values.put("synctime", 0);
        values.put("memberDeadline", "");
        // Blanks the account fields but keeps the row, its id, counters, freeSpeedDownloadItem and
        // name, so later updates by the same id still find it.
        db.update("user", values, "id = ? ", new String[]{String.valueOf(id)});
    }

    @Override
    public User getCurrentUser() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from user", null);
        User user = new User();
        if (cursor != null) {
            cursor.moveToFirst();
            // Each row overwrites user, so with several rows the last one the cursor returns wins,
            // and an empty table yields the default new User().
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int premium = cursor.getInt(cursor.getColumnIndex("premium"));
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                int playListCount = cursor.getInt(cursor.getColumnIndex("playListCount"));
                int videoPlayListCount = cursor.getInt(cursor.getColumnIndex("videoPlaylistCount"));
                int downloadItem = cursor.getInt(cursor.getColumnIndex("downloadItem"));
                int freeDownloadItem = cursor.getInt(cursor.getColumnIndex("freeSpeedDownloadItem"));


                String d3310 = cursor.getString(cursor.getColumnIndex("D308"));
                String d3322 = cursor.getString(cursor.getColumnIndex("D310"));
                String d3323 = cursor.getString(cursor.getColumnIndex("D3323"));
                String d3327 = cursor.getString(cursor.getColumnIndex("D3327"));

                int device = cursor.getInt(cursor.getColumnIndex("device"));
                String prime = cursor.getString(cursor.getColumnIndex("prime"));
                String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                long sync = cursor.getLong(cursor.getColumnIndex("synctime"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String memberDeadline = cursor.getString(cursor.getColumnIndex("memberDeadline"));


                // Any non-zero premium value reads as true.
                user = new User(id, premium == 0 ? false : true, username, password,
                        token, playListCount, downloadItem, freeDownloadItem, d3310, d3322, d3323, d3327, device, prime, deviceId,
                        sync, videoPlayListCount, name, memberDeadline);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return user;
    }

    @Override
    public User getUser(int id, boolean premium) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("premium", premium ? 1 : 0);
        // Returns the re-read current row; if the id matches no row, the update changes nothing
        // and the current row is still returned.
        db.update("user", values, "id = ? ", new String[]{String.valueOf(id)});
        return getCurrentUser();
    }

    @Override
    public void clearUsers() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("premium", 0);
        values.put("playListCount", 0);
        values.put("videoPlaylistCount", 0);
        values.put("downloadItem", 0);
        values.put("freeSpeedDownloadItem", 5);
        // Adds a row instead of resetting existing ones; freeSpeedDownloadItem starts at 5 while
        // the other counters start at 0.
        db.insert("user", null, values);
    }

    @Override
    public void updateSyncTime(int id, long syncTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("synctime", syncTime);
        db.update("user", values, "id = ? ", new String[]{String.valueOf(id)});
    }

    public User setFreeSpeedDownloadItem(int id, int freeDownloadItem) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("freeSpeedDownloadItem", freeDownloadItem);
        // If no row has this id, nothing is written, and the returned user still reflects the
        // stored row.
        db.update("user", values, "id = ? ", new String[]{String.valueOf(id)});
        return getCurrentUser();
    }

    public void updatePlayListCount(int id, int playListCount) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("playListCount", playListCount);
        db.update("user", values, "id = ? ", new String[]{String.valueOf(id)});
    }

    public User saveUser(int id, String username, String password, String token, String d3310, String d3322, String d3323, String d3327, int device, String prime, boolean premium, String d3321, String d30, String deadline) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("premium", premium ? 1 : 0);
        values.put("username", username);
        values.put("password", password);
        values.put("token", token);
        values.put("D308", d3310);
        values.put("D310", d3322);
        values.put("D3323", d3323);
        values.put("D3327", d3327);
        values.put("device", device);
        values.put("prime", prime);
        values.put("deviceId", d3321);
        values.put("name", d30);
        values.put("memberDeadline", deadline);
        // Overwrites every listed column, including any null argument, which ContentValues stores
        // as SQL NULL.
        db.update("user", values, "id = ? ", new String[]{String.valueOf(id)});
        return getCurrentUser();
    }

}
