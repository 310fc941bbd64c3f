/*
 * Holds one attendance row: id, type, admission and class numbers, name, division, and morning and
 * afternoon check flags, each with a getter and setter. The constructor sets the morning flag from
 * its argument. The afternoon flag keeps its default of true, and div stays null until setdiv is
 * called.
 */
package com.velsarel.collegeattendanceregistornet.ClassModel;

public class Item {


    String id,cno;
    String adno;
    String name;
    String div;
    String type;

    boolean checkboxam = true;
    boolean checkboxpm = true;




    /**
     * Argument order is id, type, admission number, name, class number, then the morning flag; am
     * is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public Item(String id,String type, String adno, String name, String cno,Boolean am) {
        this.id = id;
        this.cno = cno;
        this.adno = adno;
        this.name = name;
        this.type=type;
        this.checkboxam =am ;


    }

    public String getcno() {return cno;}
    public void setcno(String cno) {
        this.cno = cno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiv() { return div; }
    public void setdiv(String div) {
        this.div = div;
    }

    public String getAdno() { return adno; }
    public void setadno(String adno) {
        this.adno = adno;
    }

    public String getType() { return type; }
    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheckboxam() {
        return checkboxam;
    }
    public void setCheckboxam(boolean checkboxam) {
        this.checkboxam = checkboxam;
    }

    public boolean isCheckboxpm() {
        return checkboxpm;
    }
    public void setCheckboxpm(boolean checkboxpm) {
        this.checkboxpm = checkboxpm;
    }
}
