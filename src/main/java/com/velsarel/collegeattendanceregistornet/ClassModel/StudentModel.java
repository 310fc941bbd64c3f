package com.velsarel.collegeattendanceregistornet.ClassModel;

/**
 * Student record holding admission number, class number, name and the student's leave type.
 */
public  class StudentModel {

    protected String NAME,Admno,CLASNO;
    String leaveType;
    protected boolean checked = false;

    /**
     * The argument order is admission number, class number, name, leave type; this differs from the
     * field declaration order.
     */
    public StudentModel(String adno, String clasno, String name, String leaveType) {

        this.NAME = name;
        this.CLASNO = clasno;
        this.Admno = adno;
        this.leaveType = leaveType;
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

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public void checked(boolean b) {
    }

}
