/*
 * Describes one proxy endpoint: address, port, credentials and two ids, plus runtime state (check,
 * connect state, availability, ping result, delay, tunnel name) that no constructor sets. It
 * implements Serializable so whole objects can be written out and read back.
 */
package com.fenleren.data.sql.sqlbean;

import java.io.Serializable;

public class ProxyBean implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable while the field layout stays compatible;
     * changing it makes older serialized data unreadable.
     */
    public static final long serialVersionUID = 1L;

    private Long id;

    private String ip;

    /**
     * The port is kept as a String, so turning it into a number is left to callers.
     */
    private String port;

    private String username;

    private String password;

    private boolean lastConneced;

    private long proxyid;

    private boolean check;
    private int connectState;
    private boolean available;
    private long delayTime;
    private boolean isPinged;
    private String tunnelName;

    public boolean isLastConneced() {
        return lastConneced;
    }

    public void setLastConneced(boolean lastConneced) {
        this.lastConneced = lastConneced;
    }


    public ProxyBean() {
    }
    /**
     * Sets only ip and port; every other field keeps its default of null, false or 0.
     */
    public ProxyBean(String ip, String port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * Fills the seven stored fields in this order; the runtime fields stay at their defaults.
     */
    public ProxyBean(Long id, String ip, String port, String username, String password, boolean lastConneced, long proxyid) {
        this.id = id;
        this.ip = ip;
        this.port = port;
        this.username = username;
        this.password = password;
        this.lastConneced = lastConneced;
        this.proxyid = proxyid;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * isCheck and getCheck both return check, as the isX and getX pairs for available and
     * lastConneced do, so either naming style reads the same value.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isPinged() {
        return isPinged;
    }

    public void setPinged(boolean pinged) {
        isPinged = pinged;
    }

    public String getTunnelName() {
        return tunnelName;
    }

    public void setTunnelName(String tunnelName) {
        this.tunnelName = tunnelName;
    }

    public String getPort() {
        return this.port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean getCheck() {
        return this.check;
    }

    public boolean getAvailable() {
        return this.available;
    }

    public boolean getLastConneced() {
        return this.lastConneced;
    }

    public long getProxyid() {
        return this.proxyid;
    }

    public void setProxyid(long proxyid) {
        this.proxyid = proxyid;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
