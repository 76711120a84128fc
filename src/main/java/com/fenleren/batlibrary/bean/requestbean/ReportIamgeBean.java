package com.fenleren.batlibrary.bean.requestbean;

/** A cell of the picture grid of the report and feedback screens. */
public class ReportIamgeBean {
    /** The default: the report screen makes its "add" cell with the file "add" alone. */
    public static final int ADD = 0;
    public static final int NOMAL = 1;

    private int type;  // ADD for the "add a picture" cell, NOMAL for a picked picture
    private String file;  // path of the picture
    private Object result;  // what the picture picker returned (List<LocalMedia>)

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

}
