// Stands in for the host platform.
package kd.bos.metadata.entity.commonfield;

public class IconField extends Field<IconField> {
}
