/*
 * Holds one station record: its id, name, uid, firmware and hardware strings, a concat string, the
 * time of last communication and a list index. Each field has a getter and a setter.
 */
package co.alrilix.si.corn.model;

import java.util.Date;

/**
 * A FieldClimate (Metos) station of the user's account.
 */
public class MetosSensor {
    private String metosId;
    private String name;
    private String uid;
    private String firmware;
    private String hardware;
    private String concat;
    /**
     * Both accessors pass the Date reference through without copying, so this object shares the
     * caller's Date instance.
     */
    private Date lastCommunication;
    /**
     * Boxed and null until setIndex runs; nothing checks it against a real list position.
     */
    private Integer index;

    public String getMetosId() {
        return metosId;
    }

    public void setMetosId(String metosId) {
        this.metosId = metosId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getConcat() {
        return concat;
    }

    public void setConcat(String concat) {
        this.concat = concat;
    }

    public Date getLastCommunication() {
        return lastCommunication;
    }

    public void setLastCommunication(Date lastCommunication) {
        this.lastCommunication = lastCommunication;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
