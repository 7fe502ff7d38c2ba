/*
 * Pairs an option name and pid with a status string derived by setStatusFromUser.
 */
package com.mirizo.downloader.domain;

public class Option {
    public String name;
    public String pid;
    public String status;

    public Option(String name,String pid) {
        this.name = name;
        this.pid = pid;
    }
    /**
     * Compares end times in seconds with the current clock, and an end equal to now still counts
     * as active. With now at 1000: an end of 1000 gives reg_enable, both ends at 0 or below give a
     * trial status chosen by freeAvailable, and an end of 500 gives reg_disable.
     */
    public void setStatusFromUser(long lft_premium_end,long end_shared_premium_time,boolean freeAvailable){
        long currentTime = System.currentTimeMillis()/1000;
        if (end_shared_premium_time >= currentTime || lft_premium_end >= currentTime ) {
            status = "reg_enable";
        } else {
            if(lft_premium_end<=0 && end_shared_premium_time<=0) {
                if (freeAvailable) {
                    status = "trial_enable";
                } else {
                    status = "trial_disable";
                }
            }else{
                status = "reg_disable";
            }
        }
    }
}
