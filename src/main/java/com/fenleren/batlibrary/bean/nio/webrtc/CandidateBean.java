package com.fenleren.batlibrary.bean.nio.webrtc;

/** An ICE candidate as exchanged with the peer during call setup. */
public class CandidateBean {
    private String id;  // sdpMid
    private int label;  // sdpMLineIndex
    private String candidate;  // the SDP line

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getCandidate() {
        return candidate;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

}
