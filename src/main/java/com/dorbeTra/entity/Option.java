/*
 * Holds an option's name and pid, plus a status string that setStatusFromUser derives from two
 * expiry timestamps in seconds and a flag.
 */
package com.dorbeTra.entity;

public class Option {
    public Option(String name, String pid){
        this.name = name;
        this.pid = pid;
    }

    public String name;
    public String pid;
    public String status;

    public void setStatusFromUser(long vip_user_exp_date, long vip_userc_exp_date, boolean nVipInspectType){
        // Milliseconds are divided by 1000 so now is in the same seconds unit as the two dates.
        long now = System.currentTimeMillis()/1000;
        // Both dates before now counts as expired; e.g. dates 0 and 0 give trial_enable or
        // trial_disable by the flag, while any date later than now gives reg_enable.
        if (vip_userc_exp_date < now && vip_user_exp_date < now){
            if (vip_user_exp_date <= 0 && vip_userc_exp_date <= 0) {
                if (nVipInspectType) {
                    status = "trial_enable";
                }else {
                    status = "trial_disable";
                }
            }else {
                status = "reg_disable";
            }
        }else {
            status = "reg_enable";
        }
    }
}
