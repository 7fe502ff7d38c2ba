/*
 * Declares user persistence. insertUser takes token, caller, version, profile fields, times and
 * pid and returns a User, and updateSyncTime stores a long sync time for a user id.
 */
package com.mirizo.downloader.openhelper;

import com.mirizo.downloader.domain.User;

/**
 * 用户信息DAO
 */
public interface IUserDao {
    
    User getCurrentUser();
    
    User getUser(int id, boolean isSql);
    
    User insertUser(String token, String caller, String version,
                String email, String name, String picture,
                String birthday, int wait,
                String pwd, String login_time, String read_time,
                String pid);
    
    void clearUsers();
    
    void deleteUser(int id);
    
    void updateSyncTime(int id, long syncTime);
}
