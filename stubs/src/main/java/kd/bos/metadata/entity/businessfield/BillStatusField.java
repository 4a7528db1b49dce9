// Stands in for the host platform.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.Field;

public class BillStatusField extends Field<BillStatusField> {
}
