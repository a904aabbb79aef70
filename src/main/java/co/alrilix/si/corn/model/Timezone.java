/*
 * Holds one time zone record as five strings (id, name, offset, base and format), each with a
 * getter and a setter.
 */
package co.alrilix.si.corn.model;

/**
 * A time zone the server knows, with its offset.
 */
public class Timezone {
    private String zoneId;
    private String name;
    /**
     * offset is a String rather than a number, so any arithmetic on it needs parsing first;
     * nothing here validates its form.
     */
    private String offset;
    private String base;
    private String format;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
