// Stands in for the host platform.
package kd.bos.entity;

public class ParameterEntityType extends MainEntityType {
    private final String parameterType;

    public ParameterEntityType(String name, String parameterType) { super(name); this.parameterType = parameterType; }
    public String getParameterType() { return parameterType; }
}
