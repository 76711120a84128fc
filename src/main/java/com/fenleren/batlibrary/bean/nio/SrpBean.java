/*
 * A single mutable holder for the values of many kinds of client–server requests. Its fields
 * include string identity fields (userName, password, uuid, imei, phone, email, pubkey, priKey),
 * byte arrays v, s, A, B, M1, tmepV and tmepA, the string M2, contact and group ids, message
 * paging values, sdp and ice payloads, and loosely typed extras (object, stringList, doubleData,
 * doubleData2). Callers fill only the fields a request uses, and the others keep their defaults of
 * 0, false or null. Setters store references as passed and getters return them unchanged, so
 * arrays and lists are shared with the caller, not copied.
 */
package com.fenleren.batlibrary.bean.nio;

import batprotobuf.Web;

import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;

import java.util.Arrays;
import java.util.List;

public class SrpBean {
    /**
     * Byte-array fields start null; in toString, Arrays.toString prints null for an unset array
     * instead of throwing.
     */
    private byte[] v, s, tmepV, tmepA;
    /**
     * String fields default to null; toString wraps them in single quotes, so an unset one prints
     * as 'null'.
     */
    private String userName,password,uuid,imei,phone,email,pubkey,priKey,reqId,code,remark,greet,languageType;
    /**
     * batId is an int here, while ServerMessageUtils stores a batId as a String, so moving a value
     * between the two needs an explicit conversion.
     */
    private int batId;
    private byte[] A, B, M1;
    private String M2;
    /**
     * isNeedSV is set to false explicitly, the same value Java would give by default.
     */
    private boolean isNeedSV=false;
    /**
     * other defaults to false and is read through isOther.
     */
    private boolean other;

    public int getAgora_type() {
        return agora_type;
    }

    public void setAgora_type(int agora_type) {
        this.agora_type = agora_type;
    }

    /**
     * agora_type is declared after its accessors; where it is declared in the class has no effect
     * on behaviour.
     */
    private int agora_type;
    /**
     * These ints default to 0, so the bean cannot tell an unset id or sequence value from an
     * explicit 0.
     */
    private int uid,peerBatId,fid,with_id,with_type,gid,seq,endSeq;
    private boolean isAgree,active;
    /**
     * msgid and offset_id are longs, unlike the int ids, so they can hold values above 2147483647.
     */
    private long msgid,offset_id;
    private int roomType;
    private String fp;
    private GroupChatMessageBean groupBean;
    private String groupName,avater;
    /**
     * fids and stringList are stored by reference, so later changes made through the caller's list
     * show through the getters.
     */
    private List<Integer> fids;
    private List<String> stringList;

    /**
     * object accepts any type. A reader must cast it to the type the writer stored, and casting to
     * a different type fails with ClassCastException at the reader.
     */
    private Object object;
    private int remain_unread_count;
    /**
     * Both doubles default to 0.0 until set.
     */
    private double doubleData,doubleData2;

    /**
     * sdp and ice hold raw byte payloads and are null until set.
     */
    private byte[] sdp;
    private byte[] ice;

    public double getDoubleData2() {
        return doubleData2;
    }

    public void setDoubleData2(double doubleData2) {
        this.doubleData2 = doubleData2;
    }

    public double getDoubleData() {
        return doubleData;
    }

    public void setDoubleData(double doubleData) {
        this.doubleData = doubleData;
    }

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }

    public List<Web.sorted_dialog_id> getSorted_dialog_ids() {
        return sorted_dialog_ids;
    }

    public void setSorted_dialog_ids(List<Web.sorted_dialog_id> sorted_dialog_ids) {
        this.sorted_dialog_ids = sorted_dialog_ids;
    }

    /**
     * sorted_dialog_ids holds Web.sorted_dialog_id entries; it is declared after its accessors and
     * defaults to null.
     */
    private List<Web.sorted_dialog_id> sorted_dialog_ids;

    public int getEndSeq() {
        return endSeq;
    }

    public void setEndSeq(int endSeq) {
        this.endSeq = endSeq;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public byte[] getSdp() {
        return sdp;
    }

    public void setSdp(byte[] sdp) {
        this.sdp = sdp;
    }

    public byte[] getIce() {
        return ice;
    }

    public void setIce(byte[] ice) {
        this.ice = ice;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPubkey() {
        return pubkey;
    }

    public void setPubkey(String pubkey) {
        this.pubkey = pubkey;
    }

    public String getPriKey() {
        return priKey;
    }

    public void setPriKey(String priKey) {
        this.priKey = priKey;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<Integer> getFids() {
        return fids;
    }

    public void setFids(List<Integer> fids) {
        this.fids = fids;
    }

    public GroupChatMessageBean getGroupBean() {
        return groupBean;
    }

    public void setGroupBean(GroupChatMessageBean groupBean) {
        this.groupBean = groupBean;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public long getOffset_id() {
        return offset_id;
    }

    public void setOffset_id(long offset_id) {
        this.offset_id = offset_id;
    }

    public int getWith_id() {
        return with_id;
    }

    public void setWith_id(int with_id) {
        this.with_id = with_id;
    }

    public int getWith_type() {
        return with_type;
    }

    public void setWith_type(int with_type) {
        this.with_type = with_type;
    }

    /**
     * The field is named isAgree, so the getter keeps that name and setAgree drops the is prefix;
     * isNeedSV and setNeedSV follow the same pattern.
     */
    public boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getPeerBatId() {
        return peerBatId;
    }

    public void setPeerBatId(int peerBatId) {
        this.peerBatId = peerBatId;
    }

    public String getGreet() {
        return greet;
    }

    public void setGreet(String greet) {
        this.greet = greet;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isNeedSV() {
        return isNeedSV;
    }

    public void setNeedSV(boolean needSV) {
        isNeedSV = needSV;
    }

    public byte[] getA() {
        return A;
    }

    /**
     * The setters for A, B and M1 keep the caller's array, so later writes into that array change
     * what getA, getB and getM1 return.
     */
    public void setA(byte[] a) {
        A = a;
    }

    public byte[] getB() {
        return B;
    }

    public void setB(byte[] b) {
        B = b;
    }

    public byte[] getM1() {
        return M1;
    }

    public void setM1(byte[] m1) {
        M1 = m1;
    }

    public String getM2() {
        return M2;
    }

    public void setM2(String m2) {
        M2 = m2;
    }

    public int getBatId() {
        return batId;
    }

    public void setBatId(int batId) {
        this.batId = batId;
    }

    public byte[] getV() {
        return v;
    }

    public void setV(byte[] v) {
        this.v = v;
    }

    public byte[] getS() {
        return s;
    }

    public void setS(byte[] s) {
        this.s = s;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public byte[] getTmepV() {
        return tmepV;
    }

    public void setTmepV(byte[] tmepV) {
        this.tmepV = tmepV;
    }

    public byte[] getTmepA() {
        return tmepA;
    }

    public void setTmepA(byte[] tmepA) {
        this.tmepA = tmepA;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public int getRemain_unread_count() {
        return remain_unread_count;
    }

    public void setRemain_unread_count(int remain_unread_count) {
        this.remain_unread_count = remain_unread_count;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    @Override
    public String toString() {
        // The result is built in one concatenation. Arrays.toString prints byte contents as a
        // bracketed decimal list, such as [1, -2, 3] for three bytes, while fids, stringList,
        // sorted_dialog_ids, groupBean and object print through their own toString.
        return "SrpBean{" +
                "v=" + (Arrays.toString(v)) +
                ", s=" + (Arrays.toString(s)) +
                ", tmepV="+Arrays.toString(tmepV)+
                ", tmepA="+Arrays.toString(tmepA)+
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", uuid='" + uuid + '\'' +
                ", imei='" + imei + '\'' +
                ", batId=" + batId +
                ", A=" + (Arrays.toString(A)) +
                ", B=" + (Arrays.toString(B)) +
                ", M1=" + (Arrays.toString(M1)) +
                ", M2='" + M2 + '\'' +
                ", isNeedSV=" + isNeedSV +
                ", uid=" + uid +
                ", greet='" + greet + '\'' +
                ", peerBatId=" + peerBatId +
                ", fid=" + fid +
                ", isAgree=" + isAgree +
                ", with_type=" + with_type +
                ", with_id=" + with_id +
                ", offset_id=" + offset_id +
                ", remain_unread_count=" + remain_unread_count +
                ", roomType=" + roomType +
                ", fp='" + fp + '\'' +
                ", msgid=" + msgid +
                ", groupName='" + groupName + '\'' +
                ", avater='" + avater + '\'' +
                ", fids=" + fids +
                ", groupBean=" + groupBean +
                ", object=" + object +
                ", gid=" + gid +
                ", remark='" + remark + '\'' +
                ", pubkey='" + pubkey + '\'' +
                ", priKey='" + priKey + '\'' +
                ", reqId='" + reqId + '\'' +
                ", code='" + code + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", endSeq=" + endSeq +
                ", seq=" + seq +
                ", sdp=" + (Arrays.toString(sdp)) +
                ", ice=" + (Arrays.toString(ice)) +
                ", active=" + active +
                ", languageType='" + languageType + '\'' +
                ", stringList=" + stringList +
                ", doubleData=" + doubleData +
                ", sorted_dialog_ids=" + sorted_dialog_ids +
                '}';
    }
}
