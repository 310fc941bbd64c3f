package com.velsarel.collegeattendanceregistornet.ClassModel;

/**
 * Student record holding admission number, class number, name and one extra string field.
 */
public  class StudentModel {

    protected String NAME,Admno,CLASNO;
    String extra;
    protected boolean checked = false;

    /**
     * The argument order is admission number, class number, name, extra; this differs from the
     * field declaration order.
     */
    public StudentModel(String adno, String clasno, String name, String aaa) {

        this.NAME = name;
        this.CLASNO = clasno;
        this.Admno = adno;
        this.extra = aaa;
    }

    public String getNAME() {
        return NAME;
    }
    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getAdmno() {
        return Admno;
    }
    public void setAdmno(String Admno) {
        this.Admno = Admno;
    }

    public String getCLASNO() {
        return CLASNO;
    }
    public void setCLASNO(String CLASNO) {
        this.CLASNO = CLASNO;
    }

    /**
     * Returns the extra value, which is the constructor's fourth argument.
     */
    public String getA() {
        return extra;
    }

    public void setA(String extra) {
        this.extra = extra;
    }

    public void checked(boolean b) {
    }

}
