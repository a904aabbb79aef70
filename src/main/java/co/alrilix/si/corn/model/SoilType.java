/*
 * Describes one soil kind as a mutable bean of boxed values with plain getters and setters and no
 * computation; a new instance has every field null.
 */
package co.alrilix.si.corn.model;

public class SoilType {
    Integer soilId;
    String name;
    /**
     * No ordering between fieldCapacity and wiltingPoint is enforced, and swhc is stored on its
     * own rather than derived from them.
     */
    Double fieldCapacity;
    Double wiltingPoint;
    Integer index;
    /**
     * The three root depths are independent: nothing checks that the default lies between the
     * minimum and the maximum, so callers must keep that range themselves.
     */
    Double minRootDepth;
    Double maxRootDepth;
    Double defRootDepth;
    Double swhc;

    public Integer getSoilId() {
        return soilId;
    }

    public void setSoilId(Integer soilId) {
        this.soilId = soilId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getFieldCapacity() {
        return fieldCapacity;
    }

    public void setFieldCapacity(Double fieldCapacity) {
        this.fieldCapacity = fieldCapacity;
    }

    public Double getWiltingPoint() {
        return wiltingPoint;
    }

    public void setWiltingPoint(Double wiltingPoint) {
        this.wiltingPoint = wiltingPoint;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Double getMinRootDepth() {
        return minRootDepth;
    }

    public void setMinRootDepth(Double minRootDepth) {
        this.minRootDepth = minRootDepth;
    }

    public Double getMaxRootDepth() {
        return maxRootDepth;
    }

    public void setMaxRootDepth(Double maxRootDepth) {
        this.maxRootDepth = maxRootDepth;
    }

    public Double getDefRootDepth() {
        return defRootDepth;
    }

    public void setDefRootDepth(Double defRootDepth) {
        this.defRootDepth = defRootDepth;
    }

    public Double getSwhc() {
        return swhc;
    }

    public void setSwhc(Double swhc) {
        this.swhc = swhc;
    }


}
