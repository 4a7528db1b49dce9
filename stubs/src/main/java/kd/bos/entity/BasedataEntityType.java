// Stands in for the host platform.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
    private final String numberProperty;
    private final String nameProperty;

    public BasedataEntityType(String name, String numberProperty, String nameProperty) {
        super(name);
        this.numberProperty = numberProperty;
        this.nameProperty = nameProperty;
    }
    public String getNumberProperty() { return numberProperty; }
    public String getNameProperty() { return nameProperty; }
}
