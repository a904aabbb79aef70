package co.alrilix.si.corn.model;

/**
 * Red, green and blue channels of a growth stage colour, 0-255 each.
 */
public class Color {
    private Integer r;
    private Integer g;
    private Integer b;

    public Integer getR() {
        return r;
    }

    public void setR(Integer r) {
        this.r = r;
    }

    public Integer getG() {
        return g;
    }

    public void setG(Integer g) {
        this.g = g;
    }

    public Integer getB() {
        return b;
    }

    public void setB(Integer b) {
        this.b = b;
    }
}
