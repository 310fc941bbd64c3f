/*
 * Process-wide static strings readable by any code; the four named ones start empty, and orgid
 * starts null.
 */
package com.velsarel.collegeattendanceregistornet.ClassModel;

public class Global {

    public static  String PROVIDER  = "";
    public static  String SENDERID  = "";
    public static  String USERNAME  = "";
    public static  String PASSWORD  = "";
    public static  String orgid;
}
