/*
 * Holds one student row's class number and name, fixed at construction, plus a checked flag that
 * starts false and changes through setChecked, which returns the value it set, or toggleChecked.
 */
package com.velsarel.collegeattendanceregistornet.ClassModel;

public class DataModel {

    String ClsNo;
    String Name;
    private boolean checked = false;

    public DataModel( String clsno, String name) {
        this.ClsNo = clsno;
        this.Name = name;

    }


    public String getName() {
        return Name;
    }



    public String getClsNo() {
        return ClsNo;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean setChecked(boolean checked) {
        this.checked = checked;
        return checked;
    }

    public void toggleChecked() {
        checked = !checked;
    }

}
