package com.fenleren.batlibrary.bean.requestbean;

import com.fenleren.batlibrary.utils.LogUtil;

/** One step of a file transfer in pieces (upload or download), as queued and as reported back. */
public class RequestFileBean {
    private static final String TAG = "RequestFileBean";

    private int requestCode;  // 97 upload a piece, 98 delete, 99 find a file, 100 get a piece
    private int requestType;
    private String msgFp;  // the message the file belongs to
    private String loadHash;  // hash of the whole file
    private String tempLoadHash;
    private String perHash;  // hash of this piece
    private int fileIndex;  // index of this piece
    private byte[] data;  // the bytes of this piece
    private int perLength;  // bytes received in this step
    private String filepath;  // where the finished file lies
    private boolean voiceFile;
    private boolean downLoadComplete;
    private int fileTotal;  // number of pieces

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getMsgFp() {
        return msgFp;
    }

    public void setMsgFp(String msgFp) {
        this.msgFp = msgFp;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public void setLoadHash(String loadHash) {
        this.loadHash = loadHash;
    }

    public String getTempLoadHash() {
        return tempLoadHash;
    }

    public void setTempLoadHash(String tempLoadHash) {
        this.tempLoadHash = tempLoadHash;
    }

    public String getPerHash() {
        return perHash;
    }

    public void setPerHash(String perHash) {
        this.perHash = perHash;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getPerLength() {
        return perLength;
    }

    public void setPerLength(int perLength) {
        this.perLength = perLength;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public boolean isVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(boolean voiceFile) {
        this.voiceFile = voiceFile;
    }

    public boolean isDownLoadComplete() {
        return downLoadComplete;
    }

    public void setDownLoadComplete(boolean downLoadComplete) {
        this.downLoadComplete = downLoadComplete;
    }

    public int getFileTotal() {
        return fileTotal;
    }

    /**
     * Number of pieces of the file. The caller names itself (tag) so that a wrong total can be traced
     * in the log.
     */
    public void setFileTotal(String tag, int fileTotal) {
        LogUtil.d(TAG, "setFileTotal::" + tag + " sets file total " + fileTotal + " for " + loadHash);
        this.fileTotal = fileTotal;
    }

    @Override
    public String toString() {
        return "RequestFileBean{requestCode=" + requestCode + ", requestType=" + requestType + ", msgFp=" + msgFp + ", loadHash=" + loadHash
                + ", tempLoadHash=" + tempLoadHash + ", perHash=" + perHash + ", fileIndex=" + fileIndex + ", fileTotal=" + fileTotal
                + ", perLength=" + perLength + ", data=" + (data == null ? 0 : data.length) + " bytes, filepath=" + filepath
                + ", voiceFile=" + voiceFile + ", downLoadComplete=" + downLoadComplete + "}";
    }

}
