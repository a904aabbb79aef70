/*
 * Holds one crop stage: an id, a name and abbreviation, lower and upper growing degree day bounds,
 * a colour value and a position index.
 */
package co.alrilix.si.corn.model;

/**
 * A growth stage of the crop, between two growing degree day values. The colour is a packed ARGB int.
 */
public class GrowthStage {
    private Integer stageId;
    private String name;
    private String abbrv;
    /**
     * gddFrom and gddTo are separate boxed Integers, and nothing checks that gddFrom does not
     * exceed gddTo; a stage from 100 to 500 just stores both numbers.
     */
    private Integer gddFrom;
    private Integer gddTo;
    private Integer color;
    private Integer index;

    public void setStageId(Integer stageId) {
        this.stageId = stageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbrv() {
        return abbrv;
    }

    public void setAbbrv(String abbrv) {
        this.abbrv = abbrv;
    }

    public Integer getGddFrom() {
        return gddFrom;
    }

    public void setGddFrom(Integer gddFrom) {
        this.gddFrom = gddFrom;
    }

    public Integer getGddTo() {
        return gddTo;
    }

    public void setGddTo(Integer gddTo) {
        this.gddTo = gddTo;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
